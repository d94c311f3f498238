/*
 * Shows a title bar above a paging banner that advances itself every 3 seconds, with a row of dots
 * marking the current page. initBanner must run after construction: it sets the adapter, builds
 * the dots and starts the timer, then adds the title bar. A single Runnable on mHandler drives the
 * auto-advance; pager touches and attach or detach remove or repost it. mCurrentBannerPos holds
 * the page it last moved to.
 */
package com.telredex.app.pts.main.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.adapter.MainHeaderPagerAdapter;
import com.telredex.app.pts.util.Analytics;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.viewhelper.ViewPagerCustomDuration;

import java.util.Random;

public class TitleWithBannerView extends FrameLayout {
	private ViewPagerCustomDuration mHeaderViewPager;
	private LinearLayout mMinidotContainer;
	private Handler mHandler;
	private int mCurrentBannerPos = 0;
	private BaseFragment mBaseFragment;
	
	/**
	 * Reposts itself every 3000 ms until removed. Steps through the adapter's pages and wraps to 0
	 * after the last one. With 3 pages, the sequence from 0 is 1, 2, 0.
	 */
	private Runnable mRunable = new Runnable() {
		
		@Override
		public void run() {
			// With no adapter the count is 0, and any position is at least -1, so the pager is
			// sent to page 0.
			int count = mHeaderViewPager.getAdapter()!=null ? mHeaderViewPager.getAdapter().getCount() : 0;
			if(mCurrentBannerPos>=count-1)
			{
				mCurrentBannerPos=0;
			}
			else
			{
				mCurrentBannerPos++;
			}
			mHeaderViewPager.setCurrentItem(mCurrentBannerPos, true);
			mHandler.postDelayed(mRunable, 3000);
		}
	};
	
	public TitleWithBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(getContext()).inflate(R.layout.view_title_with_banner, this);
		mHandler = new Handler();
		mHeaderViewPager = (ViewPagerCustomDuration) findViewById(R.id.common_header_viewpager);
		mMinidotContainer = (LinearLayout) findViewById(R.id.minidot_container);

		// Dragging pauses auto-advance and lifting restarts the 3 s wait, and each lift also logs
		// a banner click event.
		mHeaderViewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				switch (event.getAction()) {
					default:
						break;
					case MotionEvent.ACTION_MOVE:
						if(mHandler!=null)
						{
							mHandler.removeCallbacks(mRunable);
						}
						break;
					case MotionEvent.ACTION_UP:
						if(mHandler!=null)
						{
							mHandler.removeCallbacks(mRunable);
							mHandler.postDelayed(mRunable, 3000);
						}
						Analytics.send(getContext(), "category_banner_clicked", "diy_case");

						break;
				}
				// Asks the parents not to intercept, so they do not take over the swipe; returning
				// false still lets the pager handle the event.
				mHeaderViewPager.getParent().requestDisallowInterceptTouchEvent(true);

				return false;
			}
		});
	}
	
	public TitleWithBannerView(Context context) {
        this(context, null);
    }

    public TitleWithBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Auto-advance resumes only with more than one page; removing first keeps a repeated
		// attach from posting the loop twice.
		if(mHeaderViewPager.getAdapter()!=null && mHeaderViewPager.getAdapter().getCount()>1)
		{
			mHandler.removeCallbacks(mRunable);
			mHandler.postDelayed(mRunable, 3000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting loop while the view is off the window.
		mHandler.removeCallbacks(mRunable);
		super.onDetachedFromWindow();
	}
    
	public void initBanner(BaseFragment baseFragment)
	{
		mBaseFragment = baseFragment;
		// The adapter must be set before initMiniDot, which reads its page count.
		MainHeaderPagerAdapter adapter = new MainHeaderPagerAdapter(mBaseFragment,"diy_case");
		mHeaderViewPager.setAdapter(adapter);

		initMiniDot();
		
		initTitle();
	}
	private void initMiniDot() {
		int pageCount = mHeaderViewPager.getAdapter().getCount();
		// A single page gets no dots and no timer.
		if(pageCount<=1) return;
		Random rand = new Random();
		// nextInt(pageCount-1) yields 0 to pageCount-2, so the last page is never the start; with
		// 2 pages the start is always 0.
		mCurrentBannerPos = rand.nextInt(pageCount-1);
		mHeaderViewPager.setCurrentItem(mCurrentBannerPos);
		for(int i=0;i<pageCount;i++)
		{
			View v = new View(getContext());
			v.setBackgroundResource(R.drawable.selector_minidot);
			// The dot of the starting page is selected.
			if(i==mCurrentBannerPos)
				v.setSelected(true);
			else
				v.setSelected(false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayHelper.PxFromDp(getContext(), 4),DisplayHelper.PxFromDp(getContext(), 4));
			params.rightMargin = DisplayHelper.PxFromDp(getContext(), 8);
			mMinidotContainer.addView(v, params);
		}
		
		// Manual swipes update only the dots here; mCurrentBannerPos changes only in the runnable.
		mHeaderViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				setSelectMinidot(pos);
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		mHandler.postDelayed(mRunable, 3000);
		
	}
	
	public void setSelectMinidot(int pos)
	{
		// Clears every dot, then selects pos; a pos with no dot leaves every dot unchanged, since
		// the null check guards both steps.
		int childCount = mMinidotContainer.getChildCount();
		for(int i=0;i<childCount;i++)
		{
			if(mMinidotContainer.getChildAt(pos)!=null)
			{
				mMinidotContainer.getChildAt(i).setSelected(false);
			}
		}
		if(mMinidotContainer.getChildAt(pos)!=null)
			mMinidotContainer.getChildAt(pos).setSelected(true);
	}
	
	private void initTitle()
	{
		TitleBar titlebar = new TitleBar(mBaseFragment.getContext());
		titlebar.setTitleBarListener(new TitleBar.ITitleBarListener() {
			
			@Override
			public void onRightAction() {
			}
			
			@Override
			public void onLeftAction() {
				// Any exception, such as getActivity returning null once the fragment is detached,
				// is dropped.
				try
				{
					mBaseFragment.getActivity().onBackPressed();
				}catch(Exception e)
				{
					
				}
			}
		});
		FrameLayout layoutTItle = (FrameLayout)findViewById(R.id.layout_title);
		layoutTItle.addView(titlebar);
		// Shows the home icon on the left and hides the right button and the line, matching the
		// empty onRightAction.
		titlebar.setLeftBtnImage(R.drawable.btn_home);
		titlebar.hideRightBtnImage();
		titlebar.hideLIne();
	}
	
}
