/*
 * Asks for the current password to delete the signed-in account and sends a drop-out request from
 * a worker thread when confirm is tapped. The reply string is handled on the UI thread. "-1" shows
 * a mismatch toast; "0" clears the saved login preferences, disconnects the session on another
 * thread and shows a completion popup; any other value does nothing. Closing that popup posts
 * message 0 to mMoveHandler, which hides the bottom popup.
 */
package com.telredex.app.pts.user;

import android.app.Activity;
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
import com.telredex.app.pts.popup.BottomPopup;
import com.telredex.app.pts.popup.CustomPopup;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.viewhelper.ClearableEditText;
import com.telredex.packet.iad.Packet;

public class UserInfoDropDown extends BaseFragment {
	private View view;
	private final int resource = R.layout.view_user_drop_down_layout;
	private TextView mConfirm;
	private ClearableEditText mDropPw;
	private Handler mHandler;
	private TitleBar mTitleBar;
	private FrameLayout mTitleBarLayout;

	/**
	 * Only message 0 acts; it hides BottomPopup on the looper of the thread that created the
	 * fragment.
	 */
	private Handler mMoveHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 0) {
				BottomPopup.hidePopup();
			}

			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against the container with attachToRoot false, so its layout params apply while
		// the framework does the attaching.
		view = inflater.inflate(resource, container, false);

		// initTitle looks up title_layout through view, so it must run after the inflation above.
		initTitle();

		mDropPw = view.findViewById(R.id.drop_down_pw);
		mConfirm = view.findViewById(R.id.btn_confirm);
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// sendPacket blocks, so the request runs off the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Packet<Packet.REQUEST_DROP_OUT> packet;
						Packet.REQUEST_DROP_OUT requestDropOut;
						requestDropOut = new Packet.REQUEST_DROP_OUT();
						// The stored login index is sent as a string; the password is sent as
						// typed, without trimming.
						requestDropOut.user_idx = String.valueOf(Pref.load(getActivity(), "login_idx"));
						requestDropOut.pw = mDropPw.getText().toString();
						packet = new Packet<>(requestDropOut);

						try {
							Packet response = SessionHolder.sendPacket("https://api.example:8443/connect", packet);
							final String result = (String) response.getData();
							// The reply is handled on the UI thread because it shows toasts and
							// popups.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(result == "-1" || result.equals("-1")){
										// password does not match
										Toast.makeText(getActivity(), getString(R.string.not_match_pw), Toast.LENGTH_SHORT).show();
									}else if(result == "0" || result.equals("0")){
										// account deleted: clear the stored login info
										Pref.save(getActivity(), "login_type", null);
										Pref.save(getActivity(), "login_account", null);
										Pref.save(getActivity(), "login_img_url", null);
										Pref.save(getActivity(), "login_nick_name", null);
										Pref.save(getActivity(), "login_intro", null);
										Pref.save(getActivity(), "login_homepage", null);
										Pref.save(getActivity(), "cover_image", null);
										Pref.save(getActivity(), "login_account", null);
										Pref.save(getActivity(), "session_info", null);
										// Reset to 0 instead of null; this is the key that
										// supplies user_idx above.
										Pref.save(getActivity(), "login_idx", 0);
										Pref.save(getActivity(), "pref_str_kong_count", null);
										// The disconnect gets its own thread because this block
										// runs on the UI thread.
										new Thread(new Runnable() {
											@Override
											public void run() {
												SessionHolder.disconnect();
											}
										}).start();
										// The 110 code is passed through as given; getAdHeight
										// comes from BaseFragment.
										CustomPopup.showPopup(getActivity(), 110,
												null, getString(R.string.success_drop_down), getAdHeight(), new CustomPopup.OnCustomPopupListener() {
													@Override
													public void onConfirm(int resultCode) {
														// Confirm hides BottomPopup directly and again when
														// mMoveHandler handles message 0; cancel relies on
														// the handler alone.
														mMoveHandler.sendEmptyMessage(0);
														BottomPopup.hidePopup();
													}

													@Override
													public void onCancel() {
														mMoveHandler.sendEmptyMessage(0);
													}
												});
									}

								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							// The activity is read once and checked, so no toast is shown once the
							// fragment is detached.
							final Activity activity = getActivity();
							if(activity != null) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(activity, R.string.network_unstable, Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}
				}).start();

			}
		});

		return view;
	}

	/**
	 * Builds a title bar in code, with the back arrow calling the activity's onBackPressed and an
	 * empty right action, and adds it to title_layout. It needs view to be inflated first.
	 */
	public void initTitle(){
		// TitleBar
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitleName(getString(R.string.user_drop));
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

		mTitleBarLayout = view.findViewById(R.id.title_layout);
		mTitleBarLayout.addView(mTitleBar);
	}
}
