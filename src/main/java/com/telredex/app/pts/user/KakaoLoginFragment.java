/*
 * Shows a looping loading animation while it logs the user in through Kakao, turns the Kakao
 * session into a Firebase sign-in, and then registers that account with the app server.
 * onCreateView registers an ISessionCallback and opens the Kakao session. onSessionOpened hands
 * the Kakao access token to FirebaseAuth. A successful sign-in starts a worker thread that builds
 * a Packet.Login from the Firebase user, sends it, and copies the returned account fields into
 * Pref. Every path ends by reporting RESULT_OK or RESULT_CANCELED to the host through setResult,
 * except block level 2, which finishes the activity instead.
 */
package com.telredex.app.pts.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.Profile;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.activity.BlockActivity;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.app.pts.util.FirebaseAnalyticsTracker;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.iad.Packet;
import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.LoginButton;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class KakaoLoginFragment extends BaseFragment {
    private LoginButton btn_kakao_login;
    private ISessionCallback callback;
    FirebaseAuth mAuth;
    AnimationDrawable frameAnimation;

    /**
     * Set to true on the UI thread just before the one permitted reopen of the Kakao session. Once
     * it is true, a second null Firebase user ends the flow with a network_unstable toast and
     * RESULT_CANCELED.
     */
    private boolean bReset = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_login_wait, null);

        mAuth = FirebaseAuth.getInstance();
        ImageView imageview = (ImageView)view.findViewById(R.id.img_loading);
        // The cast requires img_loading's background to be an AnimationDrawable frame animation;
        // any other drawable throws ClassCastException here.
        frameAnimation = (AnimationDrawable)imageview.getBackground();
        frameAnimation.start();

        callback = new ISessionCallback() {
            @Override
            public void onSessionOpened() {
                // The Kakao access token is passed unchanged as the Firebase custom token. If
                // Firebase rejects it, the else branch logs the exception and calls
                // showErrorToast.
                String token = Session.getCurrentSession().getAccessToken();
                mAuth.signInWithCustomToken(token)
                    .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // This is the Facebook SDK's current profile, used only for the
                                // picture URL. If it is null, the resulting exception is swallowed
                                // by the empty catch below.
                                final Profile profile_before = Profile.getCurrentProfile();

                                final FirebaseUser profile = mAuth.getCurrentUser();
                                // Captured on the main thread so the worker can read ANDROID_ID
                                // and show the failure toast even if getActivity changes later.
                                final Activity activity = getActivity();

                                // sendPacket blocks, so the exchange runs off the main thread.
                                // Every UI change from here is posted back through runOnUiThread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(profile != null){
                                            Packet.Login login = new Packet.Login();
                                            login.id = profile.getUid();
                                            login.user_name = profile.getDisplayName();
                                            login.uuid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

                                            // A stored login_type means an account already logged
                                            // in on this device. The request is then sent as
                                            // "migration", carrying the previous login_account,
                                            // the email (or "" when null), the FCM token and the
                                            // locale language. Otherwise these fields keep
                                            // Packet.Login's defaults.
                                            if(((String)Pref.load(getContext(), "login_type")) != null){
                                                login.req_type = "migration";
                                                login.past_id = (String)Pref.load(getContext(), "login_account");
                                                if(profile.getEmail() == null){login.sns_id = "";   }
                                                else{   login.sns_id = profile.getEmail();  }
                                                login.fcmToken = FirebaseInstanceId.getInstance().getToken();
                                                login.language = getResources().getConfiguration().locale.getLanguage();
                                            }

                                            try{
                                                // Fetches a 180x180 profile picture and converts it
                                                // to bytes. Any failure leaves imageData unset, and
                                                // the login continues without a picture.
                                                login.imageData = BitmapHelper.bitmapToByteArray(BitmapHelper.getBitmapFromURL(profile_before.getProfilePictureUri(180, 180).toString()));
                                            }catch (Exception e){

                                            }

                                            login.user_type = AccountManager.TYPE_LOGIN_KAKAO;
                                            Packet packet = new Packet(login);
                                            try {
                                                Packet.AccountInfo data;
                                                // A null payload goes to showErrorToast
                                                // (not_checked_login). Any exception, including ones
                                                // thrown while storing the fields below, goes to the
                                                // catch, which shows network_unstable instead.
                                                data = (Packet.AccountInfo) SessionHolder.sendPacket("https://server.example:8443/connect", packet).getData();

                                                if(data != null) {
                                                    // The session is built from the same packet that was
                                                    // just sent. Saving login_type next means the
                                                    // following login on this device takes the migration
                                                    // branch.
                                                    SessionHolder.createSession(packet);
                                                    Pref.save(getActivity(), "login_type", AccountManager.TYPE_LOGIN_KAKAO);
                                                    Pref.save(getActivity(), "login_img_url", data.img_url);
                                                    Pref.save(getActivity(), "login_account", data.email);
                                                    Pref.save(getActivity(), "login_nick_name", data.nick);
                                                    Pref.save(getActivity(), "login_intro", data.introduce);
                                                    Pref.save(getActivity(), "login_homepage", data.homepage);
                                                    Pref.save(getActivity(),"cover_image",data.cover_url);
                                                    Pref.save(getActivity(), "session_info", data.sessionId);
                                                    Pref.save(getActivity(), "login_idx", data.id);
                                                    Calendar cal = Calendar.getInstance();
                                                    // Stores the moment of this account refresh as epoch
                                                    // milliseconds.
                                                    Pref.save(getActivity(), "long_update_account", cal.getTimeInMillis());
                                                    Pref.save(getActivity(), "pref_str_kong_count", String.valueOf(data.point));

                                                    // data.wallet and data.wallet.membership are
                                                    // dereferenced directly. If either is null, the
                                                    // exception lands in the catch and is reported as
                                                    // network_unstable.
                                                    Pref.save(getActivity(), "pref_jelly", data.wallet.jellies);
                                                    Pref.save(getActivity(), "pref_grade", data.wallet.membership.grade);
                                                    Pref.save(getActivity(), "pref_is_firebase", true);
                                                    Pref.save(getActivity(), "pref_role", data.wallet.membership.role);

                                                    // blockLevel 0 clears the upload block, and 1 sets
                                                    // it. Level 2 opens BlockActivity with the level and
                                                    // finishes the host, returning before setResult and
                                                    // analytics run. Any other value leaves
                                                    // pref_upload_block unchanged and continues as a
                                                    // success.
                                                    if(data.blockLevel == 0)
                                                        Pref.save(getActivity(), "pref_upload_block", false);
                                                    else if(data.blockLevel == 1) {
                                                        Pref.save(getActivity(), "pref_upload_block", true);
                                                    }
                                                    else if(data.blockLevel == 2) {
                                                        Intent intent = new Intent(getActivity(), BlockActivity.class);

                                                        intent.putExtra("blockLevel", data.blockLevel);

                                                        startActivity(intent);
                                                        getActivity().finish();
                                                        return;
                                                    }
                                                    // Only setResult is posted to the UI thread. The
                                                    // SIGN_UP analytics call below runs on the worker
                                                    // thread right away, without waiting for it.
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            setResult(Activity.RESULT_OK, null);
                                                        }
                                                    });
                                                    FirebaseAnalyticsTracker.SIGN_UP(getActivity());
                                                } else {
                                                    showErrorToast();
                                                }
                                            } catch (Exception e) {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(activity, R.string.network_unstable, Toast.LENGTH_SHORT).show();
                                                        setResult(Activity.RESULT_CANCELED, null);
                                                    }
                                                });
                                            }

                                        }else {
                                            // Retry the Kakao login once before giving up
                                            if(!bReset) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        bReset = true;
                                                        // Passing the fragment makes the Kakao login result
                                                        // come back through this fragment's
                                                        // onActivityResult.
                                                        Session.getCurrentSession().open(AuthType.KAKAO_TALK, KakaoLoginFragment.this);
                                                    }
                                                });
                                            }
                                            else{
                                                // Second null user after the retry: give up with
                                                // network_unstable and RESULT_CANCELED.
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
                                                        setResult(Activity.RESULT_CANCELED, null);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }).start();
                            } else {
                                Log.w("kakao_login", "signInWithCredential:failure", task.getException());
                                showErrorToast();
                            }
                        }
                    });
            }

            @Override
            public void onSessionOpenFailed(KakaoException exception) {
                // A Kakao open failure ends the same way as a Firebase failure: a
                // not_checked_login toast and RESULT_CANCELED.
                showErrorToast();
            }
        };

        // The callback must be registered before the session is opened, or onSessionOpened would
        // never reach this fragment.
        Session.getCurrentSession().addCallback(callback);
        // checkAndImplicitOpen reuses a cached Kakao session if one is available. The next line
        // then requests an explicit KakaoTalk login with this fragment as the result target.
        Session.getCurrentSession().checkAndImplicitOpen();
        Session.getCurrentSession().open(AuthType.KAKAO_TALK, this);

        return view;
    }

    /**
     * Safe to call from any thread because the work is posted to the UI thread. It returns
     * silently when the fragment has no activity, so a detached fragment sets no result.
     */
    private void showErrorToast()
    {

        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(getContext(), R.string.not_checked_login, Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_CANCELED, null);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the callback so later session events do not call into a destroyed fragment.
        Session.getCurrentSession().removeCallback(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the Kakao session consumes the result (returns true), the base class never sees it.
        // Any other request code falls through to super.
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks Kakao's user API for only the nickname, profile image and account email. Failures are
     * just logged, and success removes this fragment's session callback.
     */
    private void requestMe()
    {
        List<String> keys = new ArrayList<>();
        keys.add("properties.nickname");
        keys.add("properties.profile_image");
        keys.add("kakao_account.email");

        UserManagement.getInstance().me(keys, new MeV2ResponseCallback() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                String message = "failed to get user info. msg=" + errorResult;

                Logger.d(message);

            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                Log.d("error", errorResult.getErrorMessage());
            }

            @Override
            public void onSuccess(MeV2Response result) {
                // Removing the callback stops further onSessionOpened calls into this fragment.
                Session.getCurrentSession().removeCallback(KakaoLoginFragment.this.callback);
            }


        });
    }
}
