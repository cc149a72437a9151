/*
 * Static helpers for a cropping flow: run a job off the main thread behind a progress dialog, turn
 * a file or content Uri into a File, read EXIF rotation, and close streams quietly.
 * Crop_Reuse_BackgroundJob_start shows the dialog and starts a thread running BackgroundJob. That
 * job registers as a lifecycle listener of the activity, so the dialog hides on stop and shows
 * again on start. The dialog is dismissed when the job ends, by a post through the given handler,
 * or when the activity is destroyed.
 */
package com.zalvetro.ambedkarphotoframes;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class CropUtils {
    public static Uri mediaUri;

    public static void Crop_Reuse_BackgroundJob_start(MonitoredActivity activity, String progressTitle, String progressMessage,
                                                      Runnable job, Handler handler) {
        // The two booleans make the dialog indeterminate and not cancelable, so it stays until
        // dismissTask runs.
        ProgressDialog dialog = ProgressDialog.show(
                activity, progressTitle, progressMessage, true, false);
        new Thread(new BackgroundJob(activity, job, dialog, handler)).start();
    }

    /**
     * A null argument is ignored, and any Throwable from close is swallowed, so callers can use
     * this in finally blocks.
     */
    public static void Crop_Reuse_close(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Throwable ignored) {
            // Do nothing.
        }
    }

    /**
     * Returns null for a null Uri, a scheme other than file or content, an empty or absent row, an
     * empty path, or a SecurityException from the query.
     */
    public static File Crop_Reuse_getFileFromMediaUri(ContentResolver resolver, Uri uri) {
        if (uri == null) return null;

        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME};
            Cursor cursor = null;
            try {
                cursor = resolver.query(uri, projection, null, null, null);
                if (cursor == null || !cursor.moveToFirst()) return null;
                String path = null;
                // For gallery3d content Uris the DISPLAY_NAME column is read instead of DATA.
                // getColumnIndex gives -1 when the column is not in the cursor, which leaves path
                // null and leads to the null return.
                int columnIndex = cursor.getColumnIndex(uri.toString()
                        .startsWith("content://com.google.android.gallery3d") ?
                        MediaStore.Images.ImageColumns.DISPLAY_NAME :
                        MediaStore.Images.ImageColumns.DATA);
                if (columnIndex != -1) path = cursor.getString(columnIndex);

                if (!TextUtils.isEmpty(path)) return new File(path);
            } catch (SecurityException ignored) {
                // Do nothing.
            } finally {
                if (cursor != null) cursor.close();
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Maps the EXIF orientation to degrees: ROTATE_90 to 90, ROTATE_180 to 180, ROTATE_270 to 270.
     * A null file, an IOException or any other orientation value, including flips and undefined,
     * gives 0.
     */
    public static int Crop_Reuse_getRotation(File file) {
        if (file == null) return 0;

        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int rotate = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (rotate) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException ignore) {
            // ignore the exception
        }
        return rotation;
    }

    /**
     * Runs the job on the worker thread and, as a lifecycle listener, keeps the progress dialog in
     * step with the activity's visibility.
     */
    private static class BackgroundJob extends MonitoredActivity.LifeCycleAdapter implements Runnable {
        private final MonitoredActivity activity;
        private final Runnable job;
        private final ProgressDialog progressDialog;
        private final Handler handler;
        /**
         * Unregisters the listener, then dismisses the dialog only while it still has a window.
         */
        private final Runnable dismissTask = new Runnable() {
            @Override
            public void run() {
                activity.removeLifeCycleListener(BackgroundJob.this);
                if (progressDialog.getWindow() != null) progressDialog.dismiss();
            }
        };

        public BackgroundJob(MonitoredActivity activity, Runnable job,
                             ProgressDialog progressDialog, Handler handler) {
            this.activity = activity;
            this.progressDialog = progressDialog;
            this.job = job;
            this.activity.addLifeCycleListener(this);
            this.handler = handler;
        }

        @Override
        public void onActivityDestroyed(MonitoredActivity activity) {
            // The activity is gone: dismiss the progress dialog now.
            dismissTask.run();
            // Drops a dismissal that run() may already have posted, so it does not run a second
            // time after the activity is gone.
            handler.removeCallbacks(dismissTask);
        }

        @Override
        public void onActivityStarted(MonitoredActivity activity) {
            // Show the progress dialog again when the activity comes back.
            progressDialog.show();
        }

        @Override
        public void onActivityStopped(MonitoredActivity activity) {
            // Hide the progress dialog while the activity is stopped.
            progressDialog.hide();
        }

        @Override
        public void run() {
            try {
                job.run();
            } finally {
                // The finally block posts the dismissal even when the job throws; the exception
                // still propagates on the worker thread. The handler's looper decides which thread
                // runs dismissTask.
                handler.post(dismissTask);
            }
        }
    }
}
