/*
 * Shows when the linked login's profile was last updated and, for Facebook logins, lets the user
 * refresh it. The login type comes from the "type" argument and defaults to the PTS type. The
 * refresh button and the description text act only for the Facebook type. Whenever a fragment or
 * activity result comes back, the update-time text is reloaded from AccountManager.
 */
package com.telredex.app.pts.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;

public class UserInfoUpdateFragment extends BaseFragment {

	private View mThisView;
	/**
	 * Used when there is no arguments bundle; with a bundle, its "type" string replaces this
	 * value.
	 */
	private String mLoginType = AccountManager.TYPE_LOGIN_PTS;
	public static final int REQUEST_ACCOUNT_REFRESH = 101;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mLoginType = bundle.getString("type");
		}

		mThisView = inflater.inflate(R.layout.view_update_login_info, null);
		mThisView.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mLoginType.equals(AccountManager.TYPE_LOGIN_FACEBOOK)) {
					// Starts the login with no arguments; its result comes back through
					// onFragmentResult under REQUEST_ACCOUNT_REFRESH.
					startFragmentForResult(FacebookLoginFragment.class, null, REQUEST_ACCOUNT_REFRESH);
				}
			}
		});

		// For other login types the texts from the layout stay unchanged.
		if (mLoginType.equals(AccountManager.TYPE_LOGIN_FACEBOOK)) {
			((TextView) mThisView.findViewById(R.id.txt_update_account_desc)).setText(R.string.update_account_facebook_desc);
			((TextView) mThisView.findViewById(R.id.txt_update_account)).setText(AccountManager.getProfileUpdateTime(getActivity()));
		}

		TitleBar titleBar1;
		titleBar1 = new TitleBar(getActivity());
		titleBar1.setTitleName(getString(R.string.nickname));
		titleBar1.showLine();
		titleBar1.setTitleBarListener(new TitleBar.ITitleBarListener() {
			@Override
			public void onLeftAction() {
				getActivity().onBackPressed();
			}

			@Override
			public void onRightAction() {
			}
		});

		((FrameLayout) mThisView.findViewById(R.id.title_layout)).addView(titleBar1);

		return mThisView;
	}

	/**
	 * Reloads the update time for every request and result code, cancelled ones included.
	 */
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle bundle) {
		super.onFragmentResult(requestCode, resultCode, bundle);
		((TextView) mThisView.findViewById(R.id.txt_update_account)).setText(AccountManager.getProfileUpdateTime(getActivity()));
	}

	/**
	 * Does the same reload for activity results, before handing them on to super.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		((TextView) mThisView.findViewById(R.id.txt_update_account)).setText(AccountManager.getProfileUpdateTime(getActivity()));
		super.onActivityResult(requestCode, resultCode, data);
	}
}
