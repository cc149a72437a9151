/*
 * Works on the ImageView's image matrix directly. Each gesture saves the matrix when it starts,
 * and each move rebuilds it from that saved copy plus the whole translation or scale so far, so
 * small errors don't add up from one event to the next. One finger drags. A second finger more
 * than 10 pixels from the first switches to zooming about their midpoint.
 */
package com.zalvetro.ambedkarphotoframes;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the touched ImageView's picture under one finger and zooms it between two.
 */
public class ImageTouchListener implements View.OnTouchListener {

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private final Matrix savedMatrix = new Matrix();
    private final Matrix matrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startDistance;
    private int mode = NONE;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The picture keeps the place it is drawn at when the image matrix takes over.
                savedMatrix.set(view.getImageMatrix());
                view.setScaleType(ImageView.ScaleType.MATRIX);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = spacing(event);
                // Fingers closer than 10 pixels are ignored, which also keeps startDistance well
                // away from zero before it is used as a divisor.
                if (startDistance > 10f) {
                    savedMatrix.set(view.getImageMatrix());
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either of two fingers stops all movement, and the finger left down does
                // nothing until a new down.
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                    view.setImageMatrix(matrix);
                } else if (mode == ZOOM) {
                    float distance = spacing(event);
                    if (distance > 10f) {
                        matrix.set(savedMatrix);
                        // Here is an example. If the fingers start 200 pixels apart and are now
                        // 300 apart, the saved matrix is scaled by 1.5 about the first midpoint.
                        matrix.postScale(distance / startDistance, distance / startDistance, mid.x, mid.y);
                        view.setImageMatrix(matrix);
                    }
                }
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        // This reads pointers 0 and 1 only; it is called just when a second finger is down, or in
        // zoom mode, which ends when any finger lifts.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
