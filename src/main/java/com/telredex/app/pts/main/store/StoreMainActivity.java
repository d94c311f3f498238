/*
 * Hosts the store's bottom tabs (decoration shop, shop and my page) and swaps fragments in
 * shop_container. Each tab click clears the fragment back stack and adds a new fragment under a
 * unique tag, which is also pushed onto mFragTagStack. The tag stack therefore mirrors the added
 * fragments, with the visible one on top. Back first lets the current fragment handle the press.
 * Otherwise the top fragment is removed, the one below is shown, and a pending fragment result is
 * passed to it. The launching intent can preselect a tab by index and pass a category id to the
 * decoration fragment.
 */
package com.telredex.app.pts.main.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.fragment.CommonThemeMainFragment;
import com.fennera.sdk.FenneraSDK;

import java.util.Stack;

public class StoreMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Indexes compared with the "tabPosition" extra; the decoration tab needs no check because
     * initBottomMenu selects it first.
     */
    private static final int TAB_DECO_SHOP    = 0; // 꾸미기샵
    private static final int TAB_PTS_SHOP     = 1; // PTS 샵
    private static final int TAB_MY_PAGE      = 2; // 마이페이지

    /**
     * Fragment added most recently or shown by onBackPressed; changeFragment hides it before
     * adding the next one.
     */
    private BaseFragment mCurrentFragment;
    private LinearLayout bottomDecoShop;
    private LinearLayout bottomThemeShopping;
    private LinearLayout bottomPtsShop;
    private LinearLayout bottomMyPage;

    /**
     * Tags of the added fragments in order, top being the visible one; removeFragment empties it
     * together with the back stack.
     */
    private Stack<String> mFragTagStack = new Stack<>();

    /**
     * Static, so the counter keeps growing across instances and tags stay unique, for example a
     * class name followed by "0", then "1".
     */
    private static int numberForUniqueTag = 0;

    /**
     * -1 means no tab was requested, which leaves the decoration tab selected.
     */
    public int mTabPosition = -1;
    public String mCategoryId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new FenneraSDK(this);
        setContentView(R.layout.activity_shop_main_layout);
        Intent intent = getIntent();
        if (intent != null) {
            String tabPosition = intent.getStringExtra("tabPosition");
            String categoryId = intent.getStringExtra("categoryId");
            if (tabPosition != null) {
                // A non-numeric "tabPosition" throws NumberFormatException here.
                mTabPosition = Integer.valueOf(tabPosition);
            }
            mCategoryId = categoryId;
        }

        // initBottomMenu always opens the decoration tab first. For tab 1 or 2, a second click
        // below replaces it, and since that click clears the stack only one fragment remains.
        initBottomMenu();

        if(mTabPosition == TAB_MY_PAGE){
            bottomMyPage.performClick();
        } else if(mTabPosition == TAB_PTS_SHOP) {
            bottomPtsShop.performClick();
        }

        setBottomMenuLayout(findViewById(R.id.layout_bottom_menu_container));
    }

    public void initBottomMenu() {
        bottomDecoShop = findViewById(R.id.deco_shop_layout);
        bottomDecoShop.setOnClickListener(this);

        bottomMyPage = findViewById(R.id.mypage_layout);
        bottomMyPage.setOnClickListener(this);

        bottomPtsShop = findViewById(R.id.pts_shop_layout);
        bottomPtsShop.setOnClickListener(this);
        
        // performClick runs onClick at once, so a fragment is already requested before onCreate
        // continues.
        bottomDecoShop.performClick();
    }

    /**
     * Pops every back-stack entry at once; the tag stack is cleared in finally, even if the pop
     * throws.
     */
    public void removeFragment(){
        try{
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }catch (Exception e){
            e.printStackTrace();
        }finally{
            if(mFragTagStack != null)
                mFragTagStack.removeAllElements();
        }
    }

    /**
     * Fragment 변경을 위한 메소드
     * @param cls : 프래그먼트
     * @param b : 번들 데이터
     * @param remove : 스택에 쌓인 프래그먼트를 제거할지에 대한 여부 true 일 경우 새 프래그먼트를 추가하기 전에 스택에 쌓인 프래그먼트를 제거 한다.
     */
    public void changeFragment(Class<?> cls, Bundle b, boolean remove) {

        if (remove)
            removeFragment();

        try {
            // The class name plus the counter gives a tag that findFragmentByTag can resolve later
            // in onBackPressed.
            String fragmentTag = cls.getName() + (numberForUniqueTag++);

            getSupportFragmentManager();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);	//페이드 애니메이션

            if (mCurrentFragment != null)
                ft.hide(mCurrentFragment);

            // cls must be a BaseFragment subclass with a public no-argument constructor; otherwise
            // the exception is logged and no tag is pushed.
            mCurrentFragment = (BaseFragment) cls.newInstance();
            mCurrentFragment.setArguments(b);
            ft.add(R.id.shop_container, mCurrentFragment, fragmentTag);
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            // Each add gets its own back-stack entry so removeFragment can pop it.
            ft.addToBackStack(null);
            ft.commit();

            if (mFragTagStack == null)
                mFragTagStack = new Stack<>();

            // commit is asynchronous, so the tag is pushed before the fragment is actually
            // attached.
            mFragTagStack.push(fragmentTag);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 프래그먼트 변경 ( Remove : true 인 프래그먼트를 변경하기 위한 기본  메소드 )
     * @param cls : 프래그먼트
     * @param b : 번들 데이터
     */
    public void moveFragment(Class<?> cls, Bundle b) {
        changeFragment(cls, b, true);
    }

    /**
     * Clears all three tabs so that exactly one shows as selected.
     */
    private void setSelectedBottomMenu(View v) {
        bottomMyPage.setSelected(false);
        bottomDecoShop.setSelected(false);
        bottomPtsShop.setSelected(false);
        v.setSelected(true);
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        int id = view.getId();
        if (id == R.id.deco_shop_layout) {
            // The category id from the intent is kept and passed on every later decoration-tab
            // click, not only the first.
            if (mCategoryId != null) {
                bundle.putString("categoryId", mCategoryId);
            }
            moveFragment(StorePhoneCaseDecoFragment.class, bundle);
            setSelectedBottomMenu(bottomDecoShop);

        } else if (id == R.id.pts_shop_layout) {
            bundle.putString("SERVER_TYPE", "pts_shop");
            moveFragment(CommonThemeMainFragment.class, bundle);
            setSelectedBottomMenu(bottomPtsShop);

        } else if (id == R.id.mypage_layout) {
            moveFragment(StoreMyPageFragment.class, null);
            setSelectedBottomMenu(bottomMyPage);
        }
    }

    @Override
    public void onBackPressed() {
        // A fragment that consumes back stops all further handling here.
        if (mCurrentFragment != null && mCurrentFragment.handleOnBackPressed()) {
            return;
        }
        try {
            // finish() does not end this method. The steps below and super.onBackPressed() still
            // run, and any exception they raise is caught and logged.
            if (mFragTagStack.isEmpty() || mFragTagStack.size() <= 1) {
                finish();
            }

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);

            // pop removes the visible fragment's tag and peek finds the one beneath. With a single
            // tag, peek meets an empty stack and throws EmptyStackException, so the catch skips
            // the removal.
            BaseFragment removeFragment = (BaseFragment) fm.findFragmentByTag(mFragTagStack.pop());
            mCurrentFragment = (BaseFragment) fm.findFragmentByTag(mFragTagStack.peek());


            ft.remove(removeFragment);

            // The flag is cleared before the callback so the result is delivered only once. The
            // callback gets the current fragment's request code, the removed fragment's request
            // code and its saved bundle.
            if( mCurrentFragment.mIsStartFragmentForResult ){

                mCurrentFragment.mIsStartFragmentForResult = false;

                mCurrentFragment.onFragmentResult(mCurrentFragment.mRequestCode, removeFragment.mRequestCode, removeFragment.mSavedBundle);
            }
            ft.show(mCurrentFragment);
            ft.commit();
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on every path except when the fragment handled back itself.
        super.onBackPressed();
    }
}
