package com.telredex.app.pts.interwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.Pref;

/**
 * The first screen of InterWorkActivity when a partner app (theme bot, theme maker) asks for the
 * PTS account and nobody is logged in: the login selector, then the account goes back to the
 * partner app through InterWorkActivity.login.
 */
public class LoginInterWorkFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login_interwork, container, false);
		view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AccountManager().showLoginSelector(getActivity(), AccountManager.RESULT_LOGIN_FINISH);
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login screens end with RESULT_CANCELED even after a login: the stored account tells.
		if (requestCode != AccountManager.RESULT_LOGIN_FINISH) {
			return;
		}
		String ptsId = (String) Pref.load(getActivity(), "login_account");
		if (ptsId != null && getActivity() instanceof InterWorkActivity) {
			((InterWorkActivity) getActivity()).login(ptsId);
		}
	}
}
