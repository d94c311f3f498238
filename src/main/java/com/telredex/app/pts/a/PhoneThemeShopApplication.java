/*
 * Sets up SDKs when the process starts and gives process-wide static access to the application
 * context, resources, a Handler and UI-thread helpers. onCreate records the current thread and
 * process ids, and isUiThread compares the caller's thread with that id to decide whether
 * runOnUiThread runs directly or posts to the handler. The static getters return useful values
 * only after onCreate; before that, getContext throws and getRes returns null.
 */
package com.telredex.app.pts.a;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.cocos.vs.platform.CKGameSDK;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telredex.app.pts.util.Cons;
import com.kakao.auth.ApprovalType;
import com.kakao.auth.AuthType;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.ISessionConfig;
import com.kakao.auth.KakaoAdapter;
import com.kakao.auth.KakaoSDK;
import com.nhn.couponad.base.AdNetwork;
import com.toast.android.ToastSdk;

public class PhoneThemeShopApplication extends MultiDexApplication {
    private final static String TAG = "PhoneThemeShopApplication";

    protected static Context mContext;
    protected static float mScreenDensity;

    /**
     * The no-argument Handler binds to the Looper of the thread that loads this class. getHandler
     * falls back to the main Looper only if this field is null.
     */
    protected static Handler mHandler = new Handler();
    public final static int LaunchMode = 1;

    protected static int sTid = -1;
    protected static int sPid = -1;

    private static Resources res;
    public static FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void attachBaseContext(Context base) {
        // SplitCompat and MultiDex are installed before onCreate, so code that runs afterwards can
        // load classes from the extra dex and split files.
        super.attachBaseContext(base);
        SplitCompat.install(this);
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        res = getResources();
        // mContext is assigned before this call because the adapter's getApplicationContext
        // returns it.
        KakaoSDK.init(new KakaoSDKAdapter());
        // SDK 초기화
        ToastSdk.initialize(this);
        CKGameSDK.supportWebviewMultiProcess(this);

        AdNetwork.config(this, "PHONETHEMA");

        // onCreate runs on the main thread, so sTid holds the main thread's id. Until then it is
        // -1, so isUiThread returns false.
        sTid = android.os.Process.myTid();
        sPid = android.os.Process.myPid();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public static Resources getRes() {
        return res;
    }

    public static Handler getHandler() {
        if(mHandler == null)
            mHandler = new Handler(Looper.getMainLooper());
        return mHandler;
    }

    public static Context getContext() {
        if (mContext == null) {
            throw new RuntimeException("PhoneThemeShopApplication Context null");
        }
        return mContext;
    }

    /**
     * Runs r synchronously when already on the recorded UI thread; otherwise it queues r behind
     * pending messages on the handler.
     */
    public static void runOnUiThread(Runnable r) {
        Handler handler = getHandler();
        if(handler==null) {
            Cons.log( TAG, "runOnUiThread fail - sLauncherActivity is null");
            return;
        }
        if (isUiThread()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /**
     * Always posts, even from the UI thread, so r runs no sooner than delayMillis.
     */
    public static void runOnUiThread(Runnable r, long delayMillis) {
        if(getHandler()==null) {
            Cons.log( TAG, "runOnUiThread fail - sLauncherActivity is null");
            return;
        }
        getHandler().postDelayed(r, delayMillis);
    }

    public static boolean isUiThread() {
        return sTid == android.os.Process.myTid();
    }

    /**
     * Configures Kakao login to offer all Kakao auth types, with individual approval, no webview
     * timer, secure mode off and form data saved.
     */
    private static class KakaoSDKAdapter extends KakaoAdapter {
        @Override
        public ISessionConfig getSessionConfig() {
            return new ISessionConfig() {
                @Override
                public AuthType[] getAuthTypes() {
                    return new AuthType[] {AuthType.KAKAO_LOGIN_ALL};
                }

                @Override
                public boolean isUsingWebviewTimer() {
                    return false;
                }

                @Override
                public boolean isSecureMode() {
                    return false;
                }

                @Override
                public ApprovalType getApprovalType() {
                    return ApprovalType.INDIVIDUAL;
                }

                @Override
                public boolean isSaveFormData() {
                    return true;
                }
            };
        }

        @Override
        public IApplicationConfig getApplicationConfig() {
            return new IApplicationConfig() {
                @Override
                public Context getApplicationContext() {
                    return mContext;
                }
            };
        }
    }
}
