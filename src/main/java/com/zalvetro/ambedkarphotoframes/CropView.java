/*
 * Shows the bitmap scaled to fit and centred through an image matrix, and sends touches to a
 * CropHighlight built over it. Both setCropBitmap and onSizeChanged call setupHighlight, which
 * acts only once there is a bitmap and the view has a nonzero size, so whichever of them comes
 * second builds the highlight. Each later call builds a new highlight and resets the crop to its
 * starting rectangle. A touch picks a hit code on down, drags with that code on each move, and
 * clears it on up or cancel.
 */
package com.zalvetro.ambedkarphotoframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the photo fitted to the view with one CropHighlight over it. Dragging inside the
 * rectangle moves it, dragging an edge resizes it.
 */
public class CropView extends ImageView {

    CropHighlight highlight;
    private Bitmap bitmap;
    /**
     * This is the hit code of the current gesture. A value of 1 is treated as no active drag, so
     * moves are ignored.
     */
    private int motionEdge = 1;
    /**
     * These hold the previous event's position, so each move passes the change since the last
     * event, not since the down.
     */
    private float lastX, lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setCropBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        setupHighlight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupHighlight();
    }

    /**
     * Fits the image into the view, centred, and starts with a centred crop four fifths of the
     * image's size.
     */
    private void setupHighlight() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // Here is an example. A 1000x750 bitmap in a 1080x1500 view gives min(1.08, 2.0) = 1.08,
        // so it is drawn at 1080x810 and shifted down by (1500 - 810) / 2 = 345.
        float scale = Math.min((float) getWidth() / width, (float) getHeight() / height);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
        setImageMatrix(matrix);
        // The rectangle is in bitmap pixels; for 1000x750 it runs from (100, 75) to (900, 675).
        RectF crop = new RectF(width / 10f, height / 10f, width * 9 / 10f, height * 9 / 10f);
        highlight = new CropHighlight(this);
        // The highlight gets the same matrix that draws the image, with the whole bitmap as its
        // bounds.
        highlight.Highlight_KK_start_setup(matrix, new Rect(0, 0, width, height), crop, false);
        highlight.Highlight_KK_setFocus(true);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until a highlight exists, the view turns down touches.
        if (highlight == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                motionEdge = highlight.Highlight_KK_getHit(event.getX(), event.getY());
                if (motionEdge != 1) {
                    // A hit code of 32 moves the rectangle; any other code except 1 grows it.
                    highlight.Highlight_KK_setMode(motionEdge == 32 ? CropHighlight.CropMode.moove : CropHighlight.CropMode.grow);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // resizeBy moves the rectangle for an inside hit (32) and resizes it for an edge.
                if (motionEdge != 1) {
                    highlight.resizeBy(motionEdge, event.getX() - lastX, event.getY() - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // This is reset so that moves after the gesture do nothing.
                motionEdge = 1;
                highlight.Highlight_KK_setMode(CropHighlight.CropMode.empty);
                break;
        }
        // The position is saved after every action, down included, so the first move's change
        // starts at the touch point.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (highlight != null) highlight.Highlight_KK_draw(canvas);
    }
}
