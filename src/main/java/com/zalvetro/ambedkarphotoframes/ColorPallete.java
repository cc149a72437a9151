package com.zalvetro.ambedkarphotoframes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour field: hue runs left to right and brightness top to bottom, with the current colour in a
 * band below it. A touch on the field picks the colour under the finger.
 */
public class ColorPallete extends View {

    private final Paint paint = new Paint();
    private int color = Color.BLACK;
    private Shader hueShader, shadeShader;

    public ColorPallete(Context context) {
        super(context);
    }

    public void ColorPallete_setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int ColorPallete_getColor() {
        return color;
    }

    private float fieldHeight() {
        return getHeight() * 0.8f;
    }

    /**
     * The colour drawn at (x, y) of the field.
     */
    int colorAt(float x, float y) {
        float hue = 360f * Math.max(0, Math.min(x / getWidth(), 1));
        float value = 1 - Math.max(0, Math.min(y / fieldHeight(), 1));
        return Color.HSVToColor(new float[]{hue, 1, value});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (240 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    // The field's two gradients depend only on the size, so they are made when it changes.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{60f * i, 1, 1});
        }
        hueShader = new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP);
        shadeShader = new LinearGradient(0, 0, 0, fieldHeight(), Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setShader(hueShader);
        canvas.drawRect(0, 0, getWidth(), fieldHeight(), paint);
        paint.setShader(shadeShader);
        canvas.drawRect(0, 0, getWidth(), fieldHeight(), paint);
        paint.setShader(null);
        paint.setColor(color);
        canvas.drawRect(0, fieldHeight(), getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getY() <= fieldHeight()) {
            ColorPallete_setColor(colorAt(event.getX(), event.getY()));
        }
        return true;
    }
}
