/*
 * Signs the user in with a Google account, exchanges that account for a Firebase credential, then
 * logs into the app server and caches the returned account data in preferences. onCreateView
 * builds the GoogleSignInClient, launches the sign-in activity at once, and shows a looping wait
 * animation. onActivityResult passes the chosen account to firebaseAuthWithGoogle, whose
 * completion listener sends a Login packet on a worker thread. The outcome is reported through
 * setResult with RESULT_OK or RESULT_CANCELED. A server block level of 2 instead opens
 * BlockActivity and finishes the current activity. bReset persists across attempts and allows one
 * automatic sign-in retry when Firebase returns no current user.
 */
package com.telredex.app.pts.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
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

/**
 * Acts only as a waiting screen; the host learns the login outcome through setResult, inherited
 * from BaseFragment.
 */
public class GoogleLoginFragment extends BaseFragment {

    /***
     * Firebase 의 Authentication 과 연동할때 쓰는 인스턴스 객체.
     */
    FirebaseAuth mAuth;

    /**
     * 구글 로그인을 1회 다시 요청했었는지를 기억한다
     */
    private boolean bReset = false;

    // login_wait_animation
    AnimationDrawable frameAnimation;


    /**
     * Links startActivityForResult to onActivityResult; both the first launch and the one retry
     * use this code.
     */
    int RC_SIGN_IN = 100;

    /**
     * Kept as a field so the retry can request a fresh sign-in intent.
     */
    GoogleSignInClient mGoogleSignInClient;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Firebase's shared auth instance; firebaseAuthWithGoogle signs in through it and reads
        // the current user from it.
        mAuth = FirebaseAuth.getInstance();

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getActivity().getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

        // Sign-in starts while the view is still being created, so the account picker appears as
        // soon as the screen opens.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);

        View v = inflater.inflate(R.layout.view_login_wait, null);
        ImageView img_loading = (ImageView) v.findViewById(R.id.img_loading);
        // The ImageView's background in the layout must be an AnimationDrawable, or this cast
        // throws.
        frameAnimation = (AnimationDrawable) img_loading.getBackground();
        frameAnimation.start();
        return v;
    }

    /**
     * 로그인 실패시 토스트를 표시하고, 로그인 실패 플래그를 Setting 한다
     */
    private void showErrorToast() {
       // Posts to the UI thread so it can be called from a worker thread, while the screen is open.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The outer catch swallows any other exception, so super.onActivityResult still runs.
        try {
            if (requestCode == RC_SIGN_IN) {
                // getResult throws ApiException when sign-in was cancelled or failed, and that
                // case is reported as RESULT_CANCELED.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // Google Sign In was successful, authenticate with Firebase
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    firebaseAuthWithGoogle(account);
                } catch (ApiException e) {
                    setResult(Activity.RESULT_CANCELED, null);
                }
            }
        } catch (Exception e){
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("google_login", "firebaseAuthWithGoogle:" + acct.getId());

        // Only the ID token is passed; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("google_login", "signInWithCredential:success");

                            final FirebaseUser profile = mAuth.getCurrentUser();
                            // ANDROID_ID is read on the main thread before the worker starts and
                            // is sent as the request's uuid.
                            final String androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                            // Server login and the photo download block, so they run on a separate
                            // thread.
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if(profile != null) {
                                        Packet.Login loginRequest = new Packet.Login();
                                        loginRequest.id = profile.getUid();
                                        loginRequest.user_name = profile.getDisplayName();
                                        loginRequest.uuid = androidId;

                                        try {
                                            // Any failure here, including a missing photo URL, is
                                            // swallowed and leaves imageData unset, so login
                                            // continues without an image.
                                            Bitmap userImage = BitmapHelper.getBitmapFromURL(profile.getPhotoUrl().toString());
                                            byte[] imageData = BitmapHelper.bitmapToByteArray(userImage);
                                            loginRequest.imageData = imageData;
                                        } catch (Exception e) {
                                        }

                                        // A saved login_type means this device logged in before,
                                        // so the request becomes a migration that carries the
                                        // previous account, email, FCM token and language;
                                        // first-time logins send none of these.
                                        String lastLogin = (String) Pref.load(getContext(), "login_type");
                                        if (lastLogin != null) {
                                            loginRequest.req_type = "migration";
                                            loginRequest.past_id = (String) Pref.load(getContext(), "login_account");
                                            if(profile.getEmail() == null) {
                                                // A missing email is sent as an empty string rather
                                                // than null.
                                                loginRequest.sns_id = "";
                                            } else {
                                                loginRequest.sns_id = profile.getEmail();
                                            }

                                            loginRequest.fcmToken = FirebaseInstanceId.getInstance().getToken();
                                            loginRequest.language = getResources().getConfiguration().locale.getLanguage();
                                        }

                                        loginRequest.user_type = AccountManager.TYPE_LOGIN_GOOGLE;
                                        final Packet<Packet.Login> loginPacket = new Packet<>(loginRequest);
                                        try {
                                            Packet<Packet.AccountInfo> loginResp = SessionHolder.sendPacket("https://api.server.example:8443/connect", loginPacket);
                                            Packet.AccountInfo accountInfo = loginResp.getData();
                                            // Null account data means the server refused the
                                            // login, which ends in the error toast.
                                            if (accountInfo != null) {
                                                // The session is built from the request packet, not
                                                // from the response.
                                                SessionHolder.createSession(loginPacket);
                                                // 로그인 타입을 저장
                                                Pref.save(getActivity(), "login_type", AccountManager.TYPE_LOGIN_GOOGLE);
                                                // 프로필 이미지 주소를 저장함
                                                Pref.save(getActivity(), "login_img_url", accountInfo.img_url);
                                                // 계정 정보를 저장한다
                                                Pref.save(getActivity(), "login_account", accountInfo.email);
                                                // 닉네임을 저장한다
                                                Pref.save(getActivity(), "login_nick_name", accountInfo.nick);
                                                // 자기소개를 저장한다
                                                Pref.save(getActivity(), "login_intro", accountInfo.introduce);
                                                // 홈페이지를 저장한다
                                                Pref.save(getActivity(), "login_homepage", accountInfo.homepage);
                                                Pref.save(getActivity(), "cover_image", accountInfo.cover_url);
                                                // 세션 정보를 저장한다.
                                                Pref.save(getActivity(), "session_info", accountInfo.sessionId);
                                                // 계정의 Index 값을 저장한다
                                                Pref.save(getActivity(), "login_idx", accountInfo.id);

                                                // 계정 정보를 갱신한 현재 시간을 저장한다.
                                                long lCurrentTime;
                                                // Milliseconds since the epoch at the moment of this
                                                // refresh, stored under long_update_account.
                                                Calendar calendar = Calendar.getInstance();
                                                lCurrentTime = calendar.getTimeInMillis();

                                                Pref.save(getActivity(), "long_update_account", lCurrentTime);


                                                // Points are stored as a string, while jellies,
                                                // grade and role come from the nested wallet and
                                                // membership objects.
                                                Pref.save(getActivity(), "pref_str_kong_count",
                                                        String.valueOf(accountInfo.point));

                                                Pref.save(getActivity(), "pref_jelly", accountInfo.wallet.jellies);
                                                // socialGrade
                                                Pref.save(getActivity(), "pref_grade", accountInfo.wallet.membership.grade);
                                                // socialRole
                                                Pref.save(getActivity(), "pref_role",  accountInfo.wallet.membership.role);
                                                Pref.save(getActivity(), "pref_is_firebase", true);


                                                // 차단 수준에 따라 처리하고, 로그인 성공 결과를 전달한다
                                                if (accountInfo.blockLevel == 0) {
                                                    Pref.save(getActivity(), "pref_upload_block", false);
                                                } else if (accountInfo.blockLevel == 1) {
                                                    Pref.save(getActivity(), "pref_upload_block", true);
                                                } else if (accountInfo.blockLevel == 2) {
                                                    Intent intent = new Intent(getActivity(), BlockActivity.class);
                                                    intent.putExtra("blockLevel", accountInfo.blockLevel);
                                                    startActivity(intent);
                                                    getActivity().finish();
                                                    return;
                                                }
                                                // RESULT_OK is posted to the UI thread.
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setResult(Activity.RESULT_OK, null);
                                                    }
                                                });
                                                // A SIGN_UP analytics event is sent after every
                                                // successful login, not only the first.
                                                FirebaseAnalyticsTracker.SIGN_UP(getActivity());
                                            } else {
                                                showErrorToast();
                                            }
                                        } catch (Exception e) {
                                            // Network or parsing exceptions end the attempt as
                                            // RESULT_CANCELED without a toast.
                                            setResult(Activity.RESULT_CANCELED, null);
                                        }
                                    }
                                    else
                                    {
                                        // On the first missing user, the flag is set on the UI
                                        // thread and sign-in is launched again; its result
                                        // re-enters onActivityResult with the same request code. A
                                        // second miss shows a toast and cancels.
                                        if(bReset == false) {
                                            // 현재 사용자가 없으면 1회에 한해 다시 로그인을 요청한다.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    bReset = true;
                                                    startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
                                                }
                                            });
                                        }
                                        else
                                        {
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
                            t.start();
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w("google_login", "signInWithCredential:failure", task.getException());
                            // A rejected Firebase credential ends the attempt with a network toast
                            // and RESULT_CANCELED.
                            Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
                            setResult(Activity.RESULT_CANCELED, null);
                        }
                    }
                });
    }
}
