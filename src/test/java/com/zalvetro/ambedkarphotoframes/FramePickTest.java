/*
 * Drives the frame-grid screen (After_Home) and the crop screen (CropImage) the way a user would.
 * It reads lock flags from the app's shared preferences and picks a frame by tapping the grid. It
 * then feeds the gallery pick result back, drags the crop box and follows the hand-off to
 * Editing_PhotoFrames. The screens pass data through statics rather than intents:
 * AppData.frameIndex holds the chosen frame, AppState.sampleBitmap the cropped photo and
 * CropUtils.mediaUri the source photo. So each test sets or clears the statics it checks.
 */
package com.zalvetro.ambedkarphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FramePickTest {

    @Before
    public void setUp() {
        // AppState.sampleBitmap is static and survives from one test to the next in the same JVM.
        // Clearing it means the size checks after Done can only pass on a bitmap written by that
        // test's own crop.
        AppState.sampleBitmap = null;
    }

    /** A 400x300 JPEG whose EXIF says it is turned by 90 degrees. */
    static Uri photoTurnedBy90() throws Exception {
        // The file goes in the JVM's temp folder, not the app's storage. The stored pixels are 400
        // wide and 300 high, so a decoder that honours the EXIF turn must report 300x400.
        File file = File.createTempFile("picked", ".jpg");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // Rewrites the file so that the orientation tag is in the bytes the app later decodes from
        // the returned Uri.
        exif.saveAttributes();
        return Uri.fromFile(file);
    }

    /**
     * Sends one gesture that shares a single down time: DOWN, a MOVE to the midpoint, a MOVE to
     * the end, then UP, 10 ms apart. A drag from (100, 100) to (108, 108) passes through (104,
     * 104). The coordinates are in the view's own space because the events go straight to the
     * view.
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void framesShowTheStoredLocksAndRefreshOnReturn() {
        // This plain activity is only built, never set up, so that the app's preferences can be
        // written before After_Home reads them.
        Activity app = Robolectric.buildActivity(Activity.class).get();
        // Mode 0 is MODE_PRIVATE. With "two" stored as false, the expected locks are frames 8, 10,
        // 11 and 12, while frames 0 to 7 and 9 are open.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("two", false).commit();
        ActivityController<After_Home> controller = Robolectric.buildActivity(After_Home.class).setup();
        RecyclerView grid = controller.get().findViewById(R.id.recycler_frames);
        assertEquals(13, grid.getAdapter().getItemCount());
        // The adapter count and the size of the static lock list must agree, one flag per frame.
        assertEquals(13, AppData.lockStates.size());
        for (int i = 0; i < 13; i++) {
            assertEquals("frame " + i, i >= 8 && i != 9, AppData.lockStates.get(i));
        }
        grid.scrollToPosition(12);
        // scrollToPosition only requests a layout. Idling the main looper runs that pass, so
        // findViewByPosition(12) returns a view instead of null.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, grid.getLayoutManager().findViewByPosition(12).findViewById(R.id.rel_lock).getVisibility());

        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("five", false).commit();
        // Pausing and resuming runs onResume. Storing "five" as false before this step must unlock
        // frame 12 and hide its lock overlay, so the flags have to be reread there, not just at
        // creation.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppData.lockStates.get(12));
        assertEquals(View.GONE, grid.getLayoutManager().findViewByPosition(12).findViewById(R.id.rel_lock).getVisibility());
    }

    @Test
    public void lockedFrameOpensNothing() {
        // This test writes no preferences, so frame 12 must be locked in the state a fresh install
        // starts from. Robolectric gives each test empty shared preferences.
        After_Home frames = Robolectric.buildActivity(After_Home.class).setup().get();
        RecyclerView grid = frames.findViewById(R.id.recycler_frames);
        grid.scrollToPosition(12);
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.tapItem(grid, 12);
        assertNull(TestSupport.nextStarted(frames));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("LOCKED"));
    }

    @Test
    public void pickedPhotoIsCroppedAndOpensTheEditorWithTheFrame() throws Exception {
        After_Home frames = Robolectric.buildActivity(After_Home.class).setup().get();
        // Tapping frame 2 records its index and starts the gallery pick. Frame index 2 is later
        // expected to show ambedkar_frame3.
        TestSupport.tapItem(frames.findViewById(R.id.recycler_frames), 2);
        assertEquals(2, AppData.frameIndex);
        Intent pick = TestSupport.nextStarted(frames);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // Delivers the pick to the activity's result handler as RESULT_OK, with the temp file's
        // Uri as the data.
        shadowOf(frames).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photoTurnedBy90()));
        CropImage crop = TestSupport.follow(TestSupport.nextStarted(frames));
        CropView cropView = crop.findViewById(R.id.crop_view);
        // A width of 300 and a height of 400 prove the EXIF turn was applied to the 400x300
        // pixels.
        assertEquals(300, crop.displayBitmap.getWidth());
        assertEquals(400, crop.displayBitmap.getHeight());
        // The rect is copied so that this value is kept even if the highlight later updates the
        // same object.
        RectF start = new RectF(cropView.highlight.cropRect);

        Rect shown = new Rect(cropView.highlight.displayRect);
        // A drag from the centre must move the box: left and top grow while the width stays within
        // 0.01.
        drag(cropView, shown.centerX(), shown.centerY(), shown.centerX() + 8, shown.centerY() + 8);
        RectF moved = new RectF(cropView.highlight.cropRect);
        assertTrue(moved.left > start.left && moved.top > start.top);
        assertEquals(start.width(), moved.width(), 0.01);

        shown = new Rect(cropView.highlight.displayRect);
        // Dragging the left edge 6 px outward must widen the box. Only that edge moves, so the
        // height stays within 0.01.
        drag(cropView, shown.left, shown.centerY(), shown.left - 6, shown.centerY());
        RectF resized = new RectF(cropView.highlight.cropRect);
        assertTrue(resized.width() > moved.width());
        assertEquals(moved.height(), resized.height(), 0.01);

        crop.findViewById(R.id.btn_done).performClick();
        Intent editor = null;
        // Done does not start the editor at once. The loop polls up to 200 times, 10 ms apart
        // (about 2 s), idling the main looper each time so that posted work can run.
        for (int i = 0; i < 200 && editor == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            editor = TestSupport.nextStarted(crop);
        }
        assertEquals(Editing_PhotoFrames.class.getName(), editor.getComponent().getClassName());
        assertTrue(crop.isFinishing());
        // The saved bitmap must match the crop rect at scale 1 exactly. A height above 300 is only
        // possible if the crop came from the turned 300x400 bitmap.
        Rect cut = cropView.highlight.getScaledCropRect(1);
        assertEquals(cut.width(), AppState.sampleBitmap.getWidth());
        assertEquals(cut.height(), AppState.sampleBitmap.getHeight());
        assertTrue(cut.height() > 300);

        Editing_PhotoFrames editing = TestSupport.follow(editor);
        ImageView frame = editing.findViewById(R.id.img_framable);
        assertEquals(R.drawable.ambedkar_frame3, shadowOf(frame.getDrawable()).getCreatedFromResId());
        Bitmap shownPhoto = ((BitmapDrawable) ((ImageView) editing.findViewById(R.id.img_touchable)).getDrawable()).getBitmap();
        assertEquals(AppState.sampleBitmap, shownPhoto);
    }

    @Test
    public void cancelLeavesTheCropScreen() throws Exception {
        // CropImage takes its photo from this static, so the test can build it without an intent.
        // Cancel must finish the screen and start nothing.
        CropUtils.mediaUri = photoTurnedBy90();
        CropImage crop = Robolectric.buildActivity(CropImage.class).setup().get();
        crop.findViewById(R.id.btn_cancel).performClick();
        assertTrue(crop.isFinishing());
        assertNull(TestSupport.nextStarted(crop));
    }
}
