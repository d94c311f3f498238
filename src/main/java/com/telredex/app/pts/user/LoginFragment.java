/*
 * Email-and-password login screen. A password watcher enables the login button only for 8–32
 * characters with no spaces. login() checks the email format, then a worker thread AES-encodes the
 * id, sends a Packet.Login, and maps the server's result code to a message for mHandler. The
 * handler runs on the thread that created the fragment: it hides the progress dialog, shows a
 * toast, and on success returns RESULT_OK to the host. Separate links open the find-password and
 * sign-up fragments.
 */
package com.telredex.app.pts.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.util.AES256Util;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.viewhelper.ClearableEditText;
import com.telredex.packet.iad.Packet;

public class LoginFragment extends BaseFragment implements View.OnClickListener{
    private ClearableEditText mEdtId;
    private ClearableEditText mEdtPw;
    private View mThisView;
    private TitleBar mTitleBar;
    private FrameLayout mTitleBarLayout;

    /**
     * Codes the worker thread posts to mHandler. Only their distinctness matters.
     */
    public static final int MSG_INVALID_ID = 1;
    public static final int MSG_PASSWORD_ERROR = 2;
    public static final int MSG_LOGIN_SUCESS = 3;
    public static final int MSG_UNKNOWN = 4;
    public static final int MSG_NETWORK_ERROR = 5;

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the fragment, so toasts
     * and setResult run there. Every message first hides the dialog shown by login(). The catch
     * keeps a reply that arrives after detach, when getActivity() is null, from crashing.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            try {
                hideProgressDialog();
                switch (msg.what) {
                    case MSG_INVALID_ID:
                        Toast.makeText(getActivity(), R.string.invaild_id, Toast.LENGTH_SHORT).show();
                        break;
                    case MSG_PASSWORD_ERROR:
                        Toast.makeText(getActivity(), R.string.invaild_pw, Toast.LENGTH_SHORT).show();
                        break;
                    case MSG_UNKNOWN:
                        Toast.makeText(getActivity(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
                        break;
                    case MSG_LOGIN_SUCESS:
                        Toast.makeText(getActivity(), R.string.sucess_login, Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK, null);
                        break;
                    case MSG_NETWORK_ERROR:
                        Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Returning false also lets Handler.handleMessage run, which does nothing by default.
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.view_login_pts_layout, null);

        mEdtId = (ClearableEditText)mThisView.findViewById(R.id.edt_id);
        mEdtPw = (ClearableEditText)mThisView.findViewById(R.id.edt_pw);
        mEdtPw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Length is measured after trimming, so outer spaces are ignored but inner ones
                // disable the button. For example, "abcd1234" (8 chars) enables it, while "abcd
                // 1234" fails on the space.
                String pw = mEdtPw.getText().toString().trim();
                if (pw.length()<8||pw.length()>32||pw.contains(" ")){
                    mThisView.findViewById(R.id.btn_login).setEnabled(false);
                }else{
                    mThisView.findViewById(R.id.btn_login).setEnabled(true);
                }
            }
        });

        // Starts disabled because an empty password fails the length rule.
        mThisView.findViewById(R.id.btn_login).setEnabled(false);
        mThisView.findViewById(R.id.btn_login).setOnClickListener(this);
        mThisView.findViewById(R.id.txt_findpw).setOnClickListener(this);
        mThisView.findViewById(R.id.btn_sign).setOnClickListener(this);

        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitleName(getString(R.string.login));
        mTitleBar.showLine();
        mTitleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
            @Override
            public void onLeftAction() {
                getActivity().onBackPressed();
            }

            @Override
            public void onRightAction() {

            }
        });

        mTitleBarLayout = mThisView.findViewById(R.id.title_layout);
        mTitleBarLayout.addView(mTitleBar);

        return mThisView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_login) {
            login();
        } else if (id == R.id.txt_findpw) {
            startFragment(FindPasswordFragment.class, null);
        } else if (id == R.id.btn_sign) {
            startFragment(SignFragment.class, null);
        }
    }

    private void login(){
        final String id = mEdtId.getText().toString().trim();
        final String pw = mEdtPw.getText().toString().trim();

        if (!Patterns.EMAIL_ADDRESS.matcher(id).matches()||id.contains(" ")){
            Toast.makeText(getActivity(), R.string.invaild_email, Toast.LENGTH_SHORT).show();
            return;
        }
        // Repeats the watcher's rule. It returns without a toast because the button is already
        // disabled whenever this fails.
        if ( pw.length()<8||pw.length()>32||pw.contains(" ")){
            return;
        }
        showProgressDialog();
        // Captured on the main thread for the Pref writes made on the worker thread.
        final Activity activity = getActivity();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Packet.Login login = new Packet.Login();
                try {
                    // If encoding throws, login.id stays unset and isEncode stays false, but the
                    // request is still sent.
                    AES256Util util = new AES256Util();
                    login.id = util.aesEncode(id);
                    login.isEncode = true;
                }catch (Exception e){
                    e.printStackTrace();
                }
                login.user_type = AccountManager.TYPE_LOGIN_PTS;
                login.pw = pw;
                Packet packet = new Packet(login);
                try {
                    Packet.AccountInfo data;
                    data = (Packet.AccountInfo) SessionHolder.sendPacket("https://server.example:8443/connect", packet).getData();

                    if (data != null) {
                        // Server codes: "0" means success, "600" an unknown id, "500" a wrong
                        // password, and anything else is unknown. A null payload, a null result
                        // string or any exception is reported as a network error.
                        if (data.result.equals("0")) {
                            SessionHolder.createSession(packet);
                            Log.d("tag", "result email " + data.email);
                            // Saves the plain trimmed email, not the encoded id that was sent.
                            // cover_image comes from back_url in this flow.
                            Pref.save(activity, "login_account", id);
                            Pref.save(activity, "login_type", AccountManager.TYPE_LOGIN_PTS);
                            Pref.save(activity, "login_img_url", data.img_url);
                            Pref.save(activity, "login_nick_name", data.nick);
                            Pref.save(activity, "login_intro", data.introduce);
                            Pref.save(activity, "login_homepage", data.homepage);
                            Pref.save(activity, "cover_image", data.back_url);
                            Pref.save(activity, "session_info", data.sessionId);
                            Pref.save(activity, "login_idx", data.id);
                            Pref.save(activity, "pref_str_kong_count", String.valueOf(data.point));
                            Pref.save(activity, "login_pw", pw);
                            // Sent only after all prefs are written, so the handler's RESULT_OK
                            // follows a complete save.
                            mHandler.sendEmptyMessage(MSG_LOGIN_SUCESS);
                        }
                        else if (data.result.equals("600")) {
                            mHandler.sendEmptyMessage(MSG_INVALID_ID);
                        }else if (data.result.equals("500")){
                            mHandler.sendEmptyMessage(MSG_PASSWORD_ERROR);
                        }else{
                            mHandler.sendEmptyMessage(MSG_UNKNOWN);
                        }

                    } else {
                        mHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        }).start();
    }
}
