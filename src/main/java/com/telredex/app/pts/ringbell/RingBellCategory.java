/*
 * Shows a list of ring bell categories below a collapsible header and opens a detail screen when
 * one is tapped. setRequest must be called before the view is created, because its numeric value
 * serves as the loader id and selects the loader's mode. When the load finishes, request type 2
 * shows the fixed RingCategoryAdapter, while any other type shows the loaded CategoryItem array.
 * The list is then scrolled back to the offset last reported through updateFlexibleSpace(int).
 * Taps open RingBellCategoryView with a two-digit index, or RingBellCategoryDetail with the
 * serialized item.
 */
package com.telredex.app.pts.ringbell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.adapter.CategoryAdapter;
import com.telredex.app.pts.main.adapter.RingCategoryAdapter;
import com.telredex.app.pts.main.fragment.MainFragmentManager;
import com.telredex.app.pts.main.interfaces.ICategoryClickListener;
import com.telredex.app.pts.main.interfaces.IUpdateSpaceListener;
import com.telredex.app.pts.main.scrollview.FlexibleSpaceWithImageBaseFragment;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.main.scrollview.ScrollUtils;
import com.telredex.packet.pts.CategoryItem;
import com.nineoldandroids.view.ViewHelper;

import java.text.DecimalFormat;

public class RingBellCategory extends FlexibleSpaceWithImageBaseFragment<ObsRecyclerView> implements RingCategoryAdapter.OnRingBellCategory, ICategoryClickListener, LoaderManager.LoaderCallbacks<Object>  {

	private View view ;
	private final int resource = R.layout.fragment_recycler;
	private ObsRecyclerView mRecylerView;
	private RingCategoryAdapter mAdapter;
	private View mHeaderView;
	public IUpdateSpaceListener upadteSpaceListener ;
	private CategoryAdapter cAdapter ;
	/**
	 * Set by setRequest; serves both as the loader id and as the switch between the fixed and the
	 * loaded category lists.
	 */
	private int mRequestType;
	
	/**
	 * Last scroll offset reported by updateFlexibleSpace(int), used to restore the position after
	 * loading.
	 */
	private int mCurrentScrollPosition = 0;
	private String extra;
	public void setOnIUpdateSpace(IUpdateSpaceListener listened){
    	upadteSpaceListener = listened;
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view  = inflater.inflate(resource, container,false);
		mRecylerView = (ObsRecyclerView) view.findViewById(R.id.scroll);
		GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
		mRecylerView.setLayoutManager(mGridLayoutManager);
		mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return 1;
			}
		});
		mRecylerView.setHasFixedSize(false);
		mRecylerView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));
		MainFragmentManager mainFragmentManager = new MainFragmentManager();
		mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_recycler, null);
		mFlexibleSpaceHeight = mainFragmentManager.getHeaderViewSpaceSize(getActivity(), "sorimoa");
		mHeaderView.setLayoutParams(new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, mFlexibleSpaceHeight));
		Bundle args = getArguments();
		// Restores a scroll passed in the arguments once layout has happened. With scrollY 500 and
		// a header height of 300, the offset is 200, so item 0 is placed 200 pixels above the top.
		// GridLayoutManager extends LinearLayoutManager, so the instanceof test passes.
		if (args != null && args.containsKey("ARG_SCROLL_Y")) {
			final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
			ScrollUtils.addOnGlobalLayoutListener(mRecylerView, new Runnable() {
				@Override
				public void run() {
					int offset = scrollY % mFlexibleSpaceHeight;
					RecyclerView.LayoutManager layoutManager = mRecylerView.getLayoutManager();
					if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
						((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, -offset);
					}
				}
			});
			updateFlexibleSpace(scrollY, view);
		} else {
			updateFlexibleSpace(0, view);
		}
		mRecylerView.setScrollViewCallbacks(this);
		// The loader id is mRequestType, and the result arrives in onLoadFinished.
		getActivity().getSupportLoaderManager().initLoader(mRequestType, null, this);
		return view;
	}
	
	public void setRequest(String req){
		// Integer.valueOf throws NumberFormatException for non-numeric text.
		mRequestType = Integer.valueOf(req);
	}

	public void setBellCategoryView(){
		mAdapter = new RingCategoryAdapter(getActivity(), mHeaderView);
		mAdapter.setOnRingBellCate(this);
		mRecylerView.setAdapter(mAdapter);
	}
	
		public void setCommonCategory(CategoryItem[] category){
		// cAdapter is built with this fragment as its click target, while the list itself is
		// filled by setCateogryAdatper, whose listener forwards to onCategoryCliecked.
		cAdapter = new CategoryAdapter(getActivity(), category);
		cAdapter.setOnCategoryItemClick(this);;
		setCateogryAdatper(mRecylerView, category, "sorimoa", mHeaderView, new ICategoryClickListener() {
			
			@Override
			public void onCategoryCliecked(CategoryItem item) {
				RingBellCategory.this.onCategoryCliecked(item);
			}
		});
	}

	@Override
	public void onEvent(int position, String title) {
			// Position is zero based and padded to at least two digits: 0 gives 01, 11 gives 12,
			// and 99 gives 100.
			DecimalFormat f = new DecimalFormat("00");
			String bellExtra =f.format(position+1);
			Bundle sBundle = new Bundle();
			sBundle.putString("bell_extra", bellExtra);
			sBundle.putString("title",title);
			startFragment(RingBellCategoryView.class, sBundle);
	}
	
	@Override
	protected void updateFlexibleSpace(int scrollY, View view) {
		// The background moves up with the scroll until it reaches the top. With a header height
		// of 300, scrollY 100 places it at 200, and any scrollY of 300 or more places it at 0.
		ViewHelper.setTranslationY(view.findViewById(R.id.list_background), Math.max(0, -scrollY + mFlexibleSpaceHeight));
		if(upadteSpaceListener != null){
			upadteSpaceListener.setOnIUpdateSpace(scrollY, view.findViewById(R.id.scroll));
		}
	}


	@Override
	public void adjustScroll(int scrollY) {
		
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging, int mScrolledY) {
	}



	@Override
	public void onActionDown(int action) {
		
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	
	}

	@Override
	public void onDiffYFromTopPosition(float y) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
	}

	@Override
	public void updateFlexibleSpace(int scrollY) {
		mCurrentScrollPosition = scrollY;
	}

	@Override
	public void onCategoryCliecked(CategoryItem item) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("categoryItem", item);
    	startFragment(RingBellCategoryDetail.class,bundle);
	}
	
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		showProgressDialog();
        // Request type 2 loads in mode 0 and every other type in mode 1; the progress dialog shown
        // here is hidden in onLoadFinished.
        if(mRequestType == 2)  return new  RingBellLoader(getActivity(),0,mRequestType);
        else return new RingBellLoader(getActivity(),1,mRequestType);
	}
	
	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		// Any exception while showing the result is swallowed, which leaves the list as it was.
		try{
			hideProgressDialog();
			
			// Results that arrive after the fragment is detached are dropped once the dialog is
			// hidden.
			if(!isAdded())  return;
			
			  try {
      		    // The loader is destroyed in both managers, with errors ignored, so a later
      		    // initLoader with the same id starts a new load instead of delivering this result
      		    // again.
      		    getActivity().getLoaderManager().destroyLoader(loader.getId());
      		    getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
      		  
      		    } catch(Exception e) {
      		   
      		    }
				  // Type 2 does not use the data, so only other types need a non-null result.
				  if( (data == null) && mRequestType != 2) return;
				  
				if(mRequestType == 2){
					setBellCategoryView();
				}else{
					setCommonCategory((CategoryItem[]) data);
				
			
				}
				
				if(mCurrentScrollPosition != 0){
					// Item 0 is offset by the remainder of the last scroll divided by the header
					// height, matching the restore done in onCreateView.
					int scrollY = mCurrentScrollPosition % mFlexibleSpaceHeight;
					RecyclerView.LayoutManager layoutManager = mRecylerView.getLayoutManager();
					if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
					  
						((GridLayoutManager) layoutManager).scrollToPositionWithOffset(0, -scrollY);
					}
				}
		}catch(Exception e){}
	}
	@Override
	public void onLoaderReset(Loader<Object> loader) {
	
	}
}
