/*
 * Collects sign-up input (email id, password and its repeat, nickname, sex, birth date) and two
 * agreement checkboxes. When the register button is clicked, it checks that input on the UI thread
 * and then sends a registration packet from a worker thread. The worker maps the server's string
 * reply to one of the MSG_ codes and posts it to mHandler. The handler shows a toast or the inline
 * id error and, on success, reports RESULT_OK.
 */
package com.telredex.app.pts.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.agreement.AgreementBrowserActivity;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.util.AES256Util;
import com.telredex.app.pts.viewhelper.ClearableEditText;
import com.telredex.packet.iad.Packet;

import java.util.Calendar;
import java.util.Date;

public class SignFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root view inflated in onCreateView; the handler and onClick find the error TextViews through
	 * it, so both rely on onCreateView having run first.
	 */
	private View mThisView;
	private ClearableEditText mEdtId, mEdtPw, mEdtNick, mEdtPwRep;
	private RadioGroup mSexGroup;
	private MyDatePicker mBirthDate;

	/**
	 * Message codes posted to mHandler; handleMessage acts on the success, failure, existing
	 * email, network, password and unknown codes.
	 */
	public static final int MSG_SUCESS_SIGN = 1;
	public static final int MSG_FAILD_SIGN = 2;
	public static final int MSG_EXIST_EMAIL = 3;
	public static final int MSG_NETWORK_ERROR = 4;
	public static final int MSG_NOT_MATCH_PW = 5;
	public static final int MSG_NO_INPUT_NICKNAME = 6;
	public static final int MSG_ID_ERROR = 7;
	public static final int MSG_PASSWORD_ERROR = 8;
	public static final int MSG_UNKNOWN = 9;

	/**
	 * Used as checkboxes: consent is kept in the view's selected state, which the touch areas
	 * toggle and onClick reads.
	 */
	private ImageView mIvAgreementService, mIvAgreementPrivacy;

	private TitleBar mTitleBar;
	private FrameLayout mTitleBarLayout;

	// Shows the result of the registration request on the UI thread
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// A reply can arrive after the fragment is detached; getActivity() is then null and
			// the message is dropped.
			if (getActivity() == null) {
				return false;
			}
			switch (msg.what) {
				case MSG_SUCESS_SIGN:
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.sucess_sign), Toast.LENGTH_SHORT).show();
					// Passes RESULT_OK with no data through BaseFragment.setResult to whoever
					// started this fragment.
					setResult(Activity.RESULT_OK, null);
					break;
				case MSG_FAILD_SIGN:
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.network_unstable), Toast.LENGTH_SHORT).show();
					break;
				case MSG_EXIST_EMAIL:
					// An already registered email ("200" from the server) is shown inline under
					// the id field instead of as a toast.
					mThisView.findViewById(R.id.txt_id_error).setVisibility(View.VISIBLE);
					((TextView) mThisView.findViewById(R.id.txt_id_error)).setText(R.string.already_exist_id);
					break;
				case MSG_NETWORK_ERROR:
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.network_unstable), Toast.LENGTH_SHORT).show();
					break;
				case MSG_PASSWORD_ERROR:
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.invaild_pw), Toast.LENGTH_SHORT).show();
					break;
				case MSG_UNKNOWN:
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
					break;
			}
			return false;
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params are not resolved against a
		// container; the framework attaches the returned view.
		mThisView = inflater.inflate(R.layout.view_sign_layout, null);
		mEdtId = mThisView.findViewById(R.id.edt_id);

		mEdtPw = mThisView.findViewById(R.id.edt_pw);
		mEdtNick = mThisView.findViewById(R.id.edt_nick);
		mEdtPwRep = mThisView.findViewById(R.id.edt_pw_repeat);
		mSexGroup = mThisView.findViewById(R.id.group_sex);
		mBirthDate = mThisView.findViewById(R.id.date_birth);
		// Initial date shown in the picker until the user changes it.
		mBirthDate.updateDate(1987, 0, 1);
		// The fragment itself is the listener, and only the register button uses it, so onClick
		// does not check which view was clicked.
		mThisView.findViewById(R.id.btn_regist).setOnClickListener(this);

		fillEmainInfo();

		initAgreementText();

		// TitleBar
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitleName(getString(R.string.regist));
		mTitleBar.showLine();
		mTitleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
			@Override
			public void onLeftAction() {
				// The back arrow goes through the activity's normal back handling.
				getActivity().onBackPressed();
			}

			@Override
			public void onRightAction() {
			}
		});

		// The title bar is built in code and placed into this placeholder frame.
		mTitleBarLayout = mThisView.findViewById(R.id.title_layout);
		mTitleBarLayout.addView(mTitleBar);

		return mThisView;
	}

	private void initAgreementText() {
		mIvAgreementPrivacy = mThisView.findViewById(R.id.checkBox_privacy);
		mIvAgreementService = mThisView.findViewById(R.id.checkBox_agreement_service);

		// Each agreement row has two touch areas: the left one toggles the box and the right one
		// opens the agreement text.
		mThisView.findViewById(R.id.view_touch_privacy_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mIvAgreementPrivacy.setSelected(!mIvAgreementPrivacy.isSelected());
			}
		});

		mThisView.findViewById(R.id.view_touch_privacy_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(getContext(), AgreementBrowserActivity.class);
				// The "type" extra picks the agreement to show: 1 for the privacy row, 2 for the
				// service row.
				i.putExtra("type", 1);
				startActivity(i);
			}
		});

		mThisView.findViewById(R.id.view_touch_agreement_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mIvAgreementService.setSelected(!mIvAgreementService.isSelected());
			}
		});

		mThisView.findViewById(R.id.view_touch_agreement_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(getContext(), AgreementBrowserActivity.class);
				i.putExtra("type", 2);
				startActivity(i);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// All inputs are trimmed, so the contains(" ") checks below catch only inner spaces, and
		// the trimmed values are what gets sent.
		final String id = mEdtId.getText().toString().trim();
		final String pw = mEdtPw.getText().toString().trim();
		final String nick = mEdtNick.getText().toString().trim();
		boolean vaildity = true;

		// Cleared first so a stale password message disappears when both password checks pass;
		// this happens before the agreement return, so even a rejected click clears it.
		mThisView.findViewById(R.id.txt_password_error).setVisibility(View.GONE);

		// Both boxes must be selected. This returns before any field check, so the other field
		// errors from an earlier click stay as they were.
		if (!mIvAgreementPrivacy.isSelected() || !mIvAgreementService.isSelected()) {
			Toast.makeText(getContext(), R.string.toast_need_to_agreement_join, Toast.LENGTH_SHORT).show();
			return;
		}

		Calendar cur = Calendar.getInstance();
		int y = cur.get(Calendar.YEAR);

		// Compares calendar years only: if the current year minus the birth year is 14, the click
		// is rejected, and a difference of 15 passes whatever the month and day.
		if (y - mBirthDate.getYear() <= 14) {
			Toast.makeText(getContext(), R.string.toast_need_to_age_14, Toast.LENGTH_SHORT).show();
			return;
		}

		// The repeat field is trimmed too before the comparison.
		if (!pw.equals(mEdtPwRep.getText().toString().trim())) {
			mThisView.findViewById(R.id.txt_password_error).setVisibility(View.VISIBLE);
			((TextView) mThisView.findViewById(R.id.txt_password_error)).setText(R.string.not_match_pw);
			vaildity = false;
		}

		// Shares txt_password_error with the mismatch check and runs after it, so this text wins
		// when both fail. For example, pw "abc" with repeat "abd" first gets not_match_pw, then
		// length 3 < 8 replaces it with wrong_input_pw.
		if (pw.length() < 8 || pw.length() > 32 || pw.contains(" ")) {
			mThisView.findViewById(R.id.txt_password_error).setVisibility(View.VISIBLE);
			((TextView) mThisView.findViewById(R.id.txt_password_error)).setText(R.string.wrong_input_pw);
			vaildity = false;
		}

		// Uses Android's Patterns.EMAIL_ADDRESS and, on success, hides any earlier id error,
		// including an "already exists" message.
		if (!Patterns.EMAIL_ADDRESS.matcher(id).matches() || id.contains(" ")) {
			mThisView.findViewById(R.id.txt_id_error).setVisibility(View.VISIBLE);
			((TextView) mThisView.findViewById(R.id.txt_id_error)).setText(R.string.invaild_email);
			vaildity = false;
		} else {
			mThisView.findViewById(R.id.txt_id_error).setVisibility(View.GONE);
		}

		// The trimmed nickname must be 2 to 8 characters with no space: "ab" passes, while "a" or
		// nine characters fail. The error text comes from the layout.
		if (nick.equals("") || nick.contains(" ") || nick.length() < 2 || nick.length() > 8) {
			mThisView.findViewById(R.id.txt_nick_error).setVisibility(View.VISIBLE);
			vaildity = false;
		} else {
			mThisView.findViewById(R.id.txt_nick_error).setVisibility(View.GONE);
		}

		// Every check above runs before this point, so all failing fields show their errors at
		// once.
		if (vaildity) {
			// sendPacket blocks, so the request runs on a new thread; id, pw and nick are final
			// copies taken on the UI thread.
			new Thread(new Runnable() {
				public void run() {

					Packet<Packet.Regist> packetRegist;
					Packet.Regist regist;

					regist = new Packet.Regist();

					try {
						// If encoding throws, the stack trace is printed and the packet is sent
						// with id and isEncode as the Regist constructor left them.
						regist.id = new AES256Util().aesEncode(id);
						regist.isEncode = true;
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					regist.pw = pw;
					regist.nick = nick;
					// Any other checked id, including none checked, gives "f".
					if (mSexGroup.getCheckedRadioButtonId() == R.id.male) {
						regist.sex = "m";
					} else {
						regist.sex = "f";
					}

					Calendar calendar = Calendar.getInstance();
					// set(year, month, day) keeps the time-of-day fields from getInstance(), so
					// birth is the epoch milliseconds of that date at the current clock time; the
					// Date wrap returns the same value.
					calendar.set(mBirthDate.getYear(), mBirthDate.getMonth(), mBirthDate.getDayOfMonth());
					regist.birth = new Date(calendar.getTimeInMillis()).getTime();
					packetRegist = new Packet<Packet.Regist>(regist);

					try {

						// Blocking request; the reply data is cast to String, and a failed cast is
						// caught below.
						Packet response = SessionHolder.sendPacket("https://api.example:8443/connect", packetRegist);
						String result = (String) response.getData();
						if (result != null) {

							// "0" means success, "-1" failure and "200" email taken; any other
							// string is unknown, and null data is treated as a network error.
							if (result.equals("0")) {
								mHandler.sendEmptyMessage(MSG_SUCESS_SIGN);
							} else if (result.equals("-1")) {
								mHandler.sendEmptyMessage(MSG_FAILD_SIGN);
							} else if (result.equals("200")) {
								mHandler.sendEmptyMessage(MSG_EXIST_EMAIL);
							} else {
								mHandler.sendEmptyMessage(MSG_UNKNOWN);
							}
						} else {
							mHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
						}

					} catch (Exception e) {
						// Every exception, including a failed cast or a null response, is reported
						// as a network error.
						mHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
					}

				}
			}).start();
		}
	}

	private void fillEmainInfo() {
	}
}
