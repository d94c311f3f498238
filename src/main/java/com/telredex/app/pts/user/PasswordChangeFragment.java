/*
 * Password-change screen. It validates the current password, the new one and its repeat locally,
 * then sends REQUEST_CHANGE_USER_INFO on a worker thread. mHandler turns the server's answer into
 * UI: success shows a toast and goes back, a rejected current password shows an error under that
 * field, and anything else shows network_unstable. The account is identified by the login_idx
 * value stored at login.
 */
package com.telredex.app.pts.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.viewhelper.ClearableEditText;
import com.telredex.packet.iad.Packet;

public class PasswordChangeFragment extends BaseFragment{
    private View mThisView;

    private ClearableEditText mEdtCurrentPw;
    private ClearableEditText mEdtNewPw;
    private ClearableEditText mEdtNewPwRepeat;

    private TextView mCurrentPwDesc;
    private TextView mNewPwDesc;

    /**
     * Codes posted by the worker thread. Only their distinctness matters.
     */
    public static final int MSG_SUCESS = 1;
    public static final int MSG_NETWORK_ERROR = 4;
    public static final int MSG_PASSWORD_ERROR = 8;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Drops the reply if the fragment has been detached while the request was running.
            if (getActivity() == null) {
                return false;
            }
            switch (msg.what){
                case MSG_SUCESS:
                    Toast.makeText(getActivity(), R.string.sucess_change_password, Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                    break;
                case MSG_NETWORK_ERROR:
                    Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_PASSWORD_ERROR:
                    // Server code "500" reuses the same message as the local format check under
                    // the current-password field.
                    mCurrentPwDesc.setText(R.string.wrong_input_pw);
                    mCurrentPwDesc.setVisibility(View.VISIBLE);
                    break;
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.view_password_change, null);

        mEdtCurrentPw = mThisView.findViewById(R.id.edt_password);
        mEdtNewPw = mThisView.findViewById(R.id.new_password);
        mEdtNewPwRepeat = mThisView.findViewById(R.id.new_password_repeat);

        mCurrentPwDesc = mThisView.findViewById(R.id.txt_prev_password_desc);
        mNewPwDesc = mThisView.findViewById(R.id.txt_new_password_desc);

        mThisView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPassWord();
            }
        });

        TitleBar titlebar = new TitleBar(getActivity());
        titlebar.setTitleName(getString(R.string.title_password_change));
        titlebar.showLine();
        titlebar.setTitleBarListener(new TitleBar.ITitleBarListener() {
            @Override
            public void onLeftAction() {
                getActivity().onBackPressed();
            }

            @Override
            public void onRightAction() {

            }
        });

        FrameLayout titlebarLayout = mThisView.findViewById(R.id.title_layout);
        titlebarLayout.addView(titlebar);

        return mThisView;
    }

    private void resetPassWord(){
        final String pw = mEdtCurrentPw.getText().toString().trim();
        final String newPw = mEdtNewPw.getText().toString().trim();
        String newPwRepeat = mEdtNewPwRepeat.getText().toString().trim();
        // Same rule as the login screen: trimmed length 8–32 and no spaces. For example, a
        // 7-character current password stops here.
        if (pw.length()<8||pw.length()>32||pw.contains(" ")){
            mCurrentPwDesc.setText(R.string.wrong_input_pw);
            mCurrentPwDesc.setVisibility(View.VISIBLE);
            return;
        }
        if (newPw.length()<8||newPw.length()>32||newPw.contains(" ")){
            mNewPwDesc.setText(R.string.wrong_input_pw);
            mNewPwDesc.setVisibility(View.VISIBLE);
            return;
        }
        // Both values are trimmed, so "abcd1234" and "abcd1234 " count as a match.
        if (!newPw.equals(newPwRepeat)){
            mNewPwDesc.setText(R.string.not_match_pw);
            mNewPwDesc.setVisibility(View.VISIBLE);
            return;
        }
        // Clears earlier errors before sending. INVISIBLE keeps their layout space, so the form
        // does not shift.
        mCurrentPwDesc.setVisibility(View.INVISIBLE);
        mNewPwDesc.setVisibility(View.INVISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Packet.REQUEST_CHANGE_USER_INFO info = new Packet.REQUEST_CHANGE_USER_INFO();
                // login_idx is the server id saved at login. If it was never saved,
                // String.valueOf(null) sends the text "null".
                info.id = String.valueOf(Pref.load(getActivity(), "login_idx"));
                info.pw = newPw;
                info.now_pw = pw;
                Packet packet = new Packet(info);
                try {
                    Packet.AccountInfo data;
                    data = (Packet.AccountInfo) SessionHolder.sendPacket("https://server.example:8443/connect", packet).getData();
                    if (data != null){
                        if (data.result.equals("0")){
                            mHandler.sendEmptyMessage(MSG_SUCESS);
                        }else if(data.result.equals("500")){
                            mHandler.sendEmptyMessage(MSG_PASSWORD_ERROR);
                        }else{
                            // Any result other than "0" or "500" is reported as a network problem,
                            // just like a null payload or an exception.
                            mHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
                        }
                    } else {
                        mHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
                    }
                } catch (Exception e){
                    mHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }

            }
        }).start();
    }
}
