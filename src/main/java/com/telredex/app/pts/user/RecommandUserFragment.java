/*
 * Handles the referral code in two modes. With the get_code argument, the input is hidden and send
 * runs at once with an empty key; otherwise OK sends the typed friend's code. send posts the
 * stored own key, the given key and the advertising id on a worker thread. It then interprets the
 * trimmed answer on the UI thread.
 */
package com.telredex.app.pts.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.util.AdvertisingHelper;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.viewhelper.ClearableEditText;

/**
 * 추천인 입력 (ServerList.URL_RECOMMAND_USER). 내 추천코드(pref_str_new_user_key)가 없으면 서버가
 * 새로 준 코드를 저장한다. "get_code" 인자로 열리면 코드만 받아 오고, 아니면 입력한 친구의 코드를
 * 추천인으로 보낸다(응답 "0" = 등록).
 */
public class RecommandUserFragment extends BaseFragment {
    private ClearableEditText mEdtCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_recommand_user, null);
        mEdtCode = view.findViewById(R.id.edt_recommend_code);
        // Missing arguments mean entry mode.
        final boolean getCode = getArguments() != null && getArguments().getBoolean("get_code");
        if (getCode) {
            mEdtCode.setVisibility(View.GONE);
            send("");
        }
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mEdtCode.getText().toString().trim();
                // Blank input is ignored without a message.
                if (code.length() > 0) send(code);
            }
        });

        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitleName(getString(R.string.accounts_recommend_hint));
        titleBar.showLine();
        titleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
            @Override
            public void onLeftAction() {
                getActivity().onBackPressed();
            }

            @Override
            public void onRightAction() {
            }
        });
        ((FrameLayout) view.findViewById(R.id.title_layout)).addView(titleBar);
        return view;
    }

    private void send(final String recommendKey) {
        // The activity is captured once and used for preferences, the ad id and posting back to
        // the UI thread, so it must not be null when send runs.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userKey = (String) Pref.load(activity, "pref_str_new_user_key");
                // A missing own key is sent as an empty string. The format fills the URL pattern
                // in the order own key, friend key, advertising id.
                String answer = ServerList.getServerPost(String.format(ServerList.URL_RECOMMAND_USER,
                        userKey == null ? "" : userKey, recommendKey, AdvertisingHelper.getAdId(activity, false)));
                // Surrounding whitespace and line breaks from the server are removed before
                // comparing.
                final String result = answer == null ? null : answer.trim();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            Toast.makeText(activity, R.string.network_unstable, Toast.LENGTH_SHORT).show();
                        } else if (recommendKey.length() == 0) {
                            if (result.length() > 0 && !result.startsWith("-")) Pref.save(activity, "pref_str_new_user_key", result);
                            setResult(Activity.RESULT_OK, null);
                        } else if (result.equals("0")) {
                            Toast.makeText(activity, R.string.accounts_recommend_done, Toast.LENGTH_SHORT).show();
                            setResult(Activity.RESULT_OK, null);
                        } else {
                            Toast.makeText(activity, R.string.accounts_recommend_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }
}
