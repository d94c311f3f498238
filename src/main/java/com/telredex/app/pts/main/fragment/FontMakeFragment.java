/*
 * Builds a one-column scrolling list of font-maker entries below a header space, and makes sure a
 * folder for font files exists on external storage first. onCreateView inflates the layout,
 * creates the folder, and sets a grid layout manager with one span. It gives the root view group
 * to the recycler for touch interception, restores a scroll offset from the arguments when one was
 * passed, and attaches an adapter that also receives an extra inflated editor view. The scroll
 * callbacks inherited from the base class all have empty bodies here, so this fragment does not
 * move anything in response to scrolling.
 */
package com.telredex.app.pts.main.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.adapter.FontMakerAdapter;
import com.telredex.app.pts.main.interfaces.IUpdateSpaceListener;
import com.telredex.app.pts.main.scrollview.FlexibleSpaceWithImageBaseFragment;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.main.scrollview.ScrollUtils;

import java.io.File;

public class FontMakeFragment extends FlexibleSpaceWithImageBaseFragment<ObsRecyclerView> {

    /**
     * Computed once, when the class loads, as the external storage root plus a fixed subfolder
     * name.
     */
    public static final String DEFAULT_TTF_PATH = Environment.getExternalStorageDirectory() + "/PTSFont";
    private View view;
    private View mHeaderView;
    private ObsRecyclerView mRecylerView;
    private final int resource = R.layout.fragment_recycler;
    private FontMakerAdapter mAdapter;
    /**
     * Used as the header's layout height and as the divisor for a restored scroll offset, where a
     * value of 0 is guarded against.
     */
    private int mFlexibleSpaceHeight;
    private IUpdateSpaceListener mListener;
    private View mFontRefreshView;

    /**
     * Replaces any listener set before.
     */
    public void setOnIUpdateSpace(IUpdateSpaceListener listener)
    {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(resource, container, false);

        // Runs before the adapter is built, so the folder already exists when the list is first
        // populated.
        initDefaultPath();

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        // With a single column and every position returning 1, each item fills a whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 1;
            }
        });

        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_recycler, null);
        mRecylerView = (ObsRecyclerView) view.findViewById(R.id.scroll);
        // The header was inflated with no parent, so it has no layout params of its own; here it
        // gets full width and the flexible-space height.
        mHeaderView.setLayoutParams(new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFlexibleSpaceHeight));
        mRecylerView.setHasFixedSize(false);
        mRecylerView.setLayoutManager(layoutManager);

        ViewGroup parent = (ViewGroup) view.findViewById(R.id.fragment_root);
        mRecylerView.setTouchInterceptionViewGroup(parent);

        Bundle args = getArguments();
        // The scroll position is restored only when the arguments carry the key; otherwise the
        // space starts at 0.
        if (args != null && args.containsKey("ARG_SCROLL_Y")) {
            final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
            // Runs after the recycler is laid out, because scrolling to an offset before layout
            // would have no measured items to act on.
            ScrollUtils.addOnGlobalLayoutListener(mRecylerView, new Runnable() {
                @Override
                public void run() {
                    // Only the remainder within one header height is used: with scrollY 350 and a
                    // height of 300 the offset is 50, so item 0 is placed 50 pixels above the top.
                    int offset = mFlexibleSpaceHeight > 0 ? scrollY % mFlexibleSpaceHeight : 0;
                    RecyclerView.LayoutManager layoutManager = mRecylerView.getLayoutManager();
                    if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
                        ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(0, -offset);
                    }
                }
            });

            updateFlexibleSpace(scrollY, view);
        } else {
            updateFlexibleSpace(0, view);
        }

        mFontRefreshView = inflater.inflate(R.layout.view_font_editor, null);
        mFontRefreshView.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The cast throws if the host activity is not a BaseActivity.
        mAdapter = new FontMakerAdapter((BaseActivity)(getActivity()), mFontRefreshView);
        mRecylerView.setAdapter(mAdapter);

        return view;
    }

    private void initDefaultPath() {
        File mkdir = new File(DEFAULT_TTF_PATH);
        // An existing folder is left as it is, and mkdirs also creates any missing parent folders.
        if (!mkdir.exists())
            mkdir.mkdirs();
    }

    @Override
    protected void updateFlexibleSpace(int scrollY, View view) {
    }

    @Override
    public void onScrollChanged(int scrollY, boolean b, boolean b2, int delta) {
    }

    @Override
    public void onDiffYFromTopPosition(float diffY) {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    @Override
    public void onActionDown(int mBaseTranslationY) {
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    }

    @Override
    public void adjustScroll(int scrollState) {
    }

}
