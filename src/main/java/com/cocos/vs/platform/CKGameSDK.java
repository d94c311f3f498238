package com.cocos.vs.platform;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.webkit.WebView;

import app.util.GameNavigator;

/**
 * The host's entry to the game platform: keeps the launch settings and opens the platform's start
 * screen through GameNavigator.
 */
public class CKGameSDK {

    private static CocosConfig config = new CocosConfig();

    /**
     * The game screens may run in another process of the app; WebView needs its own data
     * directory there (API 28+).
     */
    public static void supportWebviewMultiProcess(Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (processName != null && !processName.equals(application.getPackageName())) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    public static void init(CocosConfig cocosConfig) {
        config = cocosConfig;
    }

    public static CocosConfig getConfig() {
        return config;
    }

    public static void startHomeActivity(Activity activity) {
        GameNavigator.startHome(activity);
    }

    /** Opens one game by its key: the platform's start screen logs in, then opens that game. */
    public static void startGameActivity(Activity activity, String gameKey) {
        config.setGameId(gameKey);
        GameNavigator.startGame(activity);
    }
}
