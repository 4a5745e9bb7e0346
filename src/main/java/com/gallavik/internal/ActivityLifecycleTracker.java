/*
 * startTrack registers one lifecycle callback that overwrites a shared static reference on each
 * create and resume and clears it on destroy, and getCurrentActivity reads that reference. It must
 * run before the activities of interest are created, and until one is seen, or after the held one
 * is destroyed or collected, the result is null.
 */
package com.gallavik.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity last created or resumed, until it is destroyed. A weak reference, so the
 * tracker never keeps a finished activity alive.
 */
public class ActivityLifecycleTracker {
    /**
     * An empty reference at start, so get() returns null instead of failing.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static void startTrack(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Compared by identity: when A is resumed, then B is created and resumed, A's
                // later destroy leaves B held.
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }
}
