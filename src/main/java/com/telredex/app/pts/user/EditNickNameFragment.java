/*
 * Edits one profile field (nickname, one-line introduction or homepage), chosen by the integer
 * "type" argument, using one input box and one OK button for all three. onCreate reads the type
 * and the stored introduction and homepage. onCreateView then builds the title, prefills the box
 * and attaches an OK listener for that type. Each listener checks the trimmed text and sends a
 * REQUEST_CHANGE_USER_INFO packet on a new thread. On success it saves the value the server echoes
 * back to Pref, and every outcome is posted to mHandler as a status code that becomes a result or
 * a toast.
 */
package com.telredex.app.pts.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public class EditNickNameFragment extends BaseFragment {

	/**
	 * Status codes that the worker threads post to mHandler; codes 2 and 4 end up showing the same
	 * network toast.
	 */
	public static final int MSG_SUCESS = 1;
	public static final int MSG_FAILD = 2;
	public static final int MSG_NETWORK_ERROR = 4;
	public static final int MSG_UNKNOWN = 9;
	/**
	 * Values of the "type" argument that select the edited field; any other value, including the 0
	 * left when there are no arguments, attaches no OK listener and keeps the default title.
	 */
	public static final int NICKNAME = 500;
	public static final int INTRODUCE = 501;
	public static final int HOMEPAGE = 502;

	private Bundle bundle;
	private TitleBar mTitleBar;
	private FrameLayout mTitleBarLayout ;

	private View mThisView;
	private EditText editText;
	private TextView messageText;
	/**
	 * Stored introduction and homepage, read once in onCreate and used only to prefill the box;
	 * both stay null when the fragment has no arguments.
	 */
	private String mStrIntroduce, mStrHomePage;
	private ClearableEditText mEdtNickName;
	private int mType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bundle = getArguments();
		// Both stored values are loaded here, before onCreateView, which needs them for the
		// prefill.
		if (bundle != null) {
			mType = bundle.getInt("type");
			mStrIntroduce = AccountManager.getIntroduce(getActivity());
			mStrHomePage = AccountManager.getHomepage(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mThisView = inflater.inflate(R.layout.view_edit_nickname, null);

		messageText = (TextView) mThisView.findViewById(R.id.message_text);
		mEdtNickName = (ClearableEditText) mThisView.findViewById(R.id.edt_nickname);

		// initTitle must run after mThisView is inflated, because it looks up the title container
		// inside that view.
		initTitle(mType);

		switch (mType) {
			case NICKNAME:{  // 닉네임 수정
				messageText.setText(getString(R.string.try_set_nickname));

				// A stored id, when present, prefills the box; otherwise a hint asks for a new
				// nickname.
				String id = AccountManager.getId(getActivity());
				if (id == null || id.equals("")) {
					mEdtNickName.setHint(getString(R.string.input_new_nickname));
				} else {
					mEdtNickName.setText(id);
				}

				mThisView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String nick = mEdtNickName.getText().toString().trim();
						// Accepted nicknames are 3 to 8 characters after trimming: "  ab " trims
						// to "ab" (2) and is rejected with a toast, "abcdefgh" (8) is sent, and
						// "abcdefghi" (9) is rejected.
						if (nick ==null || nick.equals("") || nick.length() < 3 || nick.length() > 8) { // 아무것도 입력 안한 경우
							Toast.makeText(getActivity(), getString(R.string.nick_name_input), Toast.LENGTH_SHORT).show();
						}else{
							// Each accepted tap starts its own thread for the network call; the
							// outcome reaches the UI only through a message to mHandler.
							Thread thread = new Thread(new Runnable() {
								@SuppressWarnings("unchecked")
								@Override
								public void run() {

									Packet.REQUEST_CHANGE_USER_INFO login = new Packet.REQUEST_CHANGE_USER_INFO();
									// The account index saved as "login_idx" at login identifies
									// whose profile changes; only the nick field of the request is
									// filled.
									login.id = String.valueOf(Pref.load(getActivity(), "login_idx"));
									login.nick = nick;
									final Packet lReq = new Packet(login);

									try {
										Packet lRes = SessionHolder.sendPacket("https://api.example:8443/connect", lReq);
										final Packet.AccountInfo info = (Packet.AccountInfo) (lRes.getData());
										if (info != null) {
											mThisView.findViewById(R.id.txt_nick_error).setVisibility(View.GONE);
											// Result "0" means the change was accepted, and only
											// then is the local copy updated, using the value the
											// server sent back. "-1" and any other code only show
											// a toast. A null AccountInfo counts as a network error.
											if (info.result.equals("0")) {
												Pref.save(getActivity(), "login_nick_name", info.nick);
												mHandler.sendEmptyMessage(MSG_SUCESS);
											} else if(info.result.equals("-1")) {
												mHandler.sendEmptyMessage(MSG_FAILD);
											}else{
												mHandler.sendEmptyMessage(MSG_UNKNOWN);
											}
										} else {
											mHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
										}
									} catch (Exception e) {
										// Any exception while sending or reading the reply,
										// including a null reply packet, is reported as
										// MSG_NETWORK_ERROR.
										mHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
									}
								}
							});

							thread.start();
						}
					}
				});
			}
			break;
			case INTRODUCE:{  //한줄 소개 수정
				messageText.setText(getString(R.string.want_input_introduce));

				if (mStrIntroduce == null || mStrIntroduce.equals("")) {
					mEdtNickName.setHint(getString(R.string.try_set_intro));
				} else {
					mEdtNickName.setText(mStrIntroduce);
				}

				mThisView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String mIntroduce = mEdtNickName.getText().toString().trim();
						// An introduction that is empty after trimming does nothing, with no
						// request and no toast; no length limit applies here.
						if (mIntroduce == null || mIntroduce.equals("")) { // 아무것도 입력 안한 경우
						}else{
							new Thread(new Runnable() {
								@SuppressWarnings("unchecked")
								@Override
								public void run() {

									Packet.REQUEST_CHANGE_USER_INFO login = new Packet.REQUEST_CHANGE_USER_INFO();
									login.id = String.valueOf(Pref.load(getActivity(), "login_idx"));
									login.introduce = mIntroduce;
									final Packet lReq = new Packet(login);

									try {
										Packet lRes = SessionHolder.sendPacket("https://api.example:8443/connect", lReq);
										final Packet.AccountInfo info = (Packet.AccountInfo) (lRes.getData());
										if (info != null) {
											mThisView.findViewById(R.id.txt_nick_error).setVisibility(View.GONE);
											if (info.result.equals("0")) {
												// On result "0" the server's copy of the
												// introduction is stored, not the typed text; other
												// codes map to messages as in the nickname branch.
												Pref.save(getActivity(), "login_intro", info.introduce);
												mHandler.sendEmptyMessage(MSG_SUCESS);
											} else if(info.result.equals("-1")) {
												mHandler.sendEmptyMessage(MSG_FAILD);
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
				});

			}
			break;
			case HOMEPAGE:{ // 홈페이지 수정
				messageText.setText(getString(R.string.use_homepage_and_blog_register));
				// The hint is set in every case but is only visible once the box is emptied, since
				// the text is always prefilled.
				mEdtNickName.setHint(getString(R.string.try_set_homepage));

				if (mStrHomePage == null || mStrHomePage.equals("")) {
					mEdtNickName.setText("http://");
				} else {
					mEdtNickName.setText(mStrHomePage);
				}


				mThisView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String  homePage = mEdtNickName.getText().toString().trim();
						if (homePage == null || homePage.equals("")) { // 아무것도 입력 안한 경우
						}else {
							new Thread(new Runnable() {
								@SuppressWarnings("unchecked")
								@Override
								public void run() {

									Packet.REQUEST_CHANGE_USER_INFO login = new Packet.REQUEST_CHANGE_USER_INFO();
									login.id = String.valueOf(Pref.load(getActivity(), "login_idx"));
									login.homepage = homePage;
									final Packet lReq = new Packet(login);

									try {
										Packet lRes = SessionHolder.sendPacket("https://api.example:8443/connect", lReq);
										final Packet.AccountInfo info = (Packet.AccountInfo) (lRes.getData());
										if (info != null) {
											mThisView.findViewById(R.id.txt_nick_error).setVisibility(View.GONE);
											if (info.result.equals("0")) {
												// Saved under "login_homepage", the same key
												// FacebookLoginFragment fills at login.
												Pref.save(getActivity(), "login_homepage", info.homepage);
												mHandler.sendEmptyMessage(MSG_SUCESS);
											} else if(info.result.equals("-1")) {
												mHandler.sendEmptyMessage(MSG_FAILD);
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
				});
			}
			break;
		}
		return mThisView;
	}

	/**
	 * Built with only a callback, so it delivers on the looper of the thread that constructs the
	 * fragment; the worker threads post status codes here so that toasts and setResult run on that
	 * thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Once the fragment is detached there is no activity, and the message is dropped.
			if (getActivity() == null) {
				return false;
			}
			switch (msg.what) {
				case MSG_SUCESS:{
					// Success reports result code 103 with null data through setResult and shows
					// no toast.
					setResult(103 , null);
				}
				break;
				case MSG_FAILD:{
					Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
				}
				break;
				case MSG_NETWORK_ERROR:{
					Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
				}
				break;
				case MSG_UNKNOWN:{
					Toast.makeText(getActivity(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
				}
			}
			return false;
		}
	});

	/**
	 * Adds a TitleBar to the layout's title container; the generic event_box title remains only
	 * when type matches none of the three fields. The left action goes back through the activity
	 * and the right action does nothing.
	 */
	public void initTitle(int type){
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitleName(getString(R.string.event_box));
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

		if(type == NICKNAME){ //닉네임
			mTitleBar.setTitleName(getString(R.string.nickname));
		}
		else if(type == HOMEPAGE){ //홈페이지
			mTitleBar.setTitleName(getString(R.string.mypage_homepage));
		}
		else if(type == INTRODUCE){ //한줄 소개
			mTitleBar.setTitleName(getString(R.string.mypage_introduce));
		}

	}
}
