/*
 * Builds a store screen whose list is a two-column grid with a full-width first item, and moves
 * the host activity's bottom menu as the user scrolls. onCreateView inflates the layout, wires the
 * grid and the scroll listener, resets the bottom menu and opens a progress dialog. The scroll
 * listener keeps a running sum of vertical movement in mPageMovedSum and compares it with
 * mScrollGab to decide when to call setBottomMenu. onDestroy releases the SDK object when one has
 * been set.
 */
package com.telredex.app.pts.main.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.view.TitleWithBannerView;
import com.fennera.sdk.FenneraSDK;

public class ThemeShopppingFragment extends BaseFragment {

    private View mThisView,mBottomMenuContainer;
    private ObsRecyclerView mRecylerView;
    private FenneraSDK mFenneraSDK;
    private TitleWithBannerView mTitleWithBannerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; attaching here as well would fail.
        mThisView = inflater.inflate(R.layout.fragment_theme_shopping, container, false);

        mRecylerView = (ObsRecyclerView) mThisView.findViewById(R.id.scroll);

        // Two spans per row; the lookup below decides how many of them each position takes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);
        mRecylerView.setLayoutManager(gridLayoutManager);

        // the first item spans both columns
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every position after the first takes one span, so those items pair up two per
                // row beneath the full-width first item.
                return (position == 0) ? 2 : 1;
            }
        });

        // The cast requires the hosting activity to be a BaseActivity; any other host throws
        // ClassCastException here.
        mBottomMenuContainer = ((BaseActivity)getActivity()).getBottomMenuLayout();
        // Resets the menu before the scroll listener is attached, so scrolling always starts from
        // the default menu state.
        resetBottomMenu(mBottomMenuContainer);

        mRecylerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Signed dy values add up, so scrolling back and forth partly cancels out; with a
                // gap of 20 px, scrolls of 8, 8 and 8 px reach 24 and fire, while 8, -8 and 8
                // reach only 8 and fire nothing.
                mPageMovedSum += dy;

                if(mPageMovedSum > mScrollGab){
                    // Resetting the sum after each call means the next call needs another full
                    // mScrollGab of movement in one direction.
                    setBottomMenu(true, mBottomMenuContainer);
                    mPageMovedSum = 0;
                }else if(mPageMovedSum < -mScrollGab){
                    setBottomMenu(false, mBottomMenuContainer);
                    mPageMovedSum = 0;
                }
            }
        });

        // The dialog is opened when the view is created and is not dismissed anywhere in this
        // method.
        showProgressDialog();


        return mThisView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mFenneraSDK != null){
            mFenneraSDK.onDestroy();
        }
    }


}
