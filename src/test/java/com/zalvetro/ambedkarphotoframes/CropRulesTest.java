/*
 * Robolectric tests for the crop overlay and its helper routines. CropHighlight is checked for hit
 * testing, moving, edge resizing and drawing with the theme's crop style, with crops in a fixed
 * 0..500 image shown through a scale matrix. The CropUtils statics are checked for EXIF rotation,
 * media URI to file, and quiet close. A background job is started over a MonitoredActivity, and
 * the test follows its progress dialog through the activity's lifecycle. The resize tests rely on
 * the highlight changing the caller's RectF in place.
 */
package com.zalvetro.ambedkarphotoframes;

import static com.zalvetro.ambedkarphotoframes.CropUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.*;
import android.view.View;
import java.io.*;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/**
 * LEGACY graphics mode is what lets draw() extract a ShadowLegacyCanvas and read back the recorded
 * paint calls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CropRulesTest {
    /**
     * Holds the JPEGs the EXIF tests write and rewrite; JUnit empties it after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Created on first use and then shared by every highlight built in the same test, because each
     * test runs on a fresh instance.
     */
    private Activity activity;

    /** A highlight in bounds 0..500 whose crop is shown at the given scale. */
    private CropHighlight highlight(float scale, RectF crop, boolean fixedAspect) {
        // The highlight's View needs a themed context, since the crop style is read from the
        // theme.
        if (activity == null) activity = Robolectric.setupActivity(Activity.class); // app theme
        CropHighlight h = new CropHighlight(new View(activity));
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        h.Highlight_KK_start_setup(m, new Rect(0, 0, 500, 500), crop, fixedAspect);
        return h;
    }

    /** The crop after resizeBy(edge, dx, dy) in view pixels, shown at the given scale. */
    private RectF dragged(float scale, RectF crop, boolean fixedAspect, int edge, float dx, float dy) {
        // The highlight keeps the given RectF rather than a copy, so the crop passed in is the one
        // that changes, and it is returned as the result.
        highlight(scale, crop, fixedAspect).resizeBy(edge, dx, dy);
        return crop;
    }

    @Test
    public void hitFlagsEdgesInsideAndOutsideWith20pxHysteresis() {
        CropHighlight h = highlight(2, new RectF(50, 50, 150, 150), false); // shown at 100..300
        // Crop 50..150 shown at scale 2 covers 100..300. x=81 is 19 px from the left edge and
        // counts as on it (3). x=80 is 20 px away and falls outside (1). Likewise x=119 is still
        // the edge, while x=120 is inside (32).
        int[][] hits = {{100, 100, 11}, {300, 300, 21}, {200, 200, 32}, {400, 400, 1},
                {81, 200, 3}, {80, 200, 1}, {119, 200, 3}, {120, 200, 32}, {100, 79, 1}, {100, 320, 1}};
        for (int[] c : hits) assertEquals(c[0] + "," + c[1], c[2], h.Highlight_KK_getHit(c[0], c[1]));
        // Display coordinates are rounded: 10.25 * 2 = 20.5 gives 21, while 10 * 2 = 20 stays 20.
        assertEquals(new Rect(21, 20, 200, 200), highlight(2, new RectF(10.25f, 10, 100, 100), false).displayRect);
    }

    @Test
    public void moveStaysInsideBounds() {
        RectF crop = new RectF(100, 100, 300, 300);
        CropHighlight h = highlight(1, crop, false);
        // Left would reach -50, so it is clamped to 0 and the width of 200 is kept, while y moves
        // freely by 50.
        h.moveBy(-150, 50);
        assertEquals(new RectF(0, 150, 200, 350), crop);
        assertEquals(new Rect(0, 150, 200, 350), h.displayRect);
        h.moveBy(1000, 1000);
        assertEquals(new RectF(300, 300, 500, 500), crop);
        RectF large = new RectF(-50, -50, 550, 550);
        // A crop wider than the bounds is not shrunk: moving by zero pushes its right and bottom
        // back to 500, so the 600 px size reaches past 0.
        highlight(1, large, false).moveBy(0, 0);
        assertEquals(new RectF(-100, -100, 500, 500), large);
        // At scale 2 a view drag of (10, 20) moves the crop by (5, 10) image pixels.
        assertEquals(new RectF(105, 110, 205, 210), dragged(2, new RectF(100, 100, 200, 200), false, 32, 10, 20));
    }

    @Test
    public void edgeDragGrowsBothSidesWithinBoundsAndMinimumSize() {
        RectF r = new RectF(100, 100, 300, 300);
        // Dragging one edge grows the opposite side by the same amount: dx 10 on edge 4 widens
        // 100..300 to 90..310.
        assertEquals(new RectF(90, 100, 310, 300), dragged(1, new RectF(r), false, 4, 10, 0));
        assertEquals(new RectF(90, 90, 310, 310), dragged(1, new RectF(r), false, 11, -10, -10));
        // A downward drag on edge 8 shrinks the height from both sides: 100..300 becomes 110..290.
        assertEquals(new RectF(100, 110, 300, 290), dragged(1, new RectF(r), false, 8, 0, 10));
        // At scale 2, dx 50 becomes 25 per side, so 100..300 becomes 75..325.
        assertEquals(new RectF(75, 100, 325, 300), dragged(2, new RectF(r), false, 4, 50, 0));
        // growth capped at (500 - 400) / 2, then shifted back inside
        assertEquals(new RectF(0, 100, 500, 300), dragged(1, new RectF(0, 100, 400, 300), false, 4, 80, 0));
        // 400..490 grows by 20 per side to 380..510, then moves back by 10 so it ends at 500.
        assertEquals(new RectF(370, 370, 500, 500), dragged(1, new RectF(400, 400, 490, 490), false, 20, 20, 20));
        // Shrinking 100..130 by 10 per side would leave width 10. The 25 px minimum wins instead,
        // centred on 115: 102.5..127.5.
        assertEquals(new RectF(102.5f, 102.5f, 127.5f, 127.5f), dragged(1, new RectF(100, 100, 130, 130), false, 20, -10, -10));
        // aspect 2: dy follows dx, minimum height 25 / 2
        assertEquals(new RectF(187.5f, 143.75f, 212.5f, 156.25f), dragged(1, new RectF(100, 100, 300, 200), true, 4, -90, 0));
        // Unlike displayRect, the scaled crop rect truncates: 20.6, 40.8 and 201.8 become 20, 40
        // and 201.
        assertEquals(new Rect(20, 40, 201, 101), highlight(1, new RectF(10.3f, 20.4f, 100.9f, 50.5f), false).getScaledCropRect(2));
    }

    @Test
    public void themeCropStyleGivesColourShowModeAndGrid() {
        CropHighlight h = highlight(1, new RectF(100, 100, 300, 300), false);
        // styles.xml's CropStyle as read through CROP_IMG indexes 0, 1, 2 (aapt's order): outline
        // #ff33b5e5, handles "changing" (only while growing), grid true (4 lines)
        h.Highlight_KK_setFocus(true);
        // Focused but not growing, the outline and the four grid lines are drawn without handle
        // circles.
        ShadowLegacyCanvas idle = draw(h);
        assertEquals(0xff33b5e5, idle.getDrawnPathPaint(0).getColor());
        assertEquals(4, idle.getLinePaintHistoryCount());
        assertEquals(0, idle.getCirclePaintHistoryCount());
        h.Highlight_KK_setMode(CropHighlight.CropMode.grow);
        // The grow mode adds the four handle circles.
        assertEquals(4, draw(h).getCirclePaintHistoryCount());
    }

    private static ShadowLegacyCanvas draw(CropHighlight h) {
        // Gives the highlight a real canvas to draw on; the shadow records each path, line and
        // circle with its paint.
        Canvas c = new Canvas(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888));
        h.Highlight_KK_draw(c);
        return Shadow.extract(c);
    }

    @Test
    public void rotationFollowsExifOrientation() throws IOException {
        File jpeg = tmp.newFile("photo.jpg");
        // An 8x8 JPEG with no orientation tag yields rotation 0.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, 1), "jpg", jpeg);
        assertEquals(0, Crop_Reuse_getRotation(jpeg));
        // The tag is rewritten in the same file on each pass. Orientation 5 is a transposed
        // orientation, not one of the plain turns, and maps to 0.
        for (int[] c : new int[][] {{6, 90}, {3, 180}, {8, 270}, {5, 0}}) {
            ExifInterface exif = new ExifInterface(jpeg.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + c[0]);
            exif.saveAttributes();
            assertEquals("orientation " + c[0], c[1], Crop_Reuse_getRotation(jpeg));
        }
        // Neither a missing file nor a null file throws; both report no rotation.
        assertEquals(0, Crop_Reuse_getRotation(new File(tmp.getRoot(), "missing.jpg")));
        assertEquals(0, Crop_Reuse_getRotation(null));
    }

    @Test
    public void mediaUriIsFileOnlyForFileSchemeAndCloseIsSafe() {
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        assertNull(Crop_Reuse_getFileFromMediaUri(r, null));
        // Only the file scheme yields a File. The http URI and a content URI with no provider
        // behind it both give null.
        assertEquals(new File("/sdcard/a.jpg"), Crop_Reuse_getFileFromMediaUri(r, Uri.parse("file:///sdcard/a.jpg")));
        assertNull(Crop_Reuse_getFileFromMediaUri(r, Uri.parse("http://host/a.jpg")));
        assertNull(Crop_Reuse_getFileFromMediaUri(r, Uri.parse("content://nobody/1")));
        Crop_Reuse_close(null);
        boolean[] closed = {false};
        // The close call is made even when it throws, and its IOException does not reach the
        // caller.
        Crop_Reuse_close(() -> { closed[0] = true; throw new IOException(); });
        assertTrue(closed[0]);
    }

    private static Dialog startJob(ActivityController<MonitoredActivity> c, Runnable job) {
        // Starts the job with a null title and message "wait", posting its completion to the main
        // looper. The dialog it shows is the latest one created.
        Crop_Reuse_BackgroundJob_start(c.get(), null, "wait", job, new Handler(Looper.getMainLooper()));
        return ShadowDialog.getLatestDialog();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls for at most 300 * 10 ms. Idling the main looper between checks runs whatever the
        // job thread posted there, such as the dialog dismissal.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void backgroundJobRunsOffMainThreadThenDismissesDialog() throws Exception {
        ActivityController<MonitoredActivity> c = Robolectric.buildActivity(MonitoredActivity.class).setup();
        Thread[] ran = new Thread[1];
        Dialog dialog = startJob(c, () -> ran[0] = Thread.currentThread());
        assertTrue(dialog.isShowing());
        idleUntil(() -> shadowOf(dialog).hasBeenDismissed());
        assertFalse(dialog.isShowing());
        // The job must have run on a thread other than the main looper's.
        assertTrue(ran[0] != null && ran[0] != Looper.getMainLooper().getThread());
        // a failing job still dismisses its dialog
        Dialog failed = startJob(c, () -> { throw new IllegalStateException("job fails"); });
        idleUntil(() -> shadowOf(failed).hasBeenDismissed());
        assertFalse(failed.isShowing());
        c.pause().stop().start(); // finished jobs no longer listen
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pendingJobDialogFollowsStopStartAndDestroy() throws Exception {
        ActivityController<MonitoredActivity> c = Robolectric.buildActivity(MonitoredActivity.class).setup();
        // The latch keeps the job running while the activity is stopped, started and destroyed.
        CountDownLatch release = new CountDownLatch(1);
        Thread[] job = new Thread[1];
        Dialog dialog = startJob(c, () -> {
            job[0] = Thread.currentThread();
            try { release.await(); } catch (InterruptedException ignored) { }
        });
        c.pause().stop();
        // Stopping hides the pending dialog without dismissing it, so start can show it again.
        assertFalse(dialog.isShowing());
        c.start();
        assertTrue(dialog.isShowing());
        c.pause().stop();
        assertFalse(shadowOf(dialog).hasBeenDismissed());
        c.destroy();
        // Destroying the activity dismisses the dialog even though the job is still blocked.
        assertTrue(shadowOf(dialog).hasBeenDismissed());
        release.countDown(); // then it ends
        // Waits for the job thread to end so it does not run on into later tests.
        idleUntil(() -> job[0] != null && !job[0].isAlive());
    }
}
