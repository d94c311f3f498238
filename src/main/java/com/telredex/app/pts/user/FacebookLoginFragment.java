/*
 * Signs a user in with Facebook through Firebase and registers the account with the app server,
 * showing a wait animation in the meantime. onCreateView starts the Facebook login and registers a
 * callback; the login result reaches that callback through onActivityResult, which forwards it to
 * callbackManager. On success the Facebook access token becomes a Firebase credential. After
 * Firebase sign-in, a worker thread sends a Packet.Login to the server and copies the returned
 * AccountInfo into Pref. Outcomes are reported as RESULT_OK or RESULT_CANCELED through setResult,
 * except a blocked account, which opens BlockActivity, and a missing Firebase user, which first
 * retries the login once.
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

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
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

import java.util.Arrays;
import java.util.Calendar;

public class FacebookLoginFragment extends BaseFragment {
    /**
     * Wait animation, started at the end of onCreateView.
     */
    AnimationDrawable frameAnimation;
    /**
     * Created anew in each onCreateView; onActivityResult needs it to route the Facebook login
     * result to the registered callback.
     */
    CallbackManager callbackManager;
    FirebaseAuth mAuth;
    /**
     * Set once a login without a Firebase user has been retried, so a second such outcome cancels
     * instead of retrying again.
     */
    private boolean bReset = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater inflater2 = LayoutInflater.from(getContext());
        View view2 = inflater2.inflate(R.layout.loading, null);
        ImageView img_loading = (ImageView)view2.findViewById(R.id.img_loading);
        img_loading.setBackgroundResource(R.drawable.loding_animation);

        // The SDK is initialised before LoginManager is used below.
        FacebookSdk.sdkInitialize(getContext());

        mAuth = FirebaseAuth.getInstance();


        callbackManager = CallbackManager.Factory.create();

        // The login asks for public_profile and email and finishes later through onActivityResult,
        // so registering the callback after starting it still receives the result.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Facebook login was successful, authenticate with Firebase
                        AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());

                        // The completion listener is scoped to the activity, so Firebase removes
                        // it when that activity stops.
                        mAuth.signInWithCredential(credential)
                                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(@NonNull Task<AuthResult> task) {
                                        if (task.isSuccessful()) {
                                            // Sign in success, register the user with the server
                                            Log.d("facebook_login", "signInWithCredential:success");
                                            // The Facebook profile is read here and used later
                                            // only for the picture URL; if it is null, the picture
                                            // step fails inside its try block and is skipped.
                                            Profile	profile_before	=	Profile.getCurrentProfile();
                                            final	FirebaseUser mCurUser = mAuth.getCurrentUser();
                                            Thread thread = new Thread(new Runnable() {
                                                @Override
                                                @SuppressWarnings("unchecked")
                                                public void run() {


                                                    // The Firebase user can be null even after a
                                                    // successful task; that case takes the retry branch
                                                    // below.
                                                    if(mCurUser!=null) {
                                                        Packet.Login login = new Packet.Login();
                                                        login.id = mCurUser.getUid();
                                                        login.user_name = mCurUser.getDisplayName();
                                                        // The device's ANDROID_ID is sent as uuid.
                                                        login.uuid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

                                                        // A stored login_type marks an earlier login, so the
                                                        // request becomes a migration carrying the previous
                                                        // login_account as past_id. The email (or "" when
                                                        // Firebase has none), the FCM token and the language
                                                        // are filled only in this branch.
                                                        if((String)Pref.load(getContext(), "login_type")!=null){
                                                            login.req_type = "migration";
                                                            login.past_id = (String)Pref.load(getContext(), "login_account");
                                                            if(mCurUser.getEmail()==null){
                                                                login.sns_id = "";
                                                            }else
                                                                login.sns_id = mCurUser.getEmail();

                                                            login.fcmToken = FirebaseInstanceId.getInstance().getToken();
                                                            login.language = getResources().getConfiguration().locale.getLanguage();
                                                        }

                                                        try {
                                                            // A 180x180 profile picture is downloaded and sent
                                                            // as bytes; any failure, including a null profile,
                                                            // leaves imageData unset and the login goes on
                                                            // without it.
                                                            login.imageData = BitmapHelper.bitmapToByteArray(BitmapHelper.getBitmapFromURL(profile_before.getProfilePictureUri(180,180).toString()));
                                                        } catch (Exception e) {

                                                        }


                                                        login.user_type = AccountManager.TYPE_LOGIN_FACEBOOK;
                                                        final Packet lReq = new Packet(login);
                                                        try {
                                                            Packet lRes = SessionHolder.sendPacket("https://api.example:8443/connect", lReq);
                                                            final Packet.AccountInfo info = (Packet.AccountInfo) (lRes.getData());
                                                            // The session and stored profile are written only
                                                            // for a non-null AccountInfo. A null reply cancels
                                                            // with the login toast.
                                                            if (info != null) {
                                                                // The session is created from the request packet
                                                                // before any profile field is stored.
                                                                SessionHolder.createSession(lReq);

                                                                // Each AccountInfo field is saved under the key
                                                                // other screens read; for example info.id becomes
                                                                // "login_idx", which EditNickNameFragment sends when
                                                                // changing profile fields.
                                                                Pref.save(getActivity(), "login_type", AccountManager.TYPE_LOGIN_FACEBOOK);
                                                                Pref.save(getActivity(), "login_img_url", info.img_url);
                                                                Pref.save(getActivity(), "login_account", info.email);
                                                                Pref.save(getActivity(), "login_nick_name", info.nick);
                                                                Pref.save(getActivity(), "login_intro", info.introduce);
                                                                Pref.save(getActivity(), "login_homepage", info.homepage);
                                                                Pref.save(getActivity(), "cover_image", info.cover_url);
                                                                Pref.save(getActivity(), "session_info", info.sessionId);
                                                                //유저 인덱스 값
                                                                Pref.save(getActivity(), "login_idx", info.id);
                                                                //update 시간설정
                                                                Calendar	date	=	Calendar.getInstance();
                                                                // Time of this account refresh, in epoch
                                                                // milliseconds.
                                                                Pref.save(getActivity(), "long_update_account", date.getTimeInMillis());

                                                                //kong count
                                                                Pref.save(getActivity(), "pref_str_kong_count", String.valueOf(info.point));
                                                                //젤리
                                                                Pref.save(getActivity(), "pref_jelly",	info.wallet.jellies);

                                                                //멤버십
                                                                Pref.save(getActivity(), "pref_grade",	info.wallet.membership.grade);
                                                                // Records that this account signed in through
                                                                // Firebase.
                                                                Pref.save(getActivity(), "pref_is_firebase",	true);
                                                                Pref.save(getActivity(), "pref_role", info.wallet.membership.role);

                                                                // blockLevel 0 clears and 1 sets the upload block.
                                                                // Level 2 opens BlockActivity with the level,
                                                                // finishes the host activity and returns before
                                                                // setResult and the sign-up event. Any other value
                                                                // stores nothing and continues as a success.
                                                                if ( info.blockLevel == 0 )
                                                                    Pref.save(getActivity(), "pref_upload_block", false);
                                                                else if(info.blockLevel == 1)
                                                                    Pref.save(getActivity(), "pref_upload_block", true);
                                                                else if(info.blockLevel == 2){
                                                                    Intent intent = new Intent(getActivity(), BlockActivity.class);
                                                                    intent.putExtra("blockLevel", info.blockLevel);
                                                                    startActivity(intent);
                                                                    getActivity().finish();
                                                                    return;
                                                                }
                                                                // setResult is posted to the UI thread because this
                                                                // code runs on the worker thread.
                                                                getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        setResult(Activity.RESULT_OK, null);
                                                                    }
                                                                });
                                                                // The sign-up event is logged on the worker thread,
                                                                // after the result has been posted.
                                                                FirebaseAnalyticsTracker.SIGN_UP(getActivity());
                                                            } else {
                                                                showErrorToast();
                                                            }
                                                        } catch (Exception e) {

                                                            // Any exception cancels with the network toast while the
                                                            // fragment is attached. This includes a failed send and a
                                                            // reply whose wallet or membership is null.
                                                            final Activity activity = getActivity();
                                                            // Returns without a result when the fragment is
                                                            // detached, since there is no activity to show the
                                                            // toast.
                                                            if (activity == null) {
                                                                return;
                                                            }
                                                            activity.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(activity, R.string.network_unstable, Toast.LENGTH_SHORT).show();
                                                                    setResult(Activity.RESULT_CANCELED, null);
                                                                }
                                                            });
                                                        }
                                                    }else{
                                                        // The first time no Firebase user is found, the
                                                        // login restarts on the UI thread asking only for
                                                        // public_profile, and the callback registered above
                                                        // handles it again. A second occurrence cancels with
                                                        // the network toast.
                                                        if(bReset==false) {
                                                            getActivity().runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    bReset = true;
                                                                    LoginManager.getInstance().logInWithReadPermissions(FacebookLoginFragment.this, Arrays.asList("public_profile"));
                                                                }
                                                            });
                                                        }else{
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
                                            });

                                            thread.start();
                                        } else {
                                            // Sign in failed, logged and cancelled
                                            Log.w("facebook_login", "signInWithCredential:failure", task.getException());
                                            // A failed Firebase sign-in cancels with the login
                                            // toast, as do the Facebook cancel and error callbacks
                                            // below.
                                            showErrorToast();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {
                        showErrorToast();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        showErrorToast();
                    }
                });

        // The returned view is the wait layout; its img_loading background must be an
        // AnimationDrawable, or the cast throws.
        View layoutView = inflater.inflate(R.layout.view_login_wait, null);
        ImageView img_back_loading = (ImageView)layoutView.findViewById(R.id.img_loading);
        frameAnimation = (AnimationDrawable) img_back_loading.getBackground();
        frameAnimation.start();
        return layoutView;
    }


    /**
     * Shows the login-failure toast and cancels, both posted to the UI thread so the worker thread
     * can call it too; does nothing once the fragment is detached.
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
    /**
     * Forwards every activity result to callbackManager, which is how onSuccess, onCancel and
     * onError get called; an exception while forwarding is dropped, and the superclass still
     * receives the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }catch(Exception e){

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
