/*
 * A base activity that keeps a list of LifeCycleListener objects. After the framework's own
 * onCreate, onStart, onStop or onDestroy has run, it calls the matching method on each listener in
 * the order they were added. CropImage extends it.
 */
package com.zalvetro.ambedkarphotoframes;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Activity that tells its listeners when it is created, started, stopped and destroyed.
 */
public class MonitoredActivity extends Activity {

    /**
     * Listeners are called in the order they were added.
     */
    private final ArrayList<LifeCycleListener> listeners = new ArrayList<>();

    public interface LifeCycleListener {
        void onActivityCreated(MonitoredActivity activity);

        void onActivityDestroyed(MonitoredActivity activity);

        void onActivityStarted(MonitoredActivity activity);

        void onActivityStopped(MonitoredActivity activity);
    }

    /**
     * These are empty implementations, so a listener can override only the events it cares about.
     */
    public static class LifeCycleAdapter implements LifeCycleListener {
        @Override
        public void onActivityCreated(MonitoredActivity activity) {
        }

        @Override
        public void onActivityDestroyed(MonitoredActivity activity) {
        }

        @Override
        public void onActivityStarted(MonitoredActivity activity) {
        }

        @Override
        public void onActivityStopped(MonitoredActivity activity) {
        }
    }

    public void addLifeCycleListener(LifeCycleListener listener) {
        // contains uses equals, so a listener added twice is still called once per event.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeLifeCycleListener(LifeCycleListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    // A copy is walked, since a listener may remove itself while it is told.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (LifeCycleListener listener : new ArrayList<>(listeners)) listener.onActivityCreated(this);
    }

    @Override
    protected void onDestroy() {
        // Listeners hear of the destroy only after the framework's teardown has run.
        super.onDestroy();
        for (LifeCycleListener listener : new ArrayList<>(listeners)) listener.onActivityDestroyed(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifeCycleListener listener : new ArrayList<>(listeners)) listener.onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifeCycleListener listener : new ArrayList<>(listeners)) listener.onActivityStopped(this);
    }
}
