// Stand-in for Kakao SDK v1's Session: a sign-in stand-in. open() signs in one plain local
// account (a local access token, no Kakao server) and tells the callbacks on the main looper,
// so the app's own login code goes on. Only a test's own call (failNextOpen) makes it fail.
package com.kakao.auth;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public final class Session {
    /** The access token of the one local account. */
    public static final String LOCAL_ACCESS_TOKEN = "local-kakao-account";

    private static final Session CURRENT = new Session();
    private static KakaoException nextOpenError;

    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String accessToken;

    private Session() {
    }

    public static Session getCurrentSession() {
        return CURRENT;
    }

    /** For tests: the next open() fails with this error instead of signing in. */
    public static synchronized void failNextOpen(KakaoException error) {
        nextOpenError = error;
    }

    public synchronized void addCallback(ISessionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public synchronized boolean isOpened() {
        return accessToken != null;
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    /** Opens from the kept token only: true (and the callbacks told) if a session is already open. */
    public boolean checkAndImplicitOpen() {
        if (!isOpened()) {
            return false;
        }
        notifyOpened(null);
        return true;
    }

    public void open(AuthType authType, Fragment fragment) {
        KakaoException error;
        synchronized (Session.class) {
            error = nextOpenError;
            nextOpenError = null;
        }
        synchronized (this) {
            if (error == null) {
                if (accessToken != null) {
                    return;
                }
                accessToken = LOCAL_ACCESS_TOKEN;
            }
        }
        notifyOpened(error);
    }

    public synchronized void close() {
        accessToken = null;
    }

    /** The stand-in starts no login activity, so no result is ever its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void notifyOpened(final KakaoException error) {
        final List<ISessionCallback> targets;
        synchronized (this) {
            targets = new ArrayList<>(callbacks);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ISessionCallback callback : targets) {
                    if (error == null) {
                        callback.onSessionOpened();
                    } else {
                        callback.onSessionOpenFailed(error);
                    }
                }
            }
        });
    }
}
