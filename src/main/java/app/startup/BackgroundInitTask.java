package app.startup;

import app.util.CacheCleaner;

import android.app.Activity;

import com.cocos.vs.MainActivity;

/**
 * Clears the cache of the target activity when it is over the limit.
 */
public class BackgroundInitTask implements Runnable {

    public final MainActivity activity;

    public final Activity target;

    public BackgroundInitTask(MainActivity activity, Activity target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void run() {
        // A null target skips the work, and the cache is cleared only when it is over the limit.
        if (target != null) {
            if (CacheCleaner.isCacheOverLimit(target)) {
                CacheCleaner.clearCache(target);
            }
        }
    }
}
