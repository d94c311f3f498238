// Stand-in for Kakao SDK v1's UserManagement: me() answers the profile of the one local account
// while the local Session is open, and "session closed" otherwise (on the main looper).
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;

import java.util.List;

public final class UserManagement {
    private static final UserManagement INSTANCE = new UserManagement();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UserManagement() {
    }

    public static UserManagement getInstance() {
        return INSTANCE;
    }

    public void me(List<String> propertyKeys, final MeV2ResponseCallback callback) {
        final boolean opened = Session.getCurrentSession().isOpened();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (opened) {
                    callback.onSuccess(new MeV2Response(1L, "local"));
                } else {
                    callback.onSessionClosed(new ErrorResult(-401, "session closed"));
                }
            }
        });
    }
}
