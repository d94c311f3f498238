/*
 * Builds the fragment for each tab of a view pager from an array of FragmentItemInfo entries,
 * choosing the fragment type by matching each entry's class name string against known fragment
 * classes. Every created fragment gets an IUpdateSpaceListener that forwards its scroll and space
 * updates to the adapter's single IScollChangeListener, so the host sees all tabs' scrolling
 * through one callback. Arguments are passed through a Bundle whose keys and value types differ by
 * fragment type. The three constructors differ only in which of the keyword, space height,
 * category listener and recommend-more listener they fill in; the rest stay null or zero.
 */
package com.telredex.app.pts.main.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telredex.app.pts.main.fragment.AddMoreFragment;
import com.telredex.app.pts.main.fragment.CategoryThemeFragment;
import com.telredex.app.pts.main.fragment.CollectionsFragment;
import com.telredex.app.pts.main.fragment.CommonThemeFragment;
import com.telredex.app.pts.main.fragment.FontMakeFragment;
import com.telredex.app.pts.main.fragment.MainFragmentManager;
import com.telredex.app.pts.main.fragment.RecommendThemeFragment;
import com.telredex.app.pts.main.fragment_new.CommonThemeFragment_new;
import com.telredex.app.pts.main.fragment_new.NaverShoppingListFragment;
import com.telredex.app.pts.main.fragment_new.UserThemeListFragment;
import com.telredex.app.pts.main.interfaces.ICategoryClickListener;
import com.telredex.app.pts.main.interfaces.IRecommendMoreListener;
import com.telredex.app.pts.main.interfaces.IScollChangeListener;
import com.telredex.app.pts.main.interfaces.IUpdateSpaceListener;
import com.telredex.app.pts.ringbell.AlramStorage;
import com.telredex.app.pts.ringbell.RingBellCategory;
import com.telredex.app.pts.ringbell.RingBellMake;
import com.telredex.app.pts.ringbell.RingBellPurchase;
import com.telredex.app.pts.ringbell.RingBellRecent;
import com.telredex.packet.pts.FragmentItemInfo;

/**
 * The tab count, titles and fragment choice all come from mFragmentInfo, indexed by pager
 * position.
 */
public class MainFragmentNavigationAdapter extends CacheFragmentStatePagerAdapter {
    private FragmentItemInfo[] mFragmentInfo;
    private IScollChangeListener mScrollChangeListener;
    private ICategoryClickListener mCategoryClickListener;
    private IRecommendMoreListener mRecommandMoreListener;
    /**
     * The server type given to the constructor; createItem uses it only in the collections branch,
     * while other fragments read the server type of their own item.
     */
    private String mServerType;
    private String mKeyword;
    private int mScrollY;
    private int mFlexibleSpaceHeight;

    /**
     * Sets the category-click and recommend-more listeners, which the category and recommend tabs
     * receive; keyword and space height stay null and 0.
     */
    public MainFragmentNavigationAdapter(FragmentManager fm
            , FragmentItemInfo[] fragmentInfo
            , String serverType
            , IScollChangeListener scrollChangeListener
            , ICategoryClickListener categoryClickListener
            , IRecommendMoreListener mRecommandMoreListener) {
        super(fm, serverType);
        mServerType = serverType;
        mFragmentInfo = fragmentInfo;
        mScrollChangeListener = scrollChangeListener;
        mCategoryClickListener = categoryClickListener;
        this.mRecommandMoreListener = mRecommandMoreListener;
    }


    /**
     * Sets the keyword that the add-more tab receives; its space height stays 0 and the category
     * and recommend listeners stay null.
     */
    public MainFragmentNavigationAdapter(FragmentManager fm, String keyword
            , FragmentItemInfo[] fragmentInfo
            , String serverType
            , IScollChangeListener scrollChangeListener) {
        super(fm, serverType);
        mKeyword = keyword;
        mServerType = serverType;
        mFragmentInfo = fragmentInfo;
        mScrollChangeListener = scrollChangeListener;
    }

    /**
     * Like the keyword constructor, but also sets the space height that the add-more tab receives.
     */
    public MainFragmentNavigationAdapter(FragmentManager fm, int space, String keyword
            , FragmentItemInfo[] fragmentInfo
            , String serverType
            , IScollChangeListener scrollChangeListener) {
        super(fm, serverType);
        mKeyword = keyword;
        mServerType = serverType;
        mFragmentInfo = fragmentInfo;
        mScrollChangeListener = scrollChangeListener;
        mFlexibleSpaceHeight = space;
    }

    @Override
    protected Fragment createItem(int position) {
        Fragment fragment = null;
        final FragmentItemInfo item = mFragmentInfo[position];
        // A fresh wrapper per fragment; it reads mScrollChangeListener at call time, so a null
        // listener makes updates a no-op instead of failing.
        IUpdateSpaceListener listener = new IUpdateSpaceListener() {

            @Override
            public void setOnIUpdateSpace(int id, View view) {
                if (mScrollChangeListener != null) {
                    mScrollChangeListener.onScrollChanged(id, view);
                }
            }
        };

        if (CategoryThemeFragment.class.getName().equals(item.clsName)) {
            CategoryThemeFragment frag = new CategoryThemeFragment();
            frag.setOnIUpdateSpaceListener(listener);
            frag.setOnICategoryClickListener(mCategoryClickListener);

            Bundle args = new Bundle();
            args.putString("SERVER_TYPE", item.serverType);
            // This tab receives CATEGORYID as a String, while the common theme tabs below receive
            // it as an int, so each fragment must read the key with the matching type.
            args.putString("CATEGORYID", item.categoryId);
            frag.setArguments(args);

            fragment = frag;
        } else if (RecommendThemeFragment.class.getName().equals(item.clsName)) {//추천 탭
            RecommendThemeFragment frag = new RecommendThemeFragment();
            frag.setOnIUpdateListener(listener);
            frag.setIRecommendMoreListener(mRecommandMoreListener);

            Bundle args = new Bundle();
            args.putString("SERVER_TYPE", item.serverType);
            frag.setArguments(args);

            fragment = frag;
        } else if (CommonThemeFragment.class.getName().equals(item.clsName)) {//일반 탭
            CommonThemeFragment frag = new CommonThemeFragment();
            frag.setOnIUpdateSpace(listener);
            Bundle args = new Bundle();
            args.putString("SERVER_TYPE", item.serverType);
            // Integer.valueOf throws if the value is not a number, which would stop this tab from
            // being created.
            args.putInt("REQ_TYPE", Integer.valueOf(item.reqType));
            MainFragmentManager fragmentManager = new MainFragmentManager();
            // The column count depends on the item's server type and is worked out by
            // MainFragmentManager.
            args.putInt("COLUMNS", fragmentManager.getNumberColumns(item.serverType));
            // Without a category id, no CATEGORYID key is put, so the fragment sees no category.
            if (item.categoryId != null) {
                // Parsing a non-numeric category id such as "abc" throws NumberFormatException
                // here.
                args.putInt("CATEGORYID", Integer.valueOf(item.categoryId));
            }
            frag.setArguments(args);
            fragment = frag;
        } else if (UserThemeListFragment.class.getName().equals(item.clsName)) {
            UserThemeListFragment userThemeListFragment = new UserThemeListFragment();
            userThemeListFragment.setOnIUpdateSpace(listener);
            fragment = userThemeListFragment;
        } else if (NaverShoppingListFragment.class.getName().equals(item.clsName)) {
            NaverShoppingListFragment naverShoppingListFragment = new NaverShoppingListFragment();
            naverShoppingListFragment.setOnIUpdateSpace(listener);
            fragment = naverShoppingListFragment;
        } else if (CommonThemeFragment_new.class.getName().equals(item.clsName)) {//일반 탭
            CommonThemeFragment_new frag = new CommonThemeFragment_new();
            frag.setOnIUpdateSpace(listener);

            Bundle args = new Bundle();
            args.putString("SERVER_TYPE", item.serverType);
            args.putInt("REQ_TYPE", Integer.valueOf(item.reqType));
            if (item.categoryId != null) {
                args.putInt("CATEGORYID", Integer.valueOf(item.categoryId)); //카테고리 아이디
            }
            args.putInt("FILTER", Integer.valueOf(item.filter));
            // This tab uses a fixed two-column grid rather than a count looked up per server type.
            args.putInt("COLUMNS", 2);
            if (item.categoryId != null) {
                args.putInt("CATEGORYID", Integer.valueOf(item.categoryId));
            }
            frag.setArguments(args);
            fragment = frag;
        } else if (RingBellCategory.class.getName().equals(item.clsName)) {
            RingBellCategory frag = new RingBellCategory();
            // The ring bell tabs take their request type through a setter instead of a Bundle.
            frag.setRequest(mFragmentInfo[position].reqType);
            frag.setOnIUpdateSpace(listener);
            fragment = frag;
        } else if (RingBellRecent.class.getName().equals(item.clsName)) {//최신 탭
            RingBellRecent recent = new RingBellRecent();
            recent.setRequest(mFragmentInfo[position].reqType);
            recent.setOnIUpdateSpace(listener);

            fragment = recent;
        } else if (RingBellPurchase.class.getName().equals(item.clsName)) {
            RingBellPurchase purchase = new RingBellPurchase();
            purchase.setRequest(mFragmentInfo[position].reqType);
            purchase.setOnIUpdateSpace(listener);

            fragment = purchase;
        } else if (RingBellMake.class.getName().equals(item.clsName)) {//벨만들기 탭
            RingBellMake frag = new RingBellMake();
            frag.setOnIUpdateSpace(listener);
            fragment = frag;
        } else if (AlramStorage.class.getName().equals(item.clsName)) {//벨저장소 탭
            AlramStorage frag = new AlramStorage();
            frag.setOnIUpdateSpace(listener);
            fragment = frag;
        } else if (FontMakeFragment.class.getName().equals(item.clsName)) {
            FontMakeFragment frag = new FontMakeFragment();
            frag.setOnIUpdateSpace(listener);
            fragment = frag;
        }
        // collection server types always show the collections list
        else if ("pts_collection".equals(mServerType) ||
                "bg_collection".equals(mServerType) ||
                "launcher_collection".equals(mServerType) ||
                "locker_collection".equals(mServerType) ||
                "keyboard_collection".equals(mServerType) ||
                " sns_collection".equals(mServerType)) {
            // This branch is tested after the specific class names, so an item naming one of those
            // classes still gets that fragment under a collection server type. Because it comes
            // before the add-more branch, an add-more item under a collection server type gets
            // this collections list instead.
            CollectionsFragment frag = new CollectionsFragment();
            frag.setOnIUpdateSpaceListener(listener);
            fragment = frag;

        } else if (AddMoreFragment.class.getName().equals(item.clsName)) {
            AddMoreFragment frag = new AddMoreFragment();
            frag.setOnIUpdateSpace(listener);

            Bundle args = new Bundle();
            args.putString("SERVER_TYPE", item.serverType);
            // The keyword and space height come from the adapter's constructor, not from the item,
            // so every add-more tab of this adapter shares them.
            args.putString("KEYWORD", mKeyword);
            args.putInt("SPACE", mFlexibleSpaceHeight);
            args.putInt("TYPE", 1);
            frag.setArguments(args);
            fragment = frag;
        }

        return fragment;
    }

    /**
     * Stores the scroll offset; no method shown here reads it.
     */
    public void setScrollY(int scrollY) {
        mScrollY = scrollY;
    }

    @Override
    public int getCount() {
        // A null info array gives an empty pager rather than an exception.
        return mFragmentInfo == null ? 0 : mFragmentInfo.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentInfo[position].pagerTitle;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are fragments, so a page view belongs to an object when it is that fragment's root
        // view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getItemPosition(Object object) {
        //Object = fragment
        return POSITION_NONE;
    }

}
