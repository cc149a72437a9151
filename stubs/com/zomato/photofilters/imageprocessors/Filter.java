// Stand-in for the Zomato photo filters library (not served here): a named 4x5 colour-matrix filter.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public class Filter {
    private final String name;
    private final float[] matrix; // null means identity

    public Filter() {
        this("", null);
    }

    // matrix uses the android.graphics.ColorMatrix layout: rows R, G, B, A of {r, g, b, a, offset}.
    public Filter(String name, float[] matrix) {
        this.name = name == null ? "" : name;
        this.matrix = matrix == null ? null : matrix.clone();
    }

    public String getName() {
        return name;
    }

    // Applies the matrix in place (the bitmap must be mutable) and returns the same bitmap.
    public Bitmap processFilter(Bitmap inputImage) {
        if (matrix == null || inputImage == null) {
            return inputImage;
        }
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int[] pixels = new int[width * height];
        inputImage.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] m = matrix;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float a = (p >>> 24) & 0xff;
            float r = (p >> 16) & 0xff;
            float g = (p >> 8) & 0xff;
            float b = p & 0xff;
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
            int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
            int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            int na = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
            pixels[i] = (na << 24) | (nr << 16) | (ng << 8) | nb;
        }
        inputImage.setPixels(pixels, 0, width, 0, 0, width, height);
        return inputImage;
    }

    private static int clamp(float value) {
        int v = Math.round(value);
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
