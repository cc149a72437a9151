package com.zalvetro.ambedkarphotoframes;

/**
 * The attributes CropHighlight reads from the crop style: outline colour, show mode, grid flag.
 */
public class CropStyles {
    public static class Styleable {
        // aapt sorts a declare-styleable by attribute id, as obtainStyledAttributes needs.
        public static final int[] CROP_IMG = R.styleable.CROP_IMG;
    }
}
