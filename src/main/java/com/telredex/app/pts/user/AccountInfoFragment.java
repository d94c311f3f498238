/*
 * Shows the account screen, with a title bar, logout, password change and drop-out actions, and a
 * login-type label. onCreateView wires the buttons and the title bar, shows drop-out only for the
 * "pts" login type, then calls init to set the label and password row from the stored login_type.
 * Logout clears the stored login fields on the UI thread, then disconnects the session on a worker
 * thread and closes the screen from the UI thread.
 */
package com.telredex.app.pts.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.util.Pref;

//계정 정보 화면
public class AccountInfoFragment extends BaseFragment {
    private View mThisView;
    private FrameLayout mTitleBarLayout;
    private TitleBar mTitleBar;
    private TextView mDropDown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root layout params are not resolved
        // against the fragment container.
        mThisView = inflater.inflate(R.layout.view_account_info, null);

        mThisView.findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //파이어베이스에서도 로그아웃
                FirebaseAuth.getInstance().signOut();

                // These keys match those cleared by AccountManager.resetUserInfo, except
                // pref_str_black_kong_point, which this list does not clear. login_idx is set to
                // 0, which AccountManager.getUserId treats as no user.
                Pref.save(getActivity(), "login_type", null);
                Pref.save(getActivity(), "login_account", null);
                Pref.save(getActivity(), "login_img_url", null);
                Pref.save(getActivity(), "login_nick_name", null);
                Pref.save(getActivity(), "login_intro", null);
                Pref.save(getActivity(), "login_homepage", null);
                Pref.save(getActivity(), "cover_image", null);
                Pref.save(getActivity(), "login_account", null);
                Pref.save(getActivity(), "session_info", null);
                Pref.save(getActivity(), "login_idx", 0);
                Pref.save(getActivity(), "pref_str_kong_count", null);
                
                // SessionHolder.disconnect runs off the UI thread. The screen is then closed with
                // onBackPressed back on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SessionHolder.disconnect();

                        // The fragment may have been detached while disconnecting, so a null
                        // activity ends the thread without trying to close the screen.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // getActivity is checked again inside the posted runnable because
                                // the fragment can detach between posting and running.
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                            }
                        });
                    }
                }).start();
            }
        });
        mThisView.findViewById(R.id.password_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(PasswordChangeFragment.class, null);
            }
        });
        // Setting TitleBar..
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitleName(getString(R.string.account));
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
        mTitleBarLayout = (FrameLayout) mThisView.findViewById(R.id.title_layout);
        mTitleBarLayout.addView(mTitleBar);
        //회원 탈퇴
        mDropDown = (TextView) mThisView.findViewById(R.id.btn_dropout);
        // Wraps the drop-out label in an underline tag, so it reads like a link.
        mDropDown.setText(Html.fromHtml("<u>" + getString(R.string.user_drop) + "</u>"));
        mDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(UserInfoDropDown.class, null);
            }
        });
        // Drop-out is offered only to accounts whose stored login_type equals
        // AccountManager.TYPE_LOGIN_PTS.
        if (((String) Pref.load(getActivity(), "login_type")).equals(AccountManager.TYPE_LOGIN_PTS)) {
            mThisView.findViewById(R.id.btn_dropout).setVisibility(View.VISIBLE);
        } else {
            mThisView.findViewById(R.id.btn_dropout).setVisibility(View.GONE);
        }
        init();
        return mThisView;
    }

    private void init() {
        String loginType = (String) Pref.load(getActivity(), "login_type");
        if (loginType.equals(AccountManager.TYPE_LOGIN_PTS)) {
            mThisView.findViewById(R.id.password_layout).setVisibility(View.VISIBLE);
            // Builds the label as the my_account string, two spaces, then the account name in red.
            // For example, "Account" and "abc" give "Account  abc", with only "abc" coloured.
            SpannableStringBuilder account = new SpannableStringBuilder(getResources().getText(R.string.my_account) + "" + "  ");
            String accountName = (String) Pref.load(getActivity(), "login_account");
            SpannableStringBuilder spnStr1 = new SpannableStringBuilder(accountName);
            // The colour span covers the whole account name, from 0 to its length, and is added
            // before the text is appended to the label.
            spnStr1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.default_red_color)), 0, accountName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            account.append(spnStr1);
            mThisView.findViewById(R.id.txt_login_type).setVisibility(View.VISIBLE);
            ((TextView) mThisView.findViewById(R.id.txt_login_type)).setText(account);
        } else if (loginType.equals(AccountManager.TYPE_LOGIN_FACEBOOK)) {
            // Facebook logins have no password row, and the account label is hidden; only the
            // title text changes.
            mThisView.findViewById(R.id.password_layout).setVisibility(View.GONE);
            ((TextView) mThisView.findViewById(R.id.txt_login_type_title)).setText(R.string.logined_facebook);
            mThisView.findViewById(R.id.txt_login_type).setVisibility(View.GONE);

        } else if (loginType.equals(AccountManager.TYPE_LOGIN_GOOGLE)) {
            ((TextView) mThisView.findViewById(R.id.txt_login_type_title)).setText(R.string.logined_google);
        }else{
            // Any other login type, such as kakao, hides the password row and the account label.
            // The google branch above only changes the title and leaves both views as the layout
            // set them.
            mThisView.findViewById(R.id.password_layout).setVisibility(View.GONE);
            mThisView.findViewById(R.id.txt_login_type).setVisibility(View.GONE);
        }
    }
}
