/*
 * Draws and edits a crop rectangle laid over an image view. The crop area lives in image
 * coordinates, and matrix maps it to screen pixels in displayRect, which is recomputed after each
 * move or resize so that drawing and hit tests agree. Highlight_KK_start_setup must run before
 * drawing, hit testing or resizing, because it sets matrix, bounds and the paints. A caller hit
 * tests a touch with Highlight_KK_getHit and passes drags to resizeBy, which either moves the
 * rectangle or grows it through adjustBounds, both kept inside the image bounds.
 */
package com.zalvetro.ambedkarphotoframes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

class CropHighlight {

    /**
     * Crop area in image coordinates. Setup stores the caller's RectF itself, not a copy, so edits
     * here change the caller's object.
     */
    RectF cropRect;
    Matrix matrix;
    /**
     * Cached, rounded screen-space form of cropRect; drawing uses it as it is, so it must be
     * refreshed whenever cropRect or matrix changes.
     */
    Rect displayRect;
    /**
     * Image rectangle that moves and resizes keep the crop area inside.
     */
    private RectF bounds;
    private final Paint shadePaint = new Paint();
    private final Paint outlinePaint = new Paint();
    private final Paint handlePaint = new Paint();
    private CropMode mode = CropMode.empty;
    private ShowMode showMode = ShowMode.Changing;
    private int outlineColor;
    /**
     * Width over height of the crop area at setup, e.g. 300 by 200 gives 1.5; read only when
     * fixedAspect is set.
     */
    private float aspectRatio;

    private float strokeWidth;
    private float handleRadius;
    private boolean showGrid;
    private boolean fixedAspect;

    private boolean focused;

    private View view;

    public CropHighlight(View view) {
        this.view = view;
        initFromTheme(view.getContext());
    }

    /**
     * Scales density-independent units to pixels, e.g. 5 dp at density 2.0 gives 10 px.
     */
    private float dpToPx(float dp) {
        return dp * view.getResources().getDisplayMetrics().density;
    }

    /**
     * Maps a copy of cropRect through matrix and rounds each edge to the nearest pixel, leaving
     * cropRect untouched.
     */
    private Rect getDisplayRect() {
        RectF r = new RectF(cropRect.left, cropRect.top, cropRect.right,
                cropRect.bottom);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top),
                Math.round(r.right), Math.round(r.bottom));
    }

    /**
     * Reads the outline colour, the show mode and the grid flag from the theme's crop style. The
     * array must be recycled even if a read fails.
     */
    private void initFromTheme(Context context) {
        TypedValue typedvalueattr = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.CROP_STYLE_ATTR,
                typedvalueattr, true);
        TypedArray array = context.obtainStyledAttributes(
                typedvalueattr.resourceId, R.styleable.CROP_IMG);
        try {
            showGrid = array.getBoolean(R.styleable.CROP_IMG_cropShowGrid, false);
            outlineColor = array.getColor(R.styleable.CROP_IMG_cropColor,0xff33b5e5);
            // The stored integer indexes ShowMode in declaration order, so 0 is Changing, 1 is
            // Always and 2 is Never.
            showMode = ShowMode.values()[array.getInt(R.styleable.CROP_IMG_cropHandleMode, 0)];


        } finally {
            array.recycle();
        }
    }

    /**
     * Used when clipping is unavailable: it shades four bands above, below, left and right of
     * displayRect, so the crop area itself stays unshaded.
     */
    private void drawOutside(Canvas canvas) {
        canvas.drawRect(0, 0, canvas.getWidth(), displayRect.top, shadePaint);
        canvas.drawRect(0, displayRect.bottom, canvas.getWidth(),
                canvas.getHeight(), shadePaint);
        canvas.drawRect(0, displayRect.top, displayRect.left, displayRect.bottom,
                shadePaint);
        canvas.drawRect(displayRect.right, displayRect.top, canvas.getWidth(),
                displayRect.bottom, shadePaint);
    }

    @SuppressLint("NewApi")
    private boolean canClipPath(Canvas c) {
        if (Build.VERSION.SDK_INT == 17)
            return false;
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT <= 15)
            return !c.isHardwareAccelerated();
        else
            return true;
    }

    private void drawHandles(Canvas c) {
        // Finds the midpoint of each side, e.g. left 100 and right 300 give 200, and draws one
        // handle circle at the middle of each of the four edges.
        int xMiddle = displayRect.left
                + ((displayRect.right - displayRect.left) / 2);
        int yMiddle = displayRect.top
                + ((displayRect.bottom - displayRect.top) / 2);
        c.drawCircle(displayRect.left, yMiddle, handleRadius, handlePaint);
        c.drawCircle(xMiddle, displayRect.top, handleRadius, handlePaint);
        c.drawCircle(displayRect.right, yMiddle, handleRadius, handlePaint);
        c.drawCircle(xMiddle, displayRect.bottom, handleRadius, handlePaint);
    }

    private void drawGrid(Canvas c) {
        // The thin stroke affects only the grid, because Highlight_KK_draw sets strokeWidth again
        // at its start.
        outlinePaint.setStrokeWidth(1);
        // The division is done on integers before the float conversion, so a width of 100 gives
        // thirds of 33, not 33.33.
        float xThird = (displayRect.right - displayRect.left) / 3;
        float yThird = (displayRect.bottom - displayRect.top) / 3;
        c.drawLine(displayRect.left + xThird, displayRect.top, displayRect.left
                + xThird, displayRect.bottom, outlinePaint);
        c.drawLine(displayRect.left + xThird * 2, displayRect.top,
                displayRect.left + xThird * 2, displayRect.bottom, outlinePaint);
        c.drawLine(displayRect.left, displayRect.top + yThird, displayRect.right,
                displayRect.top + yThird, outlinePaint);
        c.drawLine(displayRect.left, displayRect.top + yThird * 2,
                displayRect.right, displayRect.top + yThird * 2, outlinePaint);
    }

    /**
     * When unfocused, draws only a black outline. When focused, shades everything outside the crop
     * area, then draws the coloured outline, the optional grid and, depending on showMode, the
     * handles.
     */
    protected void Highlight_KK_draw(Canvas c) {
        // In the focused branch this save is matched by a restore that lifts the clip before the
        // outline is drawn, so the outline is not clipped away.
        c.save();
        Path p = new Path();
        outlinePaint.setStrokeWidth(strokeWidth);
        if (!Highlight_KK_hasFocus()) {
            outlinePaint.setColor(0xff000000);
            c.drawRect(displayRect, outlinePaint);
        } else {
            Rect r = new Rect();
            view.getDrawingRect(r);
            p.addRect(new RectF(displayRect), Path.Direction.CW);
            outlinePaint.setColor(outlineColor);
            if (canClipPath(c)) {
                // A DIFFERENCE clip removes the crop area, so filling the whole view rect shades
                // only the outside.
                c.clipPath(p, Region.Op.DIFFERENCE);
                c.drawRect(r, shadePaint);
            } else {
                drawOutside(c);
            }
            c.restore();
            c.drawPath(p, outlinePaint);
            if (showGrid)
                drawGrid(c);
            // Handles show at all times in Always mode, only while growing in Changing mode, and
            // never in Never mode.
            if (showMode == ShowMode.Always
                    || (showMode == ShowMode.Changing && mode == CropMode.grow))
                drawHandles(c);
        }
    }

    // Hit flags: 1 = none, 2 = left, 4 = right, 8 = top, 16 = bottom, 32 = move (inside)
    public int Highlight_KK_getHit(float x, float y) {
        // Tests against a freshly mapped rect rather than the cached displayRect. Each edge within
        // 20 px of the point is OR-ed in, so corners combine: a point near the top-left gives
        // 1|2|8 = 11. Only when no edge matched and the point lies inside does it return 32.
        Rect r = getDisplayRect();
        final int hysteresis = 20;
        int retval = 1;
        // An edge counts only if the point also falls within the other axis, widened by the
        // margin, so a point far beyond an edge's end matches nothing.
        boolean verticalCheck = (y >= r.top - hysteresis)
                && (y < r.bottom + hysteresis);
        boolean horizCheck = (x >= r.left - hysteresis)
                && (x < r.right + hysteresis);
        if ((Math.abs(r.left - x) < hysteresis) && verticalCheck)
            retval |= 2;
        if ((Math.abs(r.right - x) < hysteresis) && verticalCheck)
            retval |= 4;
        if ((Math.abs(r.top - y) < hysteresis) && horizCheck)
            retval |= 8;
        if ((Math.abs(r.bottom - y) < hysteresis) && horizCheck)
            retval |= 16;
        if (retval == 1 && r.contains((int) x, (int) y))
            retval = 32;
        return retval;
    }

    public boolean Highlight_KK_hasFocus() {
        return focused;
    }

    public void Highlight_KK_invalidate() {
        // Call after matrix or cropRect changes outside this class, so that drawing uses current
        // screen coordinates.
        displayRect = getDisplayRect();
    }

    public void Highlight_KK_setFocus(boolean f) {
        focused = f;
    }

    public void Highlight_KK_setMode(CropMode m) {
        // Redraws only on a real change; in Changing mode, handle visibility depends on this mode.
        if (m != mode) {
            mode = m;
            view.invalidate();
        }
    }

    public void Highlight_KK_start_setup(Matrix m, Rect imageRect, RectF cropRect,
                                      boolean fixAspect) {
        // Copies the matrix, so later changes to the caller's matrix do not reach this highlight
        // until setup runs again.
        matrix = new Matrix(m);
        this.cropRect = cropRect;
        this.bounds = new RectF(imageRect);
        this.fixedAspect = fixAspect;
        // cropRect needs a nonzero height here, since this ratio is kept for all later
        // aspect-locked resizing.
        aspectRatio = this.cropRect.width() / this.cropRect.height();
        displayRect = getDisplayRect();

        // Translucent grey: alpha 50 out of 255.
        shadePaint.setARGB(50, 50, 50, 50);

        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        strokeWidth = dpToPx(5);

        handlePaint.setColor(outlineColor);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setAntiAlias(true);
        handleRadius = dpToPx(7);
        // Starts idle, so in Changing mode no handles show until Highlight_KK_setMode sets grow.
        mode = CropMode.empty;
    }


    /**
     * Shifts the crop area in image coordinates, then pushes it back inside bounds: first right or
     * down if it passed the left or top, then left or up if it passed the right or bottom. E.g.
     * with bounds 0 to 100, a 40-wide rect moved to left 80 is shifted by -20 to 60..100. Only the
     * union of the old and new screen rects, widened by the handle radius, is redrawn.
     */
    void moveBy(float dx, float dy) {
        Rect invalRect = new Rect(displayRect);

        cropRect.offset(dx, dy);
        cropRect.offset(
                Math.max(0, bounds.left - cropRect.left),
                Math.max(0, bounds.top - cropRect.top));

        cropRect.offset(
                Math.min(0, bounds.right - cropRect.right),
                Math.min(0, bounds.bottom - cropRect.bottom));

        displayRect = getDisplayRect();
        invalRect.union(displayRect);
        invalRect.inset(-(int) handleRadius, -(int) handleRadius);
        view.invalidate(invalRect);
    }

    void resizeBy(int edge, float dx, float dy) {
        final Rect r = getDisplayRect();
        if (edge == 32) {

            // Converts a screen drag to image units by the ratio of image size to screen size,
            // e.g. 100 image units shown over 200 px turn a 10 px drag into 5.
            float xSize = dx * (cropRect.width() / r.width());
            float ySize = dy * (cropRect.height() / r.height());
            moveBy(xSize, ySize);
            return;
        }
        float xSize = 0, ySize = 0;
        // left or right edge
        if ((edge & 6) != 0)
            xSize = dx * (cropRect.width() / r.width());
        // top or bottom edge
        if ((edge & 24) != 0)
            ySize = dy * (cropRect.height() / r.height());

        // dragging the left or top edge grows in the opposite direction
        int xDirection = ((edge & 2) != 0) ? -1 : 1;
        int yDirection = ((edge & 8) != 0) ? -1 : 1;
        // adjustBounds grows both opposite sides by the same amount, so dragging one edge resizes
        // the crop area about its centre.
        adjustBounds(xDirection * xSize, yDirection * ySize);



    }

    /**
     * Grows (positive) or shrinks (negative) the crop area by dx on each side horizontally and by
     * dy vertically, keeping its centre where it was.
     */
    void adjustBounds(float dx, float dy) {
        if (fixedAspect) {
            // With a locked aspect, a nonzero dx wins and dy is derived from it, e.g. ratio 1.5
            // and dx 6 give dy 4.
            if (dx != 0)
                dy = dx / aspectRatio;
            else if (dy != 0)
                dx = dy * aspectRatio;
        }
        final float minSize = 25;
        RectF r = new RectF(cropRect);
        // Caps growth so the width cannot exceed the bounds width, e.g. bounds 100 and width 80
        // cap dx at 10.
        if (dx > 0 && r.width() + 2 * dx > bounds.width()) {
            dx = (bounds.width() - r.width()) / 2;
            if (fixedAspect)
                dy = dx / aspectRatio;
        }
        if (dy > 0 && r.height() + 2 * dy > bounds.height()) {
            dy = (bounds.height() - r.height()) / 2;
            if (fixedAspect)
                dx = dy * aspectRatio;
        }
        r.inset(-dx, -dy);
        // Enforces a minimum of 25 units wide and, when the aspect is locked, 25 divided by
        // aspectRatio tall, growing evenly about the centre.
        if (r.width() < minSize)
            r.inset(-(minSize - r.width()) / 2, 0);
        float minY = (fixedAspect) ? minSize / aspectRatio : minSize;
        if (r.height() < minY)
            r.inset(0, -(minY - r.height()) / 2);
        // Slides the rect, without resizing it, back inside bounds on each axis; only one side per
        // axis is corrected.
        if (r.left < bounds.left)
            r.offset(bounds.left - r.left, 0);
        else if (r.right > bounds.right)
            r.offset(-(r.right - bounds.right), 0);
        if (r.top < bounds.top)
            r.offset(0, bounds.top - r.top);
        else if (r.bottom > bounds.bottom)
            r.offset(0, -(r.bottom - bounds.bottom));
        // set copies the values into the shared cropRect object, so the caller's RectF sees the
        // result.
        cropRect.set(r);
        displayRect = getDisplayRect();
        view.invalidate();

    }

    /**
     * Scales each image-coordinate edge and truncates toward zero, e.g. left 10.7 at scale 2 gives
     * 21.
     */
    public Rect getScaledCropRect(float scale) {
        return new Rect((int) (cropRect.left * scale),
                (int) (cropRect.top * scale), (int) (cropRect.right * scale),
                (int) (cropRect.bottom * scale));
    }


    /**
     * Current interaction state; in Changing mode, handles are drawn only while it is grow.
     */
    enum CropMode {
        empty, moove, grow
    }

    /**
     * Chosen by the theme's cropHandleMode integer; decides when drawHandles runs.
     */
    enum ShowMode {
        Changing, Always, Never
    }

}
