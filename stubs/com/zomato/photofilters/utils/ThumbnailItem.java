// Stand-in for the Zomato photo filters library (not served here): one filter preview.
package com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {
    public String filterName;
    public Bitmap image;
    public Filter filter = new Filter();

    public ThumbnailItem() {
    }
}
