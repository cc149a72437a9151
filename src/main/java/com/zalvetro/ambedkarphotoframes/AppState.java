package com.zalvetro.ambedkarphotoframes;

import android.graphics.Bitmap;

import java.io.File;

/**
 * The photo handed from the crop screen to the editor, and the camera's output file.
 */
public class AppState {
    public static File cameraFile;
    public static Bitmap sampleBitmap;
}
