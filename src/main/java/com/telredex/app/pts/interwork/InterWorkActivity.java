/*
 * Hosts a fragment stack and passes a logged-in account on to another app. onCreate reads the
 * stored login account and the "app_id" extra. When an account exists, login chooses a hand-off by
 * that id, which starts another app's activity in a new, cleared task and finishes this one. A
 * LoginInterWorkFragment is pushed in every case. changeFragment and onBackPressed keep
 * mFragTagStack in step with the fragments they add and remove, so back navigation can remove the
 * top fragment, show the one below and deliver any pending fragment result.
 */
package com.telredex.app.pts.interwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.Pref;

import java.util.Stack;

public class InterWorkActivity extends BaseActivity {

	/**
	 * Holds the tags of added fragments in the order they were added. The top tag names the
	 * current fragment, and popping it is how back navigation finds the fragment to remove.
	 */
	private Stack<String> mFragTagStack = new Stack<>();
	private static final String KTM_PACKAGE_NAME = "kr.mave.kakaothememaker.pts";
	private static final String KTM_CLASS_NAME = "kr.mave.kakaothememaker.pts.KTMSplashActivity";
	private static final String THEMEBOT_PACKAGE_NAME = "com.telredex.app.themebot";
	private static final String THEMEBOT_CLASS_NAME = "com.telredex.app.themebot.MainActivity";
	private static final String APP_ID_TYPE_THEMEBOT = "themebot";
	private static final String APP_ID_TYPE_KTM = "ktm";
	private String mLoginAppIdType;

	private BaseFragment mCurrentFragment;
	/**
	 * Static, so the counter keeps rising across instances of this activity. Appending it to the
	 * class name keeps each tag unique, even when the same fragment class is added twice.
	 */
	private static int numberForUniqueTag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);

		String ptsId = (String) Pref.load(this, "login_account");
		Intent rIntent = getIntent();
		if (rIntent == null) {
			finish();
		}
		// Decides which hand-off login performs; any value other than the two APP_ID_TYPE
		// constants makes login do nothing.
		mLoginAppIdType = rIntent.getStringExtra("app_id");
		if (ptsId != null) {
			login(ptsId);
		}
		changeFragment(LoginInterWorkFragment.class, null);

	}
	public String getLoginAppID() {
		return mLoginAppIdType;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Hides the keyboard before navigating. Any failure here, such as having no focused view,
		// is ignored so that back handling still runs.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
		}catch(Exception e) {
		}

		// A fragment that returns true from handleOnBackPressed consumes the event, and the stack
		// is left unchanged.
		if (mCurrentFragment != null && mCurrentFragment.handleOnBackPressed()) {
			return;
		}
		try {
			final FragmentManager fragMng = getSupportFragmentManager();
			final FragmentTransaction fragTran = fragMng.beginTransaction();
			// The current tag is popped first so that peek returns the fragment to reveal. For
			// example, stack [A0, B1] pops B1 and reveals A0. Popping the last tag leaves the
			// stack empty, and the activity finishes. Popping an already empty stack throws
			// EmptyStackException, which the catch turns into finish.
			final BaseFragment onHideFragment = (BaseFragment) fragMng.findFragmentByTag(mFragTagStack.pop());
			if (mFragTagStack == null) {
			    finish();
                return;
            }
			if (mFragTagStack.isEmpty() || mFragTagStack.size() <= 0) {
				finish();
			} else {
				mCurrentFragment = (BaseFragment)fragMng.findFragmentByTag(mFragTagStack.peek());
				BaseFragment willOpenFragment = mCurrentFragment;
				fragTran.remove(onHideFragment);
				// If the revealed fragment started the popped one for a result, the flag is
				// cleared so the result is delivered only once. The call passes the revealed
				// fragment's request code, then the popped fragment's request code and its saved
				// bundle.
				if (mCurrentFragment.mIsStartFragmentForResult) {
					mCurrentFragment.mIsStartFragmentForResult = false;
					mCurrentFragment.onFragmentResult(mCurrentFragment.mRequestCode, onHideFragment.mRequestCode, onHideFragment.mSavedBundle);
				}
				fragTran.show(mCurrentFragment);
				// exit transition mask
				fragTran.setTransition(8192);
				fragTran.commit();
			}
		} catch (Exception e) {
            e.printStackTrace();
            finish();
		}
	}

	/**
	 * Pops every back stack entry and runs the pending transactions at once. It then clears the
	 * tag stack so it matches the now-empty fragment manager.
	 */
	public void removeAllStack() {
		try {
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getSupportFragmentManager().executePendingTransactions();
			if (mFragTagStack != null)
				mFragTagStack.removeAllElements();
		}
	}

	/**
	 * Hides the current fragment instead of replacing it, so the hidden fragment keeps its state
	 * and onBackPressed can show it again. The class needs a public no-argument constructor for
	 * newInstance. A failure is only logged and no tag is pushed, although the counter has already
	 * advanced.
	 */
	public void changeFragment(Class<?> cls, Bundle bundle) {
		try {
			String uniqueTag = cls.getName() + numberForUniqueTag++;
			getSupportFragmentManager();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (mCurrentFragment != null) transaction.hide(mCurrentFragment);
			mCurrentFragment = (BaseFragment)cls.newInstance();
			mCurrentFragment.setArguments(bundle);
			transaction.add(R.id.main_fragment, mCurrentFragment, uniqueTag);
			// enter transition mask
			transaction.setTransition(4096);
			transaction.addToBackStack(null);
			transaction.commit();
			if (mFragTagStack == null) {
				mFragTagStack = new Stack<>();
			}
			// Reached only when commit did not throw, so the stack tracks only additions that were
			// committed.
			mFragTagStack.push(uniqueTag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void login(String ptsId) {
		if (APP_ID_TYPE_THEMEBOT.equals(mLoginAppIdType))
			loginFromThemeBot(ptsId);
		else if (APP_ID_TYPE_KTM.equals(mLoginAppIdType))
			loginFromKTM();
	}
	private void loginFromThemeUploader(String ptsId) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.example.themeuploader","com.example.themeuploader.MainActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);

		intent.putExtra("PTS_ID", ptsId);
		startActivity(intent);
		finish();
	}
	/**
	 * The server query and the launch run on a new thread because the post is network work. finish
	 * runs right away without waiting for that thread.
	 */
	private void loginFromKTM() {
		final Runnable networkTask = new Runnable() {
			@Override
			public void run() {

				String serverInfo = "http://203.0.113.10:702/pts_maker/ktm_premium?ktmProVersionCode=" + AccountManager.getUserId(InterWorkActivity.this);
				String stringUrl = ServerList.getServerPost(serverInfo);

				String id = AccountManager.getUserId(InterWorkActivity.this);

				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClassName(KTM_PACKAGE_NAME,KTM_CLASS_NAME);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // A reply of "0" adds KTM_PRO_CODE alongside PTS_ID. Both extras carry the encoded
                // user id from AccountManager; this path does not use the ptsId that login
                // received.
                if(stringUrl.equals("0")) {
                    intent.putExtra("PTS_ID", KTMUtils.getBase64(id));
                    intent.putExtra("KTM_PRO_CODE", KTMUtils.getBase64(id));
                    startActivity(intent);
                }
                else {
                    intent.putExtra("PTS_ID", KTMUtils.getBase64(id));
                    startActivity(intent);
                }

			}
		};
		final Thread loadThread = new Thread(networkTask);
		loadThread.start();
		finish();

	}

	/**
	 * Forwards the stored login values from Pref under short extra keys. Because login_idx is cast
	 * to Integer, it must be stored as an Integer.
	 */
	private void loginFromThemeBot(String ptsId) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName(THEMEBOT_PACKAGE_NAME,THEMEBOT_CLASS_NAME);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);

		intent.putExtra("PTS_ID", ptsId);
		intent.putExtra("LOGIN_TYPE", (String)Pref.load(this,"login_type"));
		intent.putExtra("PLW", (String)Pref.load(this,"login_pw"));
		intent.putExtra("SS", (String)Pref.load(this,"session_info"));
		intent.putExtra("NN", (String)Pref.load(this,"login_nick_name"));
		intent.putExtra("IDX", (Integer)Pref.load(this,"login_idx"));

		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Gives the current fragment the first chance at the result, before the base class handles
		// it.
		if (mCurrentFragment != null) {
			mCurrentFragment.onActivityResult(requestCode, resultCode, intent);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
