/*
 * Wraps a FragmentTransaction so that callers can pick a custom animation by number and then
 * replace a fragment in a container. The instance and its transaction, fragment and container are
 * static. Each getInstance call overwrites them, so the last caller's values win. The intended
 * order is getInstance, then addTransition, then commit. Both addTransition and commit print and
 * swallow any exception.
 */
package com.fennera.sdk;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;

@SuppressLint("NewApi")
public class FragmentTransactionExtended {
	private static FragmentTransactionExtended mInstance = null;
	private static FragmentTransaction mFragmentTransaction;
	private static Fragment mFragment;
	private static int mContainerID;

	public static synchronized FragmentTransactionExtended getInstance(final FragmentTransaction fragmenttransaction, final Fragment fragment, final int container) {
		if (mInstance == null) {
			mInstance = new FragmentTransactionExtended();
		}
		mFragmentTransaction = fragmenttransaction;
		mFragment = fragment;
		mContainerID = container;
		return mInstance;
	}

	public void addTransition(final int effectNo) {
		try {
			// Effect 0 is the scale-x animation, 1 the cube and 2 the horizontal slide; any other
			// number replaces the fragment with no custom animation.
			switch (effectNo) {
			case 0:
				this.transitionScaleX();
				break;
			case 1:
				this.transitionCube();
				break;
			case 2:
				this.transitionTableHorizontal();
				break;
			}
			// Runs after setCustomAnimations because custom animations apply only to operations
			// added after them.
			mFragmentTransaction.replace(mContainerID, mFragment);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void transitionCube() {
		mFragmentTransaction.setCustomAnimations(R.animator.mobion_cube_in,
				R.animator.mobion_cube_out, R.animator.mobion_cube_in,
				R.animator.mobion_cube_out);
	}

	private void transitionScaleX() {
		mFragmentTransaction.setCustomAnimations(R.animator.mobion_scalex_enter,
				R.animator.mobion_scalex_exit, R.animator.mobion_scalex_enter,
				R.animator.mobion_scalex_exit);
	}

	private void transitionTableHorizontal() {
        // The four arguments are the enter, exit, pop-enter and pop-exit animations.
        mFragmentTransaction.setCustomAnimations(R.animator.mobion__horizontal_right_in,
        		R.animator.mobion__horizontal_left_out,R.animator.mobion__horizontal_left_int,
				R.animator.mobion__horizontal_right_out
        );
	}
	
	public void commit(){
		try{
			// Commits even after the activity has saved its state, so this change may be missing
			// when that state is restored.
			mFragmentTransaction.commitAllowingStateLoss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
