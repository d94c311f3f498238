/*
 * Tracks platform screens through application lifecycle callbacks, so exitApplication can finish
 * them all at once. Only activities implementing IAutoExit that are created after init are added,
 * and each is removed from the list when it is destroyed.
 */
package com.cocos.vs.base.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the platform's open screens, so that leaving the platform closes them all.
 */
public class ActivityStack {

    private static final List<Activity> activities = new ArrayList<>();
    private static boolean registered;

    /** Screens of the platform; the host app's own screens stay open on exit. */
    public interface IAutoExit {
        int getActivityTag();
    }

    public static void init(Application application) {
        // This guard stops the callbacks from being registered twice, which would add each screen
        // twice.
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Screens created before init are never tracked.
                if (activity instanceof IAutoExit) {
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing an activity that is not in the list does nothing, so screens that were
                // never added need no check.
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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
        });
    }

    public static void exitApplication() {
        // The loop runs over a copy, because finishing a screen can lead to onActivityDestroyed
        // removing it from the same list.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
