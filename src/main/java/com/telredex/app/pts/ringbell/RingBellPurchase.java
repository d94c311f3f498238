/*
 * Fragment that shows a list of BellInfo items in a one-column RecyclerView under a
 * flexible-height header. onCreateView builds the list and header, restores any scroll passed as
 * ARG_SCROLL_Y, and starts a loader whose id and request type come from setRequest, so setRequest
 * must be called before the view is created. When the loader delivers a list, onLoadFinished
 * discards the loader, installs a new adapter and reapplies the last recorded scroll position.
 * Tapping an item opens the download popup, and scroll changes move the list background and reach
 * an IUpdateSpaceListener.
 */
package com.telredex.app.pts.ringbell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.res.R;
import com.telredex.app.pts.main.adapter.RingBellAdapter;
import com.telredex.app.pts.main.fragment.MainFragmentManager;
import com.telredex.app.pts.main.interfaces.IUpdateSpaceListener;
import com.telredex.app.pts.main.scrollview.FlexibleSpaceWithImageBaseFragment;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.main.scrollview.ScrollUtils;
import com.telredex.app.pts.popup.RingBellDownloadPopup;
import com.telredex.packet.pts.BellInfo;
import com.telredex.packet.pts.ThemeItem;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class RingBellPurchase extends FlexibleSpaceWithImageBaseFragment<ObsRecyclerView> implements RingBellAdapter.RingBellListener {

    /**
     * Last scroll position reported through updateFlexibleSpace(int), reapplied after data
     * arrives; 0 means there is nothing to restore.
     */
    private int mCurrentScrollPosition = 0;
    private ObsRecyclerView mRecylerView;
    private View view;
    private View mHeaderView;
    private RingBellAdapter mAdapter;
    /**
     * Serves as both the loader id and the request type given to RingBellLoader.
     */
    private int mRequestType;
    private IUpdateSpaceListener mListener;
    private final int resource;

    public RingBellPurchase() {

            resource = R.layout.fragment_recycler;
    }

    public void setOnIUpdateSpace(IUpdateSpaceListener listener) {
        this.mListener = listener;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(resource, container, false);

            mRecylerView = (ObsRecyclerView) view.findViewById(R.id.scroll);
            // A grid with one span, so it lays out as a plain list; the span lookup below returns
            // 1 for every position.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
            mRecylerView.setLayoutManager(layoutManager);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (position) {
                        case 0:
                            return 1;
                        default:
                            return 1;
                    }
                }
            });

            mRecylerView.setHasFixedSize(false);
            mRecylerView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));
            MainFragmentManager mainFragmentManager = new MainFragmentManager();
            // Header row inflated here and handed to the adapter in setPurchase; its height is set
            // to the flexible space size obtained for sorimoa.
            mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_recycler, null);

            mFlexibleSpaceHeight = mainFragmentManager.getHeaderViewSpaceSize(getActivity(), "sorimoa");
            mHeaderView.setLayoutParams(new GridLayoutManager.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, mFlexibleSpaceHeight));
            final Bundle args = getArguments();
            // A saved scroll is restored once layout is done by jumping to row 0 offset by scrollY
            // modulo the header height. For example, scrollY 700 with height 300 gives offset 100
            // and a scroll of -100.
            if (args != null && args.containsKey("ARG_SCROLL_Y")) {
                final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
                ScrollUtils.addOnGlobalLayoutListener(mRecylerView, new Runnable() {
                    @Override
                    public void run() {
                        int offset = scrollY % mFlexibleSpaceHeight;
                        RecyclerView.LayoutManager layoutManager = mRecylerView.getLayoutManager();
                        if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
                            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                            gridLayoutManager.scrollToPositionWithOffset(0, -offset);
                        }
                    }
                });
                // The background is positioned at once, without waiting for layout.
                updateFlexibleSpace(scrollY, view);
            } else {
                updateFlexibleSpace(0, view);
            }
            mRecylerView.setScrollViewCallbacks(this);

        // Starts or reuses the loader keyed by mRequestType, with this fragment as its callbacks.
        getActivity().getSupportLoaderManager().initLoader(mRequestType, null, this);

        return view;
    }


    public void setRequest(String request){
        // Non-numeric text throws NumberFormatException.
        mRequestType = Integer.valueOf(request);
    }

    /**
     * Replaces any existing adapter; it needs mRecylerView and mHeaderView, so it only works after
     * onCreateView.
     */
    public void setPurchase(ArrayList<BellInfo> bellInfos){
        mAdapter = new RingBellAdapter(getActivity(), 0, bellInfos, mHeaderView);
        mAdapter.setRingBellListener(this);

        mRecylerView.setAdapter(mAdapter);
    }

    @Override
    public void OnRingInfo(BellInfo bellInfo, boolean downloadKey) {
        RingBellDownloadPopup.showPopup(getActivity(), bellInfo, downloadKey);
    }

    @Override
    public void OnAlramInfo(int state, ThemeItem themeItem) {

    }
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // The progress dialog shown here is hidden first thing in onLoadFinished.
        showProgressDialog();
        return new RingBellLoader(getActivity(), 0, mRequestType);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        try {
            hideProgressDialog();


            // A result that arrives after the fragment is detached is dropped.
            if (!isAdded()) {
                return;
            }
            try {
                // Destroying the loader on both managers makes the next initLoader with this id
                // start a fresh load instead of redelivering this result; errors from either call
                // are ignored.
                getActivity().getLoaderManager().destroyLoader(loader.getId());
                getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (Exception e) {
            }
            if (data == null) {
                return;
            }


            setPurchase((ArrayList<BellInfo>) data);
            // Reapplies the recorded scroll with the same modulo offset used in onCreateView.
            if (mCurrentScrollPosition == 0) {
                return;
            }

            int offset = mCurrentScrollPosition % mFlexibleSpaceHeight;
            RecyclerView.LayoutManager layoutManager = mRecylerView.getLayoutManager();
            if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                gridLayoutManager.scrollToPositionWithOffset(0, -offset);
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void updateFlexibleSpace(int scrollPosition) {
        // Only records the position; onLoadFinished uses it when new data is installed.
        mCurrentScrollPosition = scrollPosition;
    }


    @Override
    protected void updateFlexibleSpace(int scrollY, View view) {
        // Translate list background
        View listBackgroundView = view.findViewById(R.id.list_background);
        // The background follows the header: with height 300, scrollY 100 gives a translation of
        // 200, and any scrollY of 300 or more gives 0.
        int listBackgroundViewTranslationY = Math.max(0, -scrollY + mFlexibleSpaceHeight);
        ViewHelper.setTranslationY(listBackgroundView, listBackgroundViewTranslationY);

        // The listener is optional; when set, it receives every scroll update together with the
        // list view.
        if( mListener != null )
        mListener.setOnIUpdateSpace(scrollY, view.findViewById(R.id.scroll));
    }

    @Override
    public void adjustScroll(final int totalScroll) {

    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, int diffCurrY) {

    }

    @Override
    public void onDiffYFromTopPosition(float diff) {

    }

    @Override
    public void onActionDown(int heightStatusAdd) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int heightStatusAdd) {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }
}
