/*
 * TimerTask that, when it fires, sets MainActivity's static exit-pending flag back to false.
 */
package app.main.ui;

import com.cocos.vs.main.module.main.MainActivity;

import java.util.TimerTask;

public class HideSplashTask extends TimerTask {
    public final MainActivity activity;
    public HideSplashTask(MainActivity a) { this.activity = a; }

    @Override public void run() {
        MainActivity.setExitPending(Boolean.valueOf(false));
    }
}
