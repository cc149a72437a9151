/*
 * Launches the app from KK_Start and checks that it creates the interstitial, starts KK_Home and
 * finishes itself. It then follows the intent to the home screen, waits until the catalogue is
 * read, and checks that the top-app list shows four entries. Along the way it prints whether each
 * home button is shown and the names of the top apps laid out.
 */
package com.zalvetro.ambedkarphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app as a launch does: KK_Start, then KK_Home with the stand-in catalogue. The README's
 * start command runs this test alone and reads what it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchOpensHomeWithTopApps() throws Exception {
        // This has to run before KK_Home is built, since the catalogue URLs are read when home
        // loads.
        TestSupport.useStandInCatalogue();
        KK_Start start = Robolectric.buildActivity(KK_Start.class).setup().get();
        // Right after setup, the start screen is already finishing, and its intent to home is the
        // first one queued.
        assertTrue(start.isFinishing());
        assertNotNull(KK_Start.interstitialAd);
        Intent home = TestSupport.nextStarted(start);
        assertEquals(KK_Home.class.getName(), home.getComponent().getClassName());

        KK_Home homeScreen = TestSupport.follow(home);
        TestSupport.waitForCatalogue();
        // Gives delayed callbacks 1 s of looper time, so the top-app list becomes visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView topApps = homeScreen.findViewById(R.id.recycler_topapps);
        assertEquals(View.VISIBLE, topApps.getVisibility());
        assertEquals(4, topApps.getAdapter().getItemCount());
        System.out.println("Home screen of " + homeScreen.getString(R.string.app_name) + ":");
        for (int id : new int[] {R.id.img_start, R.id.img_creation, R.id.img_freeapps, R.id.img_rate, R.id.img_share, R.id.img_moreapps}) {
            View button = homeScreen.findViewById(id);
            // isShown is true only if the button and all its ancestors are visible and attached,
            // which is stricter than its own visibility.
            System.out.println("  button " + homeScreen.getResources().getResourceEntryName(id) + ": "
                    + (button != null && button.isShown() ? "shown" : "not shown"));
        }
        // Counts only the children laid out, which can be fewer than the adapter's four items.
        for (int i = 0; i < topApps.getChildCount(); i++) {
            TextView name = topApps.getChildAt(i).findViewById(R.id.txt_app_name);
            System.out.println("  top app: " + name.getText());
        }
        assertFalse(homeScreen.isFinishing());
    }
}
