package com.telredex.app.pts.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.PTSSchemeParser;

import java.util.Stack;

/**
 * The main screen's fragment stack in R.id.main_fragment: each opened fragment is added on top of
 * the previous one, which is hidden, and back unwinds them in order (as DefaultFragmentActivity).
 */
public class PhoneThemeShopMainActivity extends BaseActivity
{
	private static int numberForUniqueTag = 0;

	/**
	 * Tags in the order they were added; the top is the fragment on screen.
	 */
	protected Stack<String> mFragTagStack = new Stack<String>();
	protected BaseFragment mCurrentFragment;

	public BaseFragment getCurrentFragment() {
		return mCurrentFragment;
	}

	/**
	 * Hides the current fragment and shows a new instance of cls on top of it.
	 */
	public void changeFragment(Class<?> cls, Bundle args) {
		addFragment(cls, args, true);
	}

	/**
	 * Adds cls on top of the stack and leaves the current fragment shown below it.
	 */
	public void addStackFragment(Class<?> cls, Bundle args) {
		addFragment(cls, args, false);
	}

	private void addFragment(Class<?> cls, Bundle args, boolean hideCurrent) {
		try {
			String tag = cls.getName() + (numberForUniqueTag++);
			BaseFragment fragment = (BaseFragment) cls.newInstance();
			fragment.setArguments(args);

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (hideCurrent && mCurrentFragment != null) {
				ft.hide(mCurrentFragment);
			}
			ft.add(R.id.main_fragment, fragment, tag);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commitAllowingStateLoss();

			mCurrentFragment = fragment;
			mFragTagStack.push(tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every fragment of the stack.
	 */
	public void removeFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		while (!mFragTagStack.isEmpty()) {
			BaseFragment frag = (BaseFragment) fm.findFragmentByTag(mFragTagStack.pop());
			if (frag != null) {
				ft.remove(frag);
			}
		}
		ft.commitAllowingStateLoss();
		mCurrentFragment = null;
	}

	/**
	 * Opens a pts:// link from the fragment on screen.
	 */
	public void moveToFragmentUri(String url) {
		Uri uri = Uri.parse(url);
		if (mCurrentFragment != null) {
			getSupportFragmentManager().executePendingTransactions();
			PTSSchemeParser.parseAndRun(mCurrentFragment, uri);
		} else {
			PTSSchemeParser.parseAndRunFromActivity(this, uri);
		}
	}

	/**
	 * Back with only the root fragment left.
	 */
	protected void onRootBackPressed() {
		finish();
	}

	@Override
	public void onBackPressed() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception ex) {
		}

		// The fragment gets the first chance to consume back.
		if (mCurrentFragment != null && mCurrentFragment.handleOnBackPressed()) {
			return;
		}

		if (mFragTagStack.size() <= 1) {
			onRootBackPressed();
			return;
		}

		FragmentManager fm = getSupportFragmentManager();
		BaseFragment frag = (BaseFragment) fm.findFragmentByTag(mFragTagStack.pop());
		mCurrentFragment = (BaseFragment) fm.findFragmentByTag(mFragTagStack.peek());

		FragmentTransaction ft = fm.beginTransaction();
		if (frag != null) {
			ft.remove(frag);
		}
		if (mCurrentFragment != null) {
			if (mCurrentFragment.mIsStartFragmentForResult && frag != null) {
				mCurrentFragment.mIsStartFragmentForResult = false;
				mCurrentFragment.onFragmentResult(mCurrentFragment.mRequestCode, frag.mRequestCode, frag.mSavedBundle);
			}
			ft.show(mCurrentFragment);
		}
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mCurrentFragment != null) {
			mCurrentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
