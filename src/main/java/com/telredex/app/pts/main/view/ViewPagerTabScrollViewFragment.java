/*
 * Fragment page that inflates a scroll view layout and a header placeholder, and reads its page
 * position from its arguments. It implements the scroll callbacks with empty bodies, so scroll and
 * touch events produce no action here.
 */
package com.telredex.app.pts.main.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.scrollview.ObservableScrollView;
import com.telredex.app.pts.main.scrollview.ObservableScrollViewCallbacks;
import com.telredex.app.pts.main.scrollview.ScrollState;

public class ViewPagerTabScrollViewFragment extends BaseFragment implements ObservableScrollViewCallbacks {
	private static final String ARG_POSITION = "position";

	private int mPosition;

	private ObservableScrollView mScrollView;
	private BaseAdapter mAdapter;
	private View mViewPlaceHolder = null;
	private int mDummyViewSize = -1;
	private ObservableScrollViewCallbacks mScrollCallback;
	private int mType;
	private View mDummyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_scrollview, container, false);

		mScrollView = (ObservableScrollView) view.findViewById(R.id.scroll);

		// Arguments must be set before the view is created; getInt returns 0 when the key is
		// absent.
		mPosition = getArguments().getInt(ARG_POSITION);
		
		// Passing mScrollView as parent with attachToRoot false gives the placeholder its layout
		// params without adding it to the scroll view.
		mViewPlaceHolder = inflater.inflate(R.layout.view_header_placeholder, mScrollView, false);
		mDummyView = mViewPlaceHolder.findViewById(R.id.dummy_view);

		return view;
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	}

	@Override
	public void adjustScroll(int scrollHeight) {
	}

	@Override
	public void onActionDown(int scrollY) {
	}

	@Override
	public void onScrollChanged(int scrollY, boolean fromScrollY, boolean fromMoveY, int type) {
	}

	@Override
	public void onDiffYFromTopPosition(float diffY) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			int scrollY) {
	}
	
	
}
