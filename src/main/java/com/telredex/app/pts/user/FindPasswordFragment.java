/*
 * Lets a user who forgot their password ask the server to email a temporary one, or open a mail
 * composer to ask for help finding their ID. onCreateView inflates the screen, sends the OK button
 * and the find-ID link to onClick, and places a TitleBar whose left action goes back. The OK
 * button leads to showTempPasswordDlg, which checks the typed address and opens a confirmation
 * popup. The popup's reset button sends a REQUEST_FIND_PW packet on a worker thread and reports
 * the outcome with a toast on the UI thread.
 */
package com.telredex.app.pts.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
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
import com.telredex.app.pts.viewhelper.ClearableEditText;
import com.telredex.packet.iad.Packet;

/**
 * 비밀번호 찾기 화면
 */
public class FindPasswordFragment extends BaseFragment implements View.OnClickListener {

    /** 타이틀 바 */
    private TitleBar mTitleBar;
    /** 타이틀 바가 위치할 레이아웃 */
    private FrameLayout mTitleBarLayout;
    /** 베이스가 되는 뷰 */
    private View mThisView;
    private ClearableEditText mEdtId; // 아이디(이메일)를 입력하는 칸
    private TextView mTxtDesc; // 입력 안내 문구

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the returned view becomes the fragment's root and is not
        // attached here.
        mThisView = inflater.inflate(R.layout.view_find_password, null);

        mThisView.findViewById(R.id.btn_ok).setOnClickListener(this);
        mThisView.findViewById(R.id.txt_findid).setOnClickListener(this);
        mEdtId = (ClearableEditText) mThisView.findViewById(R.id.edt_id);
        mTxtDesc = (TextView) mThisView.findViewById(R.id.txt_desc);
        // 타이틀 바 초기화
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitleName(getString(R.string.title_find_password));
        mTitleBar.showLine();
        // The left button hands off to the activity's back handling, which leaves this screen; the
        // right button has no action.
        mTitleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
            @Override
            public void onLeftAction() {
                getActivity().onBackPressed();
            }

            @Override
            public void onRightAction() {

            }
        });
        // The TitleBar is built in code and added to the placeholder frame in the layout.
        mTitleBarLayout = (FrameLayout) mThisView.findViewById(R.id.title_layout);
        mTitleBarLayout.addView(mTitleBar);

        return mThisView;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.btn_ok:
                showTempPasswordDlg();
                break;
            case R.id.txt_findid:
                // 문의 메일을 보낸다
                sendMailToFindId();
                break;
            default:
                break;
        }
    }

    // 아이디 찾기 문의 메일 작성 화면을 띄운다.
    private void sendMailToFindId() {
        // ACTION_SENDTO with a mailto URI limits the handlers to mail apps; the subject and body
        // come from string resources, and the chooser lets the user pick the app.
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "help@support.example", null));
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                getResources().getText(R.string.question_subject_forgot_id));
        emailIntent.putExtra(Intent.EXTRA_TEXT,
                getResources().getText(R.string.question_message_forgot_id));
        startActivity(Intent.createChooser(emailIntent,
                getResources().getText(R.string.question_email)));
    }

    // 임시 비밀번호를 받기 위해 비밀번호 전송 요청 다이얼로그를 띄운다.
    private void showTempPasswordDlg() {
        String id = mEdtId.getText().toString().trim();

        // 올바른 이메일이 입력된 상태면 다이얼로그를 띄운다.
        if (Patterns.EMAIL_ADDRESS.matcher(id).matches() && !id.contains(" ")) {
            // The popup shows the address that will receive the temporary password and offers
            // reset and close buttons.
            final Dialog dlg2 = new Dialog(getActivity(), R.style.CustomBlankDialog);
            dlg2.setContentView(R.layout.popup_reset_password);

            TextView txtTitle = (TextView) dlg2.findViewById(R.id.txt_title);
            txtTitle.setText(R.string.title_reset_password);
            TextView txtId = (TextView) dlg2.findViewById(R.id.txt_id);
            txtId.setText(id);

            // 2 버튼이 존재
            // 1 - 비밀번호 재설정( 임시 비밀번호 전송 )
            dlg2.findViewById(R.id.btn_reset_password).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The progress dialog is shown before the thread starts, and both the response
                    // path and the exception path hide it again.
                    showProgressDialog();

                    // sendPacket blocks on the network, so it runs off the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // SessionHolder 를 통해 리퀘스트를 보낸다
                            final Packet.REQUEST_FIND_PW request_find_pw = new Packet.REQUEST_FIND_PW();
                            request_find_pw.email = id;
                            final Packet<Packet.REQUEST_FIND_PW> packet = new Packet<>(request_find_pw);

                            try {
                                Packet<String> resp = SessionHolder
                                        .sendPacket("https://api.server.example:8443/connect", packet);
                                // A result of "0" means the mail was sent, any other non-null
                                // string means the address was not found, and null is treated as a
                                // network problem.
                                final String result = resp.getData();
                                // Toasts and dialog changes must run on the main thread, so the
                                // result is posted back to it.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        if (result != null) {
                                            if (result.equals("0")) {
                                                Toast.makeText(getActivity(), R.string.sent_temp_password, Toast.LENGTH_SHORT).show();
                                                getActivity().onBackPressed(); // 전송 성공 시 이전 화면으로 돌아간다.
                                            } else {
                                                Toast.makeText(getActivity(), R.string.not_found_email, Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
                                        }

                                        // The popup closes once any server reply arrives; on an
                                        // exception it stays open, so the user can press reset
                                        // again.
                                        dlg2.dismiss();
                                    }
                                });

                            } catch (Exception e) {
                                // The activity is checked because the fragment may have been
                                // detached by the time the request fails.
                                final Activity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgressDialog();
                                            Toast.makeText(activity, R.string.network_unstable, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }
                    }).start();
                }
            });
            // 2 - 닫기 ( 그냥 팝업을 영영 닫는다 )
            dlg2.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the popup without sending anything.
                    dlg2.cancel(); // 다이얼로그를 닫는다.
                }
            });

            dlg2.show();
        } else {
            // An invalid address returns silently; no message is shown.
            return;
        }
    }
}
