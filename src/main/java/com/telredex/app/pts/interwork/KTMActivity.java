/*
 * Hosts a fragment stack that shows a shop screen chosen by the "KTM_SHOP_REQ_TYPE" extra.
 * KTM_PRO_VERSION opens KTMProView, and any other value opens KTMShopView with the type passed on
 * as "rType". Each fragment added by changeFragment gets a unique tag pushed onto mFragTagStack,
 * and earlier fragments are hidden rather than removed. Back navigation pops the top tag, removes
 * that fragment and shows the one beneath. initTitle adds a title bar whose left action runs the
 * same back navigation.
 */
package com.telredex.app.pts.interwork;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;

import java.util.Stack;

public class KTMActivity extends BaseActivity {

    /**
     * Static counter appended to class names, so tags stay unique across instances of this
     * activity and when a fragment class is added more than once.
     */
    private static int numberForUniqueTag = 0;
    private static final String KTM_STORE_PACKAGE_NAME = "com.telredex.app.pts.interwork";
    private static final String KTM_STORE_CLS_NAME = "com.telredex.app.pts.interwork.KTMActivity";

    private static final String KTM_KURAMEE_STORE = "kuramee_store";
    private static final String KTM_TEMPLETE_STORE = "templete_store";
    private static final String KTM_PRO_VERSION = "ktm_pro_store";

    private Stack<String> mFragTagStack = new Stack<>();
    private String rType;
    private BaseFragment mCurrentFragment;
    private Intent m_intent;

    public static final int KTM_KURAMEE = 0;
    public static final int KTM_TEMPLETE = 1;
    public static final int KTM_ITEM_DETAIL_INFO = 2;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        m_intent = getIntent();
        if(m_intent != null) {
            // The request type decides the first fragment; only an exact KTM_PRO_VERSION match
            // opens the pro view.
            rType = m_intent.getStringExtra("KTM_SHOP_REQ_TYPE");
            if(rType.equals(KTM_PRO_VERSION)) {
                changeFragment(KTMProView.class, null);
            }
            else {
                // Passes the request type unchanged under "rType" for the shop fragment to read.
                Bundle bundle = new Bundle();
                bundle.putString("rType", rType);
                changeFragment(KTMShopView.class, bundle);
            }

        }
    }

    /**
     * Builds the title bar in code and adds it to title_layout. Each call adds another bar.
     */
    public void initTitle() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleName(getString(R.string.ktm_shop));
        titleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
            @Override
            public void onLeftAction() {
                onBackPressed();
            }
            @Override
            public void onRightAction() {
            }
        });

        FrameLayout titleLayout = (FrameLayout) this.findViewById(R.id.title_layout);
        titleLayout.addView(titleBar);
    }


    /**
     * Empties the fragment back stack, runs the pending transactions at once, and then clears the
     * tags so the stack matches the fragment manager.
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
     * Hides the current fragment rather than replacing it, so it keeps its state for back
     * navigation. A tag is pushed only when nothing threw, although the counter has already
     * advanced by then.
     */
    public void changeFragment(Class<?> cls, Bundle bundle) {
        try {
            String uniqueTag = cls.getName() + numberForUniqueTag++;
            getSupportFragmentManager();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (mCurrentFragment != null) transaction.hide(mCurrentFragment);
            mCurrentFragment = (BaseFragment) cls.newInstance();
            mCurrentFragment.setArguments(bundle);
            transaction.add(R.id.main_fragment, mCurrentFragment, uniqueTag);
            // enter transition mask
            transaction.setTransition(4096);
            transaction.addToBackStack(null);
            transaction.commit();
            if (mFragTagStack == null) {
                mFragTagStack = new Stack<>();
            }
            mFragTagStack.push(uniqueTag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the fragment last set by changeFragment or onBackPressed, or null before the first
     * change.
     */
    public BaseFragment getFragment() {
        return mCurrentFragment;
    }

    @Override
    public void onBackPressed() {
        // A fragment that handles the back press itself stops navigation here.
        if (mCurrentFragment != null && mCurrentFragment.handleOnBackPressed())
            return;

        try {
            final FragmentManager fragMng = getSupportFragmentManager();
            final FragmentTransaction fragTran = fragMng.beginTransaction();
            // Popping first makes peek return the fragment below. With one entry left, the pop
            // empties the stack and the activity finishes; for example, [KTMShopView0] becomes []
            // and the activity finishes.
            BaseFragment onHideFragment = (BaseFragment) fragMng.findFragmentByTag(mFragTagStack.pop());

            if (mFragTagStack == null)
                finish();
            else {
                if (mFragTagStack.isEmpty())
                    finish();
                else {
                    mCurrentFragment = (BaseFragment) fragMng.findFragmentByTag(mFragTagStack.peek());
                    BaseFragment willOpenFragment = mCurrentFragment;
                    fragTran.remove(onHideFragment);
                    // A pending result request on the revealed fragment is cleared before
                    // delivery, so the result fires only once. It carries the popped fragment's
                    // request code and saved bundle.
                    if (mCurrentFragment.mIsStartFragmentForResult) {
                        mCurrentFragment.mIsStartFragmentForResult = false;
                        mCurrentFragment.onFragmentResult(mCurrentFragment.mRequestCode, onHideFragment.mRequestCode, onHideFragment.mSavedBundle);
                    }
                    fragTran.show(mCurrentFragment);
                    // exit transition mask
                    fragTran.setTransition(8192);
                    fragTran.commit();
                }
            }
        } catch (Exception e) {
            // Any failure during navigation, such as popping an empty stack, ends the activity.
            e.printStackTrace();
            finish();
        }
    }
}
