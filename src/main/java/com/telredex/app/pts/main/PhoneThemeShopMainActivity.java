package com.telredex.app.pts.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telredex.app.pts.a.R;

import java.util.Stack;

/**
 * The main screen's fragment stack in R.id.main_fragment: each opened fragment is added on top of
 * the previous one, which is hidden, and back unwinds them in order (as DefaultFragmentActivity).
 * Until BaseFragment and PTSSchemeParser are in the build, the fragments get no first say on back
 * and no fragment result, and links are not opened (see the README).
 */
public class PhoneThemeShopMainActivity extends BaseActivity
{
	private static int numberForUniqueTag = 0;

	/**
	 * Tags in the order they were added; the top is the fragment on screen.
	 */
	protected Stack<String> mFragTagStack = new Stack<String>();
	protected Fragment mCurrentFragment;

	public Fragment getCurrentFragment() {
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
			Fragment fragment = (Fragment) cls.newInstance();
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
			Fragment frag = fm.findFragmentByTag(mFragTagStack.pop());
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

		if (mFragTagStack.size() <= 1) {
			onRootBackPressed();
			return;
		}

		FragmentManager fm = getSupportFragmentManager();
		Fragment frag = fm.findFragmentByTag(mFragTagStack.pop());
		mCurrentFragment = fm.findFragmentByTag(mFragTagStack.peek());

		FragmentTransaction ft = fm.beginTransaction();
		if (frag != null) {
			ft.remove(frag);
		}
		if (mCurrentFragment != null) {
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
