/*
 * Hosts a stack of fragments in one container, starting with the fragment whose class name arrives
 * in the "clsName" intent extra. changeFragment adds each new fragment under a unique tag, hides
 * the previous one and pushes the tag on mFragTagStack. onBackPressed pops that stack, removes the
 * top fragment, shows the one below and hands it any pending fragment result. mCurrentFragment
 * tracks the visible fragment, which gets back presses and activity results first. removeFragment
 * clears both the FragmentManager back stack and the tag stack, and runs on destroy.
 */
package com.telredex.app.pts.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.FacebookSdk;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.ads.AdContainer;
import com.telredex.app.pts.main.fragment.ThemeSearchFragment;
import com.telredex.app.pts.main.fragment_new.CommonThemeMainFragment_new;
import com.telredex.app.pts.main.fragment_new.SearchResultFragment;
import com.telredex.app.pts.user.FacebookLoginFragment;

import java.util.Stack;

public class DefaultFragmentActivity extends BaseActivity
{

	/**
	 * Static, so shared by every instance of this activity; appended to the class name so two
	 * fragments of the same class get distinct tags, e.g. "X0" then "X1".
	 */
	private static int numberForUniqueTag = 0;

	/**
	 * Tags of added fragments in push order; the top tag names the visible fragment, kept in step
	 * with mCurrentFragment.
	 */
	private Stack<String> mFragTagStack = new Stack<>();
	private TitleBar mTitleBar;
	private BaseFragment mCurrentFragment;
	public AdContainer mAdContainer = null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();

		if(intent == null)
		{
			finish();

			return;
		}

		// The Facebook SDK is initialized only when the starting fragment is the Facebook login
		// fragment, before the layout and that fragment are created.
		if(FacebookLoginFragment.class.getName().equals(intent.getStringExtra("clsName"))) {
			FacebookSdk.sdkInitialize(getApplicationContext());
		}

		setContentView(R.layout.activity_base);
		mTitleBar = new TitleBar(this);
		mTitleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {

			@Override
			public void onLeftAction() {
				onBackPressed();
			}

			@Override
			public void onRightAction() {

			}
		});
		// The title bar starts hidden, and the hidetoolbar extra below only hides it again, so
		// nothing in this class makes it visible.
		mTitleBar.setVisibility(View.GONE);

		final Intent in = getIntent();

		if(in == null)
		{
			finish();

			return;
		}

		final String clsName = in.getStringExtra("clsName");
		if(clsName == null) {
			finish();
			return;
		}

		Bundle bundle = in.getBundleExtra("bundle");

		final boolean hideTB = in.getBooleanExtra("hidetoolbar", false);

		if(hideTB == true)
		{
			mTitleBar.setVisibility(View.GONE);
		}

		try
		{
			// A class name that Class.forName cannot resolve reaches this catch and closes the
			// activity; exceptions thrown inside changeFragment are caught there instead.
			changeFragment(Class.forName(clsName), bundle, true);
		}
		catch (Exception e)
		{
			finish();
		}
	}

	public void setTitle(String strTitle) {
		mTitleBar.setTitleName(strTitle);
	}


	@Override
	public void onBackPressed() {


		try
		{
			// When nothing has focus, getCurrentFocus() returns null and the resulting exception
			// is ignored, so the back press still proceeds.
			InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		}
		catch(Exception ex)
		{
		}

		if( mCurrentFragment != null ) {
			// Returning true means the fragment consumed the back press, so no fragment is popped.
			if( mCurrentFragment.handleOnBackPressed() ) {
				return;
			}
		}

		try
		{
			// With an empty stack, the current fragment's mRequestCode becomes the activity result
			// before closing.
			if (mFragTagStack.isEmpty())
			{
				if (mCurrentFragment != null)
				{
					setResult(mCurrentFragment.mRequestCode);
				}
				finish();

				return;
			}

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			BaseFragment frag = (BaseFragment) fm.findFragmentByTag(mFragTagStack.pop());

			// When only one tag was on the stack, popping empties it, so the last fragment closes
			// the activity instead of being removed.
			if (mFragTagStack.isEmpty()) {
				finish();

				return;
			}

			mCurrentFragment = (BaseFragment) fm.findFragmentByTag(mFragTagStack.peek());

			ft.remove(frag);

			// The fragment below receives its own mRequestCode, the popped fragment's mRequestCode
			// as result code and the popped fragment's mSavedBundle; the flag is cleared first so
			// the result is delivered once.
			if (mCurrentFragment.mIsStartFragmentForResult)
			{
				mCurrentFragment.mIsStartFragmentForResult = false;
				mCurrentFragment.onFragmentResult(mCurrentFragment.mRequestCode, frag.mRequestCode, frag.mSavedBundle);
			}

			ft.show(mCurrentFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_NONE);
			ft.commitAllowingStateLoss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void startFragment(Class<?> cls, Bundle arg) {
		if(mCurrentFragment != null)
		{
			// With no current fragment this call does nothing.
			mCurrentFragment.startFragment(cls, arg);
		}
	}

	public void removeFragment() {
		try {
			// The finally block still runs queued transactions and empties the tag stack when the
			// pop throws.
			getSupportFragmentManager().popBackStackImmediate(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} catch (Exception e) {
		} finally {
			getSupportFragmentManager().executePendingTransactions();
			if (mFragTagStack != null)
				mFragTagStack.removeAllElements();
		}
	}

	@Override
	protected void onDestroy() {
		removeFragment();
		super.onDestroy();
	}

	public void changeFragment(Class<?> cls, Bundle bundle, boolean init) {

		try {
            String tag = cls.getName() + (numberForUniqueTag++);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            if (init) {
                // Every earlier changeFragment call used addToBackStack, so this inclusive pop
                // drops all of them.
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                mCurrentFragment = null;
                if (mFragTagStack != null)
                    mFragTagStack.removeAllElements();
            }

            if (mCurrentFragment != null) {
                ft.hide(mCurrentFragment);
            }

            // newInstance needs a public no-argument constructor and a BaseFragment subclass; any
            // exception from here on lands in the empty catch below and the tag is not pushed.
            mCurrentFragment = (BaseFragment) cls.newInstance();
            mCurrentFragment.setArguments(bundle);
            ft.add(R.id.main_fragment, mCurrentFragment, tag);
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            // The back stack entry lets removeFragment and init pop it; ordinary back navigation
            // goes through mFragTagStack in onBackPressed.
            ft.addToBackStack(null);
            ft.commit();

            if (mFragTagStack == null)
                mFragTagStack = new Stack<String>();

            mFragTagStack.push(tag);

        } catch (Exception e) {}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The result goes to the visible fragment, then for three host fragment types also to the
		// page fragment their getCurrentPagerAdapter returns.
		if(mCurrentFragment != null)
		{
			mCurrentFragment.onActivityResult(requestCode, resultCode, data);

			if(mCurrentFragment != null)
			{
				// Exact class-name comparison, so a subclass of these hosts does not match.
				if( CommonThemeMainFragment_new.class.getName().equals(mCurrentFragment.getClass().getName()) ) {
					CommonThemeMainFragment_new commonThemeMainFragment = (CommonThemeMainFragment_new) mCurrentFragment;
					BaseFragment baseFragment = (BaseFragment) commonThemeMainFragment.getCurrentPagerAdapter();
					if( baseFragment != null ) {
						baseFragment.onActivityResult(requestCode, resultCode, data);
					}
				}

			}

			if(mCurrentFragment != null)
			{
				if( SearchResultFragment.class.getName().equals(mCurrentFragment.getClass().getName()) ) {
					SearchResultFragment searchResultFragment = (SearchResultFragment)mCurrentFragment;
					BaseFragment baseFragment = (BaseFragment) searchResultFragment.getCurrentPagerAdapter();
					if( baseFragment != null ) {
						baseFragment.onActivityResult(requestCode, resultCode, data);
					}
				}

			}

            if(mCurrentFragment != null)
            {
                if( ThemeSearchFragment.class.getName().equals(mCurrentFragment.getClass().getName()) ) {
                    ThemeSearchFragment themeSearchFragment = (ThemeSearchFragment) mCurrentFragment;
                    BaseFragment baseFragment = (BaseFragment) themeSearchFragment.getCurrentPagerAdapter();
                    if( baseFragment != null ) {
                        baseFragment.onActivityResult(requestCode, resultCode, data);
                    }
                }

            }
        }

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getAdHeight() {
		return 0;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(mAdContainer != null) {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if(mAdContainer != null) {

		}
	}

}
