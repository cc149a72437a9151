// Stand-in for the Zomato photo filters library (not served here): a few plain colour filters.
package com.zomato.photofilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies five fixed colour-matrix filters and ignores the context, where the library builds its
 * pack from its own subfilters.
 */
public class FilterPack {
    private FilterPack() {
    }

    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<Filter>();
        filters.add(new Filter("Grayscale", new float[] {
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0, 0, 0, 1, 0}));
        filters.add(new Filter("Sepia", new float[] {
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0}));
        filters.add(new Filter("Invert", new float[] {
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0}));
        filters.add(new Filter("Warm", new float[] {
                1.2f, 0, 0, 0, 20,
                0, 1.05f, 0, 0, 5,
                0, 0, 0.8f, 0, -20,
                0, 0, 0, 1, 0}));
        filters.add(new Filter("Cool", new float[] {
                0.8f, 0, 0, 0, -20,
                0, 1.05f, 0, 0, 5,
                0, 0, 1.2f, 0, 20,
                0, 0, 0, 1, 0}));
        return filters;
    }
}
