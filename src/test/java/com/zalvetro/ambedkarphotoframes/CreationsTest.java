/*
 * Robolectric tests that write real jpeg files into TestSupport's app folder, build
 * MyCreatedFiles, tap a grid item and follow the started intent into KK_Preview. They check which
 * files the grid lists and the swap to the placeholder when there are none. They check the share
 * intent for a named app and the one for the chooser, and both answers of the delete dialog. setUp
 * sets KK_Home's static screen size and makes sure the folder exists before every test, so each
 * test starts from the same static state.
 */
package com.zalvetro.ambedkarphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** "My creations" grid of saved .jpg files, and the preview that shares or deletes one. */
@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    private File folder;

    @Before
    public void setUp() throws ReflectiveOperationException {
        TestSupport.forgetFileProviderRoots();
        KK_Home.screenWidth = 1080;
        KK_Home.screenHeight = 1920;
        // This is the folder the grid scans and the preview's files live in; mkdirs leaves a
        // folder that already exists as it is.
        folder = TestSupport.appFolder();
        folder.mkdirs();
    }

    private File jpg(String name) throws IOException {
        File file = new File(folder, name);
        // A real 40x30 jpeg is written, so the preview's decode gives a bitmap whose size can be
        // checked.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static MyCreatedFiles grid() {
        // setup() drives create, start and resume, so the grid has already scanned the folder when
        // it is returned.
        return Robolectric.buildActivity(MyCreatedFiles.class).setup().get();
    }

    private static KK_Preview preview(MyCreatedFiles grid, int position) throws Exception {
        TestSupport.tapItem(grid.findViewById(R.id.card_recycler), position);
        // A tap makes the grid start an intent, and following that intent builds the KK_Preview it
        // names.
        return TestSupport.follow(TestSupport.nextStarted(grid));
    }

    private static void assertGrid(MyCreatedFiles grid, int count) {
        RecyclerView recycler = grid.findViewById(R.id.card_recycler);
        assertEquals(count, recycler.getAdapter().getItemCount());
        // Exactly one of the recycler and the R.id.image placeholder is visible: the list when the
        // count is above zero, the placeholder otherwise.
        assertEquals(count > 0 ? View.VISIBLE : View.GONE, recycler.getVisibility());
        assertEquals(count > 0 ? View.GONE : View.VISIBLE, grid.findViewById(R.id.image).getVisibility());
    }

    private static Intent shareVia(KK_Preview preview, int position) {
        preview.findViewById(R.id.btn_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        // Idling the main looper lets the item click run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.nextStarted(preview);
    }

    private static Dialog askDelete(KK_Preview preview) {
        preview.findViewById(R.id.btn_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("DELETE THIS IMAGE?", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        return dialog;
    }

    @Test
    public void gridListsLowercaseJpgsAndTapOpensTheirPreview() throws Exception {
        // Only a.jpg and b.jpg count among these four files. c.JPG shows that the extension match
        // is case-sensitive, and d.png is not a jpeg.
        jpg("a.jpg");
        jpg("b.jpg");
        jpg("c.JPG");
        Files.write(new File(folder, "d.png").toPath(), new byte[] {1, 2, 3});
        MyCreatedFiles grid = grid();
        assertGrid(grid, 2);
        RecyclerView recycler = grid.findViewById(R.id.card_recycler);
        assertEquals(3, ((StaggeredGridLayoutManager) recycler.getLayoutManager()).getSpanCount());

        KK_Preview preview = preview(grid, 1);
        String path = MyCreatedFiles.imagePaths.get(1);
        assertTrue(path.endsWith(".jpg"));
        // The same path must reach the preview's extra and MyCreatedFiles' static selection
        // fields.
        assertEquals(path, preview.getIntent().getStringExtra("final_image_path"));
        assertEquals(path, MyCreatedFiles.selectedPath);
        assertEquals(new File(path), MyCreatedFiles.selectedFile);
        assertEquals(1, MyCreatedFiles.selectedPosition);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) preview.findViewById(R.id.img_preview)).getDrawable();
        // The preview shows the file at its full 40x30 size.
        assertEquals(40, shown.getBitmap().getWidth());
        assertEquals(30, shown.getBitmap().getHeight());
    }

    @Test
    public void emptyOrMissingFolderShowsPlaceholderAndUpArrowFinishes() {
        // The grid shows zero items and the placeholder both when the folder is empty and, after
        // it is deleted, when it is missing.
        assertGrid(grid(), 0);
        folder.delete();
        MyCreatedFiles grid = grid();
        assertGrid(grid, 0);

        Toolbar toolbar = grid.findViewById(R.id.toolbar_album);
        // The toolbar's up arrow is found as its ImageButton child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(grid.isFinishing());
    }

    @Test
    public void shareSendsToTheNamedAppOrThroughTheChooser() throws Exception {
        File file = jpg("a.jpg");
        KK_Preview preview = preview(grid(), 0);

        // WHATSAPP's index in shareTargets must line up with "com.whatsapp" in sharePackages.
        Intent send = shareVia(preview, AppData.shareTargets.indexOf("WHATSAPP"));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the app's package name plus ".provider", and the uri ends with the
        // file's name.
        assertEquals("com.zalvetro.ambedkarphotoframes.provider", uri.getAuthority());
        assertEquals(file.getName(), uri.getLastPathSegment());

        // The last target takes the chooser branch: the wrapped SEND has no package but carries
        // the same stream uri.
        Intent chooser = shareVia(preview, AppData.shareTargets.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent wrapped = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, wrapped.getAction());
        assertNull(wrapped.getPackage());
        assertEquals(uri, wrapped.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteYesRemovesFileAndGridEntry() throws Exception {
        jpg("a.jpg");
        jpg("b.jpg");
        MyCreatedFiles grid = grid();
        KK_Preview preview = preview(grid, 0);
        // The file the preview shows is taken from MyCreatedFiles' static selection.
        File shown = MyCreatedFiles.selectedFile;

        Dialog dialog = askDelete(preview);
        TextView yes = dialog.findViewById(R.id.btn_close);
        assertEquals("YES", yes.getText().toString());
        yes.performClick();
        assertFalse(shown.exists());
        assertFalse(MyCreatedFiles.imagePaths.contains(shown.getPath()));
        // The open grid updates in place and shows one item left.
        assertGrid(grid, 1);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void deleteNoKeepsFileAndPreview() throws Exception {
        File file = jpg("a.jpg");
        MyCreatedFiles grid = grid();
        KK_Preview preview = preview(grid, 0);

        Dialog dialog = askDelete(preview);
        TextView no = dialog.findViewById(R.id.btn_cancel);
        assertEquals("NO", no.getText().toString());
        no.performClick();
        // NO closes only the dialog; the file stays on disk and in the grid.
        assertFalse(dialog.isShowing());
        assertTrue(file.exists());
        assertGrid(grid, 1);
        assertFalse(preview.isFinishing());
    }

    @Test
    public void deletingTheLastImageShowsThePlaceholder() throws Exception {
        jpg("a.jpg");
        MyCreatedFiles grid = grid();
        // YES on the only image leaves an empty grid, so the placeholder shows.
        askDelete(preview(grid, 0)).findViewById(R.id.btn_close).performClick();
        assertGrid(grid, 0);
    }
}
