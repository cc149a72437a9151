package com.zalvetro.ambedkarphotoframes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * What the tests share: the stand-in catalogue, taps, and following a started activity.
 */
final class TestSupport {

    private TestSupport() {
    }

    /** Points KK_Home's three catalogue URLs at the stand-in catalogue in stubs/catalog. */
    static void useStandInCatalogue() {
        KK_Home.exitAppsUrl = new File("stubs/catalog/exitapps.xml").toURI().toString();
        KK_Home.freeAppsUrl = new File("stubs/catalog/freeapps.xml").toURI().toString();
        KK_Home.topAppsUrl = new File("stubs/catalog/topapps.xml").toURI().toString();
    }

    /** Runs the main looper until the catalogue's three stages have been read. */
    static void waitForCatalogue() throws InterruptedException {
        for (int i = 0; i < 200 && KK_Home.loadStage < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A finger put down and lifted at (x, y) of the view, as a tap. */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item at the adapter position of a laid-out RecyclerView. */
    static void tapItem(RecyclerView recycler, int position) {
        View item = recycler.getLayoutManager().findViewByPosition(position);
        tap(recycler, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
    }

    /** The next activity the given one started, or null. */
    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts and shows the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * FileProvider keeps the external storage root it first read; each Robolectric test has its
     * own, so a test that shares a file forgets the root of the one before.
     */
    static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static File appFolder() {
        return new File(android.os.Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
