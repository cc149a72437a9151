/*
 * Exercises the home screen, KK_Home: where each button leads, how it behaves with no network and
 * with a refused storage permission, the catalogue lists and their install links, the banner, and
 * the exit dialog. setUp points the three catalogue URLs at local files and empties the two static
 * lists of uninstalled apps, because statics keep entries from earlier tests in the same JVM. Most
 * tests build home through home(), which drops whatever was started during setup. That way each
 * later nextStarted call sees only what the test's own click started.
 */
package com.zalvetro.ambedkarphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        TestSupport.useStandInCatalogue();
        AppData.uninstalledFreeApps.clear();
        AppData.uninstalledTopApps.clear();
    }

    /**
     * Only the offline case changes anything. A null active network makes the app see no
     * connection, while online relies on Robolectric's default connected network. It must be
     * called before home() so the screen sees the state when it is created.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Home as it shows after its permission request, which the tests answer themselves. */
    private static KK_Home home() {
        KK_Home home = Robolectric.buildActivity(KK_Home.class).setup().get();
        while (TestSupport.nextStarted(home) != null) ;
        return home;
    }

    private static String clickAndFollow(KK_Home home, int buttonId) {
        home.findViewById(buttonId).performClick();
        Intent intent = TestSupport.nextStarted(home);
        return intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void buttonsOpenWhatTheyName() {
        KK_Home home = home();
        assertEquals(After_Home.class.getName(), clickAndFollow(home, R.id.img_start));
        assertEquals(MyCreatedFiles.class.getName(), clickAndFollow(home, R.id.img_creation));
        assertEquals(Free_Apps_KK.class.getName(), clickAndFollow(home, R.id.img_freeapps));
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + home.getPackageName(), clickAndFollow(home, R.id.img_rate));
        assertEquals(Intent.ACTION_VIEW + " market://search?q=pub:Sample+Publisher", clickAndFollow(home, R.id.img_moreapps));

        home.findViewById(R.id.img_share).performClick();
        Intent chooser = TestSupport.nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share goes through a chooser that wraps an ACTION_SEND. The shared text must end with
        // this app's store id.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + home.getPackageName()));
    }

    @Test
    public void offlineButtonsShowNoInternetAndBackFinishes() {
        setOnline(false);
        KK_Home home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.text_no_net).getVisibility());
        // Offline, each of these four network buttons starts nothing and shows the no-internet
        // dialog instead. Closing it must dismiss it so that the next pass reads a fresh latest
        // dialog.
        for (int id : new int[]{R.id.img_freeapps, R.id.img_rate, R.id.img_share, R.id.img_moreapps}) {
            home.findViewById(id).performClick();
            assertNull(TestSupport.nextStarted(home));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("NO INTERNET!", ((TextView) dialog.findViewById(R.id.txt_nonet)).getText().toString());
            dialog.findViewById(R.id.btn_close).performClick();
            assertFalse(dialog.isShowing());
        }
        // Offline, back finishes at once with no exit dialog, unlike backOnlineAsksBeforeExit.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void refusedStoragePermissionAsksAgainUntilGranted() {
        ActivityController<KK_Home> controller = Robolectric.buildActivity(KK_Home.class).setup();
        KK_Home home = controller.get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        // Answers the permission request directly as denied (request code 0). A refusal must bring
        // up the permission dialog.
        home.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("STORAGE PERMISSION REQUIRED..!", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button opens this app's details page in system settings. The idle lets any
        // posted start run before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, TestSupport.nextStarted(home).getAction());

        // On resume, with the permission still missing, a new dialog must show. Its negative
        // button ends the app.
        controller.pause().resume();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void catalogueFillsListsDropsInstalledAppsAndOpensLinks() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.stickerbox";
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // Registers one catalogue package as installed. Of the four free apps only three then
        // count as uninstalled, while all four top apps stay uninstalled.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        KK_Home home = home();
        // The lists are only read after loadStage reaches 3, or after about 4 s of polling.
        TestSupport.waitForCatalogue();
        assertEquals(4, KK_Home.mainAppList.size());
        assertEquals(4, AppData.freeApps.size());
        assertEquals(3, AppData.uninstalledFreeApps.size());
        assertEquals(4, AppData.uninstalledTopApps.size());
        // KK_Apps_NotInstalled filters by installed state; its result must not hold the installed
        // package's link.
        assertTrue(KK_Home.KK_Apps_NotInstalled(AppData.freeApps).stream()
                .noneMatch(app -> app.getAppUrl().endsWith("=com.example.stickerbox")));

        // Advances the looper clock by 1 s so that delayed posts, including the one that shows the
        // top-app list, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView topApps = home.findViewById(R.id.recycler_topapps);
        assertEquals(View.VISIBLE, topApps.getVisibility());
        TestSupport.tapItem(topApps, 1);
        assertEquals("market://details?id=com.example.selfielight", TestSupport.nextStarted(home).getDataString());
        // Both a tap on the item and its install button open the store page for that item's
        // package.
        topApps.getLayoutManager().findViewByPosition(2).findViewById(R.id.btn_install_now).performClick();
        assertEquals("market://details?id=com.example.textonphoto", TestSupport.nextStarted(home).getDataString());

        home.findViewById(R.id.img_freeapps).performClick();
        Free_Apps_KK freeApps = TestSupport.follow(TestSupport.nextStarted(home));
        RecyclerView grid = freeApps.findViewById(R.id.recycler_freeapps);
        // The free-apps screen lists all four free apps, the installed one included, in catalogue
        // order. Position 1's button opens the installed package's link.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("Color Splash", ((TextView) grid.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.txt_app_name)).getText().toString());
        TestSupport.tapItem(grid, 3);
        assertEquals("market://details?id=com.example.photoblur", TestSupport.nextStarted(freeApps).getDataString());
        grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.btn_install_now).performClick();
        assertEquals("market://details?id=com.example.stickerbox", TestSupport.nextStarted(freeApps).getDataString());
    }

    @Test
    public void bannerIsAddedOnceAcrossResumes() {
        ActivityController<KK_Home> controller = Robolectric.buildActivity(KK_Home.class).setup();
        // Resuming again must not add a second banner; the frame holds exactly one child.
        controller.pause().resume();
        assertEquals(1, ((FrameLayout) controller.get().findViewById(R.id.kk_banner_frame)).getChildCount());
    }

    @Test
    public void backOnlineAsksBeforeExit() {
        KK_Home home = home();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Online, back opens an exit dialog whose native-ad frame holds no view. Cancel keeps the
        // app open, and close finishes it.
        assertEquals(0, ((FrameLayout) dialog.findViewById(R.id.id_native_ad)).getChildCount());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        assertTrue(home.isFinishing());
    }
}
