/*
 * Crops the photo at CropUtils.mediaUri by decoding it twice. The first load, in onCreate, shrinks
 * it to at most 1024 pixels a side for the crop view. The second load, when Done is pressed, is at
 * full size. The rotation is read once, before either load, and applied to both, so the
 * highlight's rectangle means the same part of the picture in each. The full-size decode and cut
 * run as a CropUtils background job. The handler hands the result back to the thread that built
 * the activity, which stores it in AppState.sampleBitmap, opens Editing_PhotoFrames and closes
 * this screen.
 */
package com.zalvetro.ambedkarphotoframes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the photo whose uri CropUtils.mediaUri holds, then hands it to the editor through
 * AppState.sampleBitmap.
 */
public class CropImage extends MonitoredActivity {

    CropView cropView;
    Bitmap displayBitmap;
    int rotation;
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        cropView = findViewById(R.id.crop_view);
        // This must be set before the first loadImage call, because loadImage turns every bitmap
        // it decodes by this field.
        rotation = CropUtils.Crop_Reuse_getRotation(CropUtils.Crop_Reuse_getFileFromMediaUri(getContentResolver(), CropUtils.mediaUri));
        displayBitmap = loadImage(1024);
        // If the uri can't be opened or decoded, the screen closes without showing anything.
        if (displayBitmap == null) {
            finish();
            return;
        }
        cropView.setCropBitmap(displayBitmap);

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The heavy full-size decode stays off the main thread, and a wait message is
                // shown while it runs.
                CropUtils.Crop_Reuse_BackgroundJob_start(CropImage.this, null, "CROPPING..!PLEASE WAIT..", new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap cropped = cropFullImage();
                        // The handler was created with the activity, so the activity start and
                        // finish run on the main thread. The value of cropped is null if the
                        // full-size decode failed.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AppState.sampleBitmap = cropped;
                                startActivity(new Intent(CropImage.this, Editing_PhotoFrames.class));
                                finish();
                            }
                        });
                    }
                }, handler);
            }
        });
    }

    /**
     * Cuts the crop out of the full-size image: the highlight's rectangle is in the shown image's
     * units, scaled by how much larger the full image is.
     */
    Bitmap cropFullImage() {
        Bitmap full = loadImage(Integer.MAX_VALUE);
        if (full == null) return null;
        // Here is an example of the factor. A 4000x3000 photo shows at 1000x750 (a sample size of
        // 4), so the factor is 4000/1000 = 4.0, and a crop of 100..900 becomes about 400..3600.
        Rect r = cropView.highlight.getScaledCropRect((float) full.getWidth() / displayBitmap.getWidth());
        // This trims the scaled rectangle to the bitmap, so rounding can't push createBitmap past
        // an edge.
        r.intersect(0, 0, full.getWidth(), full.getHeight());
        return Bitmap.createBitmap(full, r.left, r.top, r.width(), r.height());
    }

    /**
     * Decodes the image, halving it until its longer side is at most maxSide, and turns it by its
     * EXIF rotation.
     */
    Bitmap loadImage(int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        decode(options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Here is an example. For 4000x3000 with a maxSide of 1024, the loop tests 4000 > 1024,
        // then 2000 > 1024, and stops at 1000, so the sample size is 4 and the result is 1000x750.
        // With Integer.MAX_VALUE the loop never runs.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(options);
        // A rotation of 0 returns the decoded bitmap as it is; otherwise a filtered, rotated copy
        // is made.
        if (bitmap == null || rotation == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Each pass opens its own stream from the uri, and the stream is closed whether or not the
     * decode succeeds. An IOException or SecurityException turns into null.
     */
    private Bitmap decode(BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(CropUtils.mediaUri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            CropUtils.Crop_Reuse_close(in);
        }
    }
}
