package com.telredex.app.pts.main.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * A FragmentStatePagerAdapter that keeps the pages it has built, so a host can reach a live page
 * with {@link #getItemAt(int)} (to hand on a scroll position). The pages survive a state restore;
 * name keeps the saved keys of different adapters apart.
 */
public abstract class CacheFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private static final String STATE_SUPER = "superState";
    private static final String STATE_PAGES = "pages";

    private final FragmentManager mFm;
    private final String mName;
    private SparseArray<Fragment> mPages = new SparseArray<>();

    public CacheFragmentStatePagerAdapter(FragmentManager fm, String name) {
        super(fm);
        mFm = fm;
        mName = name;
    }

    /** Builds the page at position; called once per page. */
    protected abstract Fragment createItem(int position);

    @Override
    public Fragment getItem(int position) {
        Fragment f = createItem(position);
        mPages.put(position, f);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (0 <= mPages.indexOfKey(position)) {
            mPages.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    /** The live page at position, or null when it is not built. */
    public Fragment getItemAt(int position) {
        return mPages.get(position);
    }

    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        state.putParcelable(STATE_SUPER, super.saveState());
        int[] positions = new int[mPages.size()];
        for (int i = 0; i < mPages.size(); i++) {
            positions[i] = mPages.keyAt(i);
            Fragment f = mPages.valueAt(i);
            if (f != null && f.isAdded()) {
                mFm.putFragment(state, mName + ":" + positions[i], f);
            }
        }
        state.putIntArray(STATE_PAGES, positions);
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (!(state instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(loader);
        int[] positions = bundle.getIntArray(STATE_PAGES);
        mPages = new SparseArray<>();
        if (positions != null) {
            for (int position : positions) {
                String key = mName + ":" + position;
                if (bundle.containsKey(key)) {
                    mPages.put(position, mFm.getFragment(bundle, key));
                }
            }
        }
        super.restoreState(bundle.getParcelable(STATE_SUPER), loader);
    }
}
