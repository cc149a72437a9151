/*
 * Robolectric tests for the Editing_PhotoFrames screen, started as After_Home leaves it. Setup
 * passes in a frame index and a photo through the static AppData and AppState fields. The tests
 * cover choosing free and locked frames, where locked frames unlock through a rewarded ad or ask
 * for a connection when offline. They also cover importing a photo from the gallery or camera,
 * dragging and pinching it, and applying filters. Further tests cover the text dialog and the
 * cliparts it adds, and saving a JPEG. Most checks read the views, dialogs, toasts, started
 * intents and content resolver calls that Robolectric records.
 */
package com.zalvetro.ambedkarphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.zomato.photofilters.utils.ThumbnailItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * A plain 120x80 orange photo. It is handed to the editor as the cropped photo, and its pixels
     * are the reference for the filter checks.
     */
    Bitmap photo;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // FileProvider roots are forgotten before each test so they are not carried over from an
        // earlier test.
        TestSupport.forgetFileProviderRoots();
        photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor as After_Home hands over to it: frame index 1 and the cropped photo. */
    private Editing_PhotoFrames editor() {
        // After_Home is set up before the statics are assigned, so the values the editor starts
        // from are these ones.
        Robolectric.buildActivity(After_Home.class).setup();
        AppData.frameIndex = 1;
        AppState.sampleBitmap = photo;
        return Robolectric.buildActivity(Editing_PhotoFrames.class).setup().get();
    }

    private static void setOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the editor treats the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Builds an event with one pointer per (x, y) pair and ids 0, 1, and so on, so a single helper
     * makes both single-touch and two-finger events. Down time and event time are the same
     * instant.
     */
    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The remaining arguments are zero meta and button state, precision 1, and zero device,
        // edge flags, source and flags.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void unlockedFrameGoesOverThePhoto() {
        Editing_PhotoFrames editor = editor();
        RecyclerView frames = editor.findViewById(R.id.recycler_frames);
        editor.findViewById(R.id.img_frames).performClick();
        idle();
        assertEquals(View.VISIBLE, frames.getVisibility());
        // Position 5 is a free frame. It shows ambedkar_frame6 over the photo and hides the list.
        TestSupport.tapItem(frames, 5);
        ImageView frame = editor.findViewById(R.id.img_framable);
        assertEquals(R.drawable.ambedkar_frame6, shadowOf(frame.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, frames.getVisibility());
    }

    @Test
    public void lockedFrameUnlocksOnlyByReward() {
        Editing_PhotoFrames editor = editor();
        RecyclerView frames = editor.findViewById(R.id.recycler_frames);
        editor.findViewById(R.id.img_frames).performClick();
        idle();
        TestSupport.tapItem(frames, 10);
        // A progress dialog is created for the unlock, but it is not showing in this run.
        ProgressDialog unlocking = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("UNLOCKING..!PLEASE WAIT..", shadowOf(unlocking).getMessage().toString());
        assertFalse(unlocking.isShowing());
        // The locked frame is not applied: the frame from index 1 stays.
        assertEquals(R.drawable.ambedkar_frame2, shadowOf(((ImageView) editor.findViewById(R.id.img_framable)).getDrawable()).getCreatedFromResId());
        assertTrue(AppData.lockStates.get(10));
        // The tapped index is recorded so that the reward callback knows which frame to unlock.
        assertEquals(10, AppData.frameIndex);

        // Calls the rewarded-ad listener directly, as if a video had finished.
        MobileAds.getRewardedVideoAdInstance(editor).getRewardedVideoAdListener().onRewarded(new RewardItem() {
            public String getType() {
                return "frame";
            }

            public int getAmount() {
                return 1;
            }
        });
        assertFalse(AppData.lockStates.get(10));
        // The reward is persisted in the package-named preferences: only the "three" flag is set
        // to false, and "two" keeps its default.
        assertFalse(editor.getSharedPreferences(editor.getPackageName(), 0).getBoolean("three", true));
        assertTrue(editor.getSharedPreferences(editor.getPackageName(), 0).getBoolean("two", true));
    }

    @Test
    public void lockedFrameOfflineAsksForAConnection() {
        setOffline();
        Editing_PhotoFrames editor = editor();
        editor.findViewById(R.id.img_frames).performClick();
        idle();
        // Both answers close the dialog, and neither one unlocks position 8.
        for (String answer : new String[]{"NO", "YES"}) {
            TestSupport.tapItem(editor.findViewById(R.id.recycler_frames), 8);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("INTERNET CONNECTION IS REQUIRED TO UNLOCK?", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
            TextView button = dialog.findViewById(answer.equals("NO") ? R.id.btn_cancel : R.id.btn_close);
            assertEquals(answer, button.getText().toString());
            button.performClick();
            assertFalse(dialog.isShowing());
        }
        assertTrue(AppData.lockStates.get(8));
    }

    /** Answers the gallery's query for the picked image's path. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * The path returned for every query. It is static because Robolectric creates the provider
         * itself.
         */
        static String path;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any query gets one row with only the DATA column, which is enough for the editor to
            // turn the picked URI into a file path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void galleryAndCameraPhotosAreShownAndMoveAndZoom() throws Exception {
        Editing_PhotoFrames editor = editor();
        ImageView touchable = editor.findViewById(R.id.img_touchable);
        File picked = File.createTempFile("gallery", ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picked);
        GalleryProvider.path = picked.getAbsolutePath();
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);

        editor.findViewById(R.id.img_gallery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_gallery).performClick();
        Intent pick = TestSupport.nextStarted(editor);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image replaces the photo shown in the touchable view.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Bitmap fromGallery = shown(touchable);
        assertNotEquals(photo, fromGallery);

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Without a resolvable camera activity the capture intent would have nowhere to go.
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        editor.findViewById(R.id.img_gallery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_Camera).performClick();
        Intent capture = TestSupport.nextStarted(editor);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writes the shot to the file the editor set up before starting the capture.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "jpg", AppState.cameraFile);
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
        assertNotEquals(fromGallery, shown(touchable));
        // After loading the camera photo, the editor deletes the temporary file.
        assertFalse(AppState.cameraFile.exists());

        float[] before = new float[9], after = new float[9];
        touchable.getImageMatrix().getValues(before);
        touchable.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        touchable.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 70, 40));
        touchable.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 70, 40));
        touchable.getImageMatrix().getValues(after);
        // A drag from (50, 50) to (70, 40) moves the image matrix by (+20, -10).
        assertEquals(before[Matrix.MTRANS_X] + 20, after[Matrix.MTRANS_X], 0.001);
        assertEquals(before[Matrix.MTRANS_Y] - 10, after[Matrix.MTRANS_Y], 0.001);

        touchable.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        // The second pointer goes down at index 1, 50 px from the first.
        touchable.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 100, 50));
        touchable.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 25, 50, 125, 50));
        touchable.getImageMatrix().getValues(before);
        // Spreading the pointers from 50 to 100 px apart doubles the scale. Here before holds the
        // values after the pinch.
        assertEquals(2 * after[Matrix.MSCALE_X], before[Matrix.MSCALE_X], 0.001);
    }

    /** The editor's filter list, once its thumbnails are made. */
    private static RecyclerView filterList(Editing_PhotoFrames editor) throws InterruptedException {
        // Waits, for at most 200 * 10 ms, until six filter thumbnails exist, idling the main
        // looper between checks.
        for (int i = 0; i < 200 && editor.filterThumbs.size() < 6; i++) {
            Thread.sleep(10);
            idle();
        }
        editor.findViewById(R.id.img_filters).performClick();
        idle();
        return editor.findViewById(R.id.recycler_filters);
    }

    @Test
    public void filtersApplyToAFreshCopyOfThePhoto() throws Exception {
        Editing_PhotoFrames editor = editor();
        RecyclerView list = filterList(editor);
        assertEquals(editor.getString(R.string.app_name), editor.filterThumbs.get(0).filterName);
        assertEquals(6, editor.filterAdapter.getItemCount());
        ThumbnailItem invert = editor.filterThumbs.get(3);
        Bitmap asset = Editing_PhotoFrames.gettingBitmapFromAssets(editor, "filter_image.PNG", 100, 100);
        // Thumbnail 3 is built from the asset image, and its pixels differ from the raw asset.
        assertNotEquals(asset.getPixel(50, 50), invert.image.getPixel(50, 50));

        ImageView touchable = editor.findViewById(R.id.img_touchable);
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.img_filter).performClick();
        list.getLayoutManager().findViewByPosition(3).findViewById(R.id.img_filter).performClick();
        // Filter 1 is tapped before filter 3, yet the result matches filter 3 alone applied to a
        // copy of the original. Each filter therefore starts from the unfiltered photo.
        Bitmap expected = invert.filter.processFilter(photo.copy(Bitmap.Config.ARGB_8888, true));
        assertEquals(expected.getPixel(10, 10), shown(touchable).getPixel(10, 10));
        assertNotEquals(photo.getPixel(10, 10), shown(touchable).getPixel(10, 10));
        // The source photo itself keeps its original colour.
        assertEquals(Color.rgb(200, 120, 40), photo.getPixel(10, 10));
    }

    @Test
    public void filterBeforeAnyPhotoLeavesThePictureEmpty() throws Exception {
        photo = null;
        Editing_PhotoFrames editor = editor();
        filterList(editor).getLayoutManager().findViewByPosition(3).findViewById(R.id.img_filter).performClick();
        // With no photo to filter, the view is left without a drawable instead of throwing.
        assertNull(((ImageView) editor.findViewById(R.id.img_touchable)).getDrawable());
    }

    @Test
    public void textDialogPutsOneClipartWithTheChosenStyle() {
        Editing_PhotoFrames editor = editor();
        RelativeLayout picture = editor.findViewById(R.id.rel_first);
        int children = picture.getChildCount();
        editor.findViewById(R.id.img_text).performClick();
        // Closing the dialog adds no clipart.
        Editing_PhotoFrames.textPreviewDialog.findViewById(R.id.img_close).performClick();
        assertEquals(children, picture.getChildCount());

        editor.findViewById(R.id.img_text).performClick();
        idle();
        Dialog dialog = Editing_PhotoFrames.textPreviewDialog;
        TextView preview = dialog.findViewById(R.id.txt_color);
        ((EditText) dialog.findViewById(R.id.edittext_writename)).setText("Hello");
        assertEquals("Hello", preview.getText().toString());
        Spinner fonts = dialog.findViewById(R.id.spinner_fonts);
        assertEquals(19, fonts.getAdapter().getCount());
        assertEquals(4, ((Spinner) dialog.findViewById(R.id.spinner_types)).getAdapter().getCount());
        fonts.setSelection(4);
        idle();
        // The chosen font position is stored as "spin1", and font 4 becomes the default typeface.
        assertEquals(4, editor.Getting_Share_Pref("spin1"));
        assertEquals(editor.gothicJokerFont, editor.defaultTypeface);

        RecyclerView swatches = dialog.findViewById(R.id.recycler_clr);
        assertEquals(11, swatches.getAdapter().getItemCount());
        TestSupport.tapItem(swatches, 1);
        assertEquals(Color.parseColor("#4f70b0"), preview.getCurrentTextColor());
        // Scrolls first so that a view exists at position 10 to tap.
        swatches.scrollToPosition(10);
        idle();
        // The last swatch opens a colour picker dialog instead of setting a colour directly.
        TestSupport.tapItem(swatches, 10);
        ColorAdapter colors = (ColorAdapter) swatches.getAdapter();
        ColorAdapter.ColorViewHolder recycled = colors.onCreateViewHolder(swatches, 0);
        colors.onBindViewHolder(recycled, 10);
        // Rebinding a holder that showed position 10 to position 2 must replace its bitmap
        // background.
        colors.onBindViewHolder(recycled, 2);
        assertFalse(recycled.colorButton.getBackground() instanceof BitmapDrawable);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ColorPallete pallete = (ColorPallete) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0);
        // Tapping a third of the way across the top of the palette selects green.
        TestSupport.tap(pallete, pallete.getWidth() / 3f, 0);
        assertEquals(Color.GREEN, pallete.ColorPallete_getColor());
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.GREEN, preview.getCurrentTextColor());

        dialog.findViewById(R.id.ok).performClick();
        assertEquals(children + 1, picture.getChildCount());
        assertTrue(picture.getChildAt(children) instanceof Text_Clipart);
        // The new clipart shows the text bitmap that the dialog rendered.
        assertEquals(Editing_PhotoFrames.textBitmap, shown(Text_Clipart.clipartImage));

        editor.findViewById(R.id.img_text).performClick();
        ((EditText) Editing_PhotoFrames.textPreviewDialog.findViewById(R.id.edittext_writename)).setText("");
        Editing_PhotoFrames.textPreviewDialog.findViewById(R.id.ok).performClick();
        // With empty text, OK adds no clipart, and the text value falls back to "TEXT PREVIEW".
        assertEquals(children + 1, picture.getChildCount());
        assertEquals("TEXT PREVIEW", editor.textValue);
    }

    @Test
    public void clipartMovesScalesRotatesAndDeletes() {
        Editing_PhotoFrames editor = editor();
        editor.findViewById(R.id.img_text).performClick();
        Editing_PhotoFrames.textPreviewDialog.findViewById(R.id.ok).performClick();
        idle();
        RelativeLayout picture = editor.findViewById(R.id.rel_first);
        Text_Clipart clip = (Text_Clipart) picture.getChildAt(picture.getChildCount() - 1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clip.getLayoutParams();

        clip.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 80, 45));
        // A drag of (30, 20) from the touch point moves the clipart's margins by the same amounts.
        clip.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 110, 65));
        assertEquals(30, params.leftMargin);
        assertEquals(20, params.topMargin);
        idle();

        int width = clip.getWidth();
        clip.scaleButton.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        clip.scaleButton.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 100));
        // Dragging the scale handle 30 px right widens the clipart by 60 and moves its left margin
        // from 30 to 0, so it grows on both sides.
        assertEquals(width + 60, params.width);
        assertEquals(0, params.leftMargin);
        idle();

        int[] origin = new int[2];
        picture.getLocationOnScreen(origin);
        // The clipart's centre in screen coordinates, from the picture's position plus the
        // clipart's margins and half its size.
        float centerX = origin[0] + params.leftMargin + clip.getWidth() / 2f;
        float centerY = origin[1] + params.topMargin + clip.getHeight() / 2f;
        clip.rotateButton.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, centerX + 50, centerY));
        // The pointer swings from 50 px right of the centre to 50 px below it, which is a 90
        // degree turn, checked within 1 degree.
        clip.rotateButton.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, centerX, centerY + 50));
        assertEquals(90, clip.getRotation(), 1);

        clip.deleteButton.performClick();
        assertNull(clip.getParent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveWritesTheJpegAndOpensThePreview() {
        Editing_PhotoFrames editor = editor();
        editor.findViewById(R.id.img_save).performClick();
        File[] saved = TestSupport.appFolder().listFiles((dir, name) -> name.matches("Image-\\d+\\.jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals("STORED IMAGE AT" + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // Exactly one MediaStore insert is made, and it records the saved file's path.
        assertEquals(1, shadowOf(editor.getContentResolver()).getInsertStatements().size());
        assertEquals(saved[0].getAbsolutePath(), shadowOf(editor.getContentResolver()).getInsertStatements()
                .get(0).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        Intent preview = TestSupport.nextStarted(editor);
        assertEquals(KK_Preview.class.getName(), preview.getComponent().getClassName());
        assertEquals(saved[0].getAbsolutePath(), preview.getStringExtra("final_image_path"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void failedSaveIsToldAndOpensNoPreview() {
        Editing_PhotoFrames editor = editor();
        // With the app folder deleted the write fails, which covers the error path.
        assertTrue(TestSupport.appFolder().delete());
        editor.findViewById(R.id.img_save).performClick();
        assertEquals("IMAGE NOT STORED", ShadowToast.getTextOfLatestToast());
        // A failed save starts no preview.
        assertNull(TestSupport.nextStarted(editor));
    }

    @Test
    public void backDeletesTheCameraFileAndAsksBeforeExit() throws Exception {
        Editing_PhotoFrames editor = editor();
        AppState.cameraFile = File.createTempFile("frame", ".jpg");
        Text_Clipart.clipartImage = new ImageView(editor);
        editor.onBackPressed();
        // The camera file is deleted as soon as back is pressed, before the user answers.
        assertFalse(AppState.cameraFile.exists());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("EXIT CONFIRMATION?", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        // Cancel closes the dialog and keeps the editor open.
        assertFalse(dialog.isShowing() || editor.isFinishing());

        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        assertTrue(editor.isFinishing());
        // Confirming the exit finishes the editor and clears the static clipart image.
        assertNull(Text_Clipart.clipartImage);
    }
}
