// Stand-in for the Zomato photo filters library (not served here): queues and renders filter previews.
package com.zomato.photofilters.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds queued previews in a shared static list, filtering copies at full size and skipping null
 * images, where the library scales each thumbnail.
 */
public class ThumbnailsManager {
    private static final List<ThumbnailItem> queue = new ArrayList<ThumbnailItem>();

    private ThumbnailsManager() {
    }

    public static synchronized void addThumb(ThumbnailItem item) {
        queue.add(item);
    }

    public static synchronized void clearThumbs() {
        queue.clear();
    }

    public static synchronized List<ThumbnailItem> processThumbs(Context context) {
        List<ThumbnailItem> processed = new ArrayList<ThumbnailItem>();
        for (ThumbnailItem item : queue) {
            if (item.image != null) {
                Bitmap copy = item.image.copy(Bitmap.Config.ARGB_8888, true);
                item.image = item.filter.processFilter(copy);
            }
            processed.add(item);
        }
        queue.clear();
        return processed;
    }
}
