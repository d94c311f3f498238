/*
 * Pager adapter over a fixed list of prebuilt BaseFrameLayout views. Each page is the view itself,
 * attached to the pager when instantiated and removed when destroyed, and each page title comes
 * from that view's getTitle.
 */
package com.telredex.app.pts.main.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.telredex.app.pts.main.BaseFrameLayout;

import java.util.ArrayList;

/**
 * Pages that are views; each page's title is its view's title.
 */
public class ViewPagerMoreAdapter extends PagerAdapter {

    private final ArrayList<BaseFrameLayout> mViews;

    public ViewPagerMoreAdapter(ArrayList<BaseFrameLayout> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view that still has a parent is not added again, because adding a child that already
        // has a parent throws; the view is returned either way.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page object, so identity is the whole
        // match.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mViews.get(position).getTitle();
    }
}
