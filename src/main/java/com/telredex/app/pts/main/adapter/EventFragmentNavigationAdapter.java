/*
 * Builds both pages as EventKongRankFragment, the first with TYPE_EVENT and the second with
 * TYPE_RANK, and pipes each page's scroll reports to one IScollChangeListener. The offset set
 * through setScrollY is handed to pages as they are built. The ranking page is kept in fragment
 * whether it was built new or brought back from saved state.
 */
package com.telredex.app.pts.main.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telredex.app.pts.main.fragment.EventKongRankFragment;
import com.telredex.app.pts.main.interfaces.IScollChangeListener;
import com.telredex.app.pts.main.interfaces.IUpdateSpaceListener;

/**
 * The two pages of the black kong event zone: the event (with the entry button) and the ranking
 * (with the "did I win" button). {@link #fragment} is the ranking page once it was made.
 */
public class EventFragmentNavigationAdapter extends CacheFragmentStatePagerAdapter {
    private static final String[] TITLES = {"\uc774\ubca4\ud2b8", "\ub7ad\ud0b9"};
    private final IScollChangeListener mScrollChangeListener;
    private int mScrollY;
    public Fragment fragment;

    public EventFragmentNavigationAdapter(FragmentManager fm, String serverType, IScollChangeListener scrollChangeListener) {
        // serverType becomes the key prefix under which the base class saves the pages.
        super(fm, serverType);
        mScrollChangeListener = scrollChangeListener;
    }

    @Override
    protected Fragment createItem(int position) {
        EventKongRankFragment page = new EventKongRankFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", position == 0 ? EventKongRankFragment.TYPE_EVENT : EventKongRankFragment.TYPE_RANK);
        // Read when the page is built, so setScrollY must come first to reach it; pages already
        // built keep the offset they got.
        args.putInt("ARG_SCROLL_Y", mScrollY);
        page.setArguments(args);
        page.setOnIUpdateSpace(new IUpdateSpaceListener() {
            @Override
            public void setOnIUpdateSpace(int scrollY, View view) {
                if (mScrollChangeListener != null) {
                    mScrollChangeListener.onScrollChanged(scrollY, view);
                }
            }
        });
        if (position == 1) {
            fragment = page;
        }
        return page;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages brought back from saved state come from the base class without passing through
        // createItem, so the scroll listener and the ranking reference are set again here.
        Object item = super.instantiateItem(container, position);
        if (item instanceof EventKongRankFragment) {
            ((EventKongRankFragment) item).setOnIUpdateSpace(new IUpdateSpaceListener() {
                @Override
                public void setOnIUpdateSpace(int scrollY, View view) {
                    if (mScrollChangeListener != null) {
                        mScrollChangeListener.onScrollChanged(scrollY, view);
                    }
                }
            });
            if (position == 1) {
                fragment = (Fragment) item;
            }
        }
        return item;
    }

    public void setScrollY(int scrollY) {
        mScrollY = scrollY;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only positions 0 and 1 exist; a larger position would fall outside TITLES.
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }
}
