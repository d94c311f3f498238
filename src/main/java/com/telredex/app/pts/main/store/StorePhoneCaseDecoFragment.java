/*
 * Builds the phone-case store screen from three parts: a header banner pager that rotates on its
 * own, a list of recommendation sections, and a button that opens the case maker. onCreate reads
 * the optional target category and fixes the current time. onCreateView then sizes the header,
 * starts the rotation runnable through the mini-dot setup and starts loader 901. When that loader
 * delivers a ThemeRecommendList, setPhoneCaseView fills the list with one section per item, each
 * showing three thumbnails. A delayed message then opens the requested category once. Clicks open
 * AddMoreFragment or PhoneCaseDetailActivity, and scroll offsets are passed to the listener and
 * used to show or hide the shared bottom menu.
 */
package com.telredex.app.pts.main.store;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.adapter.MainHeaderPagerAdapter;
import com.telredex.app.pts.main.fragment.AddMoreFragment;
import com.telredex.app.pts.main.fragment.MainFragmentManager;
import com.telredex.app.pts.main.interfaces.IUpdateSpaceListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.scrollview.FlexibleSpaceWithImageBaseFragment;
import com.telredex.app.pts.main.scrollview.ObservableScrollView;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.main.scrollview.ScrollUtils;
import com.telredex.app.pts.popup.SearchPoupWindow;
import com.telredex.app.pts.util.Analytics;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.ThemeItemClass;
import com.telredex.app.pts.viewhelper.ViewPagerCustomDuration;
import com.telredex.packet.pts.RecommendItem;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.apache.commons.io.FilenameUtils;

public class StorePhoneCaseDecoFragment extends FlexibleSpaceWithImageBaseFragment<ObservableScrollView> implements View.OnClickListener {

	/**
	 * Header height in pixels, which equals the category banner height or 0 when that height is 0.
	 */
	private int mFlexibleSpaceHeight;
	private com.telredex.packet.pts.Result.ThemeRecommendList	mRecommonItem;
	private ThemeItemClass themeClass;
	/**
	 * BG_WIDTH and BG_HEIGHT set only the aspect ratio of a section; addThemeItems scales
	 * BG_HEIGHT to the real screen width.
	 */
	private int BG_WIDTH = 720;
	private int BG_HEIGHT = 395;
	private LinearLayout linearLayout;
	/**
	 * Reused for every thumbnail's "new" check, and reset by setTimeInMillis each time.
	 */
	private Calendar mCalendar;
	/**
	 * Captured once in onCreate, so the "new" badge is judged against the time the fragment was
	 * created, not the time of drawing.
	 */
	private Date mNow;
	private View view;
	private  final int resource = R.layout.fragment_phone_case_theme_layout;
	/**
	 * Values in dp, converted to pixels through pxFromDp before use.
	 */
	private int DEFAULT_MARGINE_W = 8;
	private int DEFAULT_MARGINE_H = 6;
	private DisplayMetrics mDisplayMetrics;
	private RelativeLayout mPhonecaseMakeLayout;
	private ObservableScrollView mScrollView;
	private View mBottomMenuContainer;
	/*  Options */
	private int mCurrentScrollPosition = 0; 	// current Scroll position

	private IUpdateSpaceListener mListener;

	private LinearLayout mMinidotContainer;
	private int mBannerHeight =0 ;
	/**
	 * Page shown by the header pager; initMiniDot seeds it and the rotation runnable advances it.
	 */
	private int mCurrentBannerPos = 0;
	private int mTabHeight;
	private Handler mHandler = new Handler();
	public static final int ADD_MORE 		= 444;	
	public static final int ADD_THUBM 		= 445;
	/**
	 * Category to open automatically after loading; mMoveCategoryHandler sets it back to null
	 * after a match so it opens only once.
	 */
	private String mMoveCategoryId = null;
	private ViewPagerCustomDuration mHeaderViewPager;
	private SearchPoupWindow mSearchPopup;
	private TitleBar mTitleBar;
	
	// Rotates the header banner every 3 seconds
	private Runnable mRunable = new Runnable() {
		
		@Override
		public void run() {
			// The position wraps to 0 after the adapter's last page. The runnable
			// reposts itself, so rotation continues until its callbacks are removed.
			if(mCurrentBannerPos >= mHeaderViewPager.getAdapter().getCount() - 1) {
				mCurrentBannerPos = 0;
			} else {
				mCurrentBannerPos++;
			}

			mHeaderViewPager.setCurrentItem(mCurrentBannerPos, true);
			// The runnable reposts itself, so callers must remove callbacks before posting again
			// or two rotations would run at once.
			mHandler.postDelayed(mRunable, 3000);
		}
	};
	
	public StorePhoneCaseDecoFragment() {
		// Required empty public constructor 
	}
	
	public void setOnIUpdateListener(IUpdateSpaceListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for addThemeItems, which sizes the thumbnails from widthPixels.
		mDisplayMetrics = getActivity().getResources().getDisplayMetrics();
		
		Bundle bundle = getArguments();
		if(bundle != null) {
			mMoveCategoryId = bundle.getString("categoryId");
		}
		mCalendar = Calendar.getInstance();
		mNow = new Date();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(resource, container, false);
		mScrollView = (ObservableScrollView) view.findViewById(R.id.scroll);
		mScrollView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));
		mScrollView.setScrollViewCallbacks(this);
		mBottomMenuContainer = ((BaseActivity) getActivity()).getBottomMenuLayout();
		resetBottomMenu(mBottomMenuContainer);
		// A height of 0 is treated as "no banner" in the branch below.
		mBannerHeight = new MainFragmentManager().getCategoryBannerHeight(getActivity(), "diy_case");
		
		final Bundle bundle = getArguments();
		// When a scroll offset is passed in, the scroll is applied after layout, because scrollTo
		// before layout has no content to move. updateFlexibleSpace runs at once so the listener
		// and the bottom menu match that offset.
		if (bundle != null && bundle.containsKey("ARG_SCROLL_Y")) {
			final int scrollY = bundle.getInt("ARG_SCROLL_Y", 0);
			
			ScrollUtils.addOnGlobalLayoutListener(mScrollView, new Runnable() {
				@Override
				public void run() {
					mScrollView.scrollTo(0, scrollY);
				}
			});

			updateFlexibleSpace(scrollY, view);
		} else {
			updateFlexibleSpace(0, view);
		} 
		linearLayout = (LinearLayout) view.findViewById(R.id.phonecase_layout);
		mTabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
		if (mBannerHeight == 0) {
			mFlexibleSpaceHeight = 0;
			view.findViewById(R.id.layout_header_view).setVisibility(View.GONE);
		} else {
			mFlexibleSpaceHeight = mBannerHeight;
			View headerView = view.findViewById(R.id.layout_header_view);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
			lp.height = mFlexibleSpaceHeight;
			headerView.setLayoutParams(lp);
			
			mMinidotContainer = (LinearLayout) view.findViewById(R.id.minidot_container);
			mHeaderViewPager = (ViewPagerCustomDuration) view.findViewById(R.id.common_header_viewpager);
			
			// Dragging stops the rotation. Lifting the finger removes any pending post and
			// restarts a fresh 3-second delay. Returning false leaves paging to the ViewPager, and
			// disallowing intercept keeps the parent scroll view from taking the swipe.
			mHeaderViewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						if(mHandler != null) {
							mHandler.removeCallbacks(mRunable);
						}
						break;
					case MotionEvent.ACTION_UP:
						if(mHandler != null) {
							mHandler.removeCallbacks(mRunable);
							mHandler.postDelayed(mRunable, 3000);
						}
						// Sent on every ACTION_UP, so a swipe that ends on the banner is counted
						// as well as a tap.
						Analytics.send(getActivity(), "category_banner_clicked", "diy_case");
						break;
					default:
						break;
					}
					mHeaderViewPager.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
			
			MainHeaderPagerAdapter adapter = new MainHeaderPagerAdapter(this, "diy_case");
			adapter.setUrlClickListener(new MainHeaderPagerAdapter.OnUrlClickListener() {
				@Override
				public void onUrlClicked(String url) {
					// The banner link's categoryId query value is matched against the loaded
					// sections. Before the load finishes mRecommonItem is null and the click does
					// nothing. Integer.valueOf throws on a non-numeric value.
					String categoryId = Uri.parse(url).getQueryParameter("categoryId");
					if (categoryId != null && mRecommonItem != null) {
						int id = Integer.valueOf(categoryId);
						for (RecommendItem item : mRecommonItem.recommendItem) {
							if (id == item.categoryId) {
								moveAddMore(item);
								break;
							}
						}
					}
				}
			});
		
			mHeaderViewPager.setAdapter(adapter);
			
			initMiniDot();
		}
		mPhonecaseMakeLayout = (RelativeLayout) view.findViewById(R.id.phonecase_make_layout);
		mPhonecaseMakeLayout.setOnClickListener(this);
		

		// Request id 901 is the id that onLoadFinished checks before it casts the data.
		onRequestLoader(901);
		initTitle();
		return view;
	}
	
	@Override
	public void onDestroyView() {
		// Stops the self-posting banner runnable so that it does not keep driving a pager whose
		// view is gone.
		mHandler.removeCallbacks(mRunable);
		super.onDestroyView();
	}

	private void initTitle() {
		mTitleBar = new TitleBar(getActivity());
		FrameLayout layout = (FrameLayout) view.findViewById(R.id.layout_title);
		layout.addView(mTitleBar);
		mTitleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
			@Override
			public void onRightAction() {
				// mSearchPopup is assigned a few lines below; it exists before the user can tap
				// the title bar.
				mSearchPopup.showPopup();
			}
			@Override
			public void onLeftAction() {
				getActivity().onBackPressed();
			}
		});
		mTitleBar.setLeftBtnImage(R.drawable.btn_home);
		mTitleBar.setRightBtnImage(R.drawable.btn_search);
		mTitleBar.hideLIne();
		mSearchPopup = new SearchPoupWindow((BaseActivity) getActivity(), mTitleBar);
		mSearchPopup.setOnSearchItemListener(new SearchPoupWindow.OnSearchItemListener() {
			@Override
			public void onSearchItem(String word) {
				Bundle bundle = new Bundle();
				// TYPE 1 starts AddMoreFragment as a keyword search, while moveAddMore passes TYPE
				// 0 with a specific RecommendItem.
				bundle.putInt("TYPE", 1);
				bundle.putString("SERVER_TYPE", "diy_case");
				bundle.putString("KEYWORD", word);
				bundle.putInt("BOTTOM_MARGIN", DisplayHelper.PxFromDp(getActivity(), 50));
				startFragment(AddMoreFragment.class, bundle);
			}
		});
	}
	
	private void initMiniDot(){
		int totalImageNum = mHeaderViewPager.getAdapter().getCount();
		// With 0 or 1 pages no dots are added and rotation is never started.
		if(totalImageNum <=1) return;
		// nextInt(total - 1) returns 0 to total - 2, so the last page is never the random start;
		// with 5 pages the start is 0 to 3.
		mCurrentBannerPos = new Random().nextInt(totalImageNum-1);
		mHeaderViewPager.setCurrentItem(mCurrentBannerPos);
		for (int i = 0; i < totalImageNum; i++) {
			View miniDot = new View(getActivity());
			miniDot.setBackgroundResource(R.drawable.selector_minidot);
			miniDot.setSelected(i == mCurrentBannerPos);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					DisplayHelper.PxFromDp(getActivity(), 4),
					DisplayHelper.PxFromDp(getActivity(), 4));
			param.rightMargin = DisplayHelper.PxFromDp(getActivity(), 8);
			mMinidotContainer.addView(miniDot, param);

		}
		mHeaderViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setSelectMinidot(position);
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
	
	/**
	 * If index has no matching dot, the loop breaks before clearing any dot and the method
	 * returns, so the current selection stays as it is.
	 */
	public void setSelectMinidot(int index) {
		int miniDotLength = mMinidotContainer.getChildCount();
		for (int i = 0; i < miniDotLength; i++) {
			if(mMinidotContainer.getChildAt(index) == null){
				break;
			}else{
				mMinidotContainer.getChildAt(i).setSelected(false);
			}
		}
		if(mMinidotContainer.getChildAt(index) == null){
			return;
		}else{
			mMinidotContainer.getChildAt(index).setSelected(true);
		}
	}
	
	/**
	 * Only records the latest offset; the overload that takes a View does the listener and
	 * bottom-menu work.
	 */
	@Override
	public void updateFlexibleSpace(int scrollY) {
		mCurrentScrollPosition = scrollY;
	}

	@Override
	protected void updateFlexibleSpace(int scrollY, View view) {
		ObservableScrollView scrollView = (ObservableScrollView)view.findViewById(R.id.scroll);
		if(mListener != null) {
			mListener.setOnIUpdateSpace(scrollY , scrollView);
		}
		
		// Moving up adds to the sum (last 500, now 400 gives +100) and moving down subtracts.
		// Crossing mScrollGab in either direction calls setBottomMenu with false or true and
		// resets the sum, so small scrolls back and forth do not toggle the menu.
		mPageMovedSum += mLastPageMovePosition - scrollY;
		if (mPageMovedSum > mScrollGab) {
			mPageMovedSum = 0;
			setBottomMenu(false, mBottomMenuContainer);
		} else if(mPageMovedSum < -mScrollGab){
			setBottomMenu(true, mBottomMenuContainer);
			mPageMovedSum = 0;
		}
		mLastPageMovePosition = scrollY;
	}

	public void onRequestLoader(int requestId) {
		Bundle bundle = new Bundle();
		bundle.putString("SERVER_TYPE", "diy_case");
		// initLoader returns an existing loader with the same id instead of starting a new one,
		// which is why onLoadFinished destroys it.
		getLoaderManager().initLoader(requestId, bundle, this);	
	}
	
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle bundle) {
		// Paired with hideProgressDialog at the start of onLoadFinished.
		showProgressDialog();
		return new CommonLoader(getActivity(), id, bundle.getString("SERVER_TYPE"));
	}
	
	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		hideProgressDialog();
		// A null result leaves the list empty and does not schedule the category jump.
		if(data == null) return;
		try {
			int id = loader.getId();
			try {
				// Destroying the loader lets a later onRequestLoader with the same id start a
				// fresh request rather than reuse this result.
				getLoaderManager().destroyLoader(id);
			} catch(Exception e) {/**/}
			
			if(id == 901) {
				mRecommonItem	= (com.telredex.packet.pts.Result.ThemeRecommendList)data;
				setPhoneCaseView(mRecommonItem);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setPhoneCaseView(com.telredex.packet.pts.Result.ThemeRecommendList recomItem) {
		try{
			// Clears earlier sections so that a second load does not append duplicates.
			linearLayout.removeAllViews();
			int index = 0;
			for (final RecommendItem item : recomItem.recommendItem) {
				View themeCaseItem = getCaseThemeView(item);
				if (themeCaseItem != null) {
					linearLayout.addView(themeCaseItem);
					// Only the first section that is actually added hides its title_line divider,
					// because index counts views that are not null.
					if(index == 0){
						themeCaseItem.findViewById(R.id.title_line).setVisibility(View.INVISIBLE);
					}
					index++;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		 
		// The jump runs 200 ms later through mMoveCategoryHandler, after the new sections have
		// been added.
		mMoveCategoryHandler.sendEmptyMessageDelayed(0, 200);
	}
	
	// Opens the category passed in the arguments once the list is loaded
	private Handler mMoveCategoryHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			if(mMoveCategoryId != null) {
				int categoryId = Integer.valueOf(mMoveCategoryId);
				// mRecommonItem is set in onLoadFinished before setPhoneCaseView sends this
				// message.
				for(final RecommendItem item : mRecommonItem.recommendItem) {
					if(categoryId == item.categoryId) {
						moveAddMore(item);
						mMoveCategoryId = null;
						break;
					}
				}
			} 
			return false;
		}
	});

	public View getCaseThemeView(RecommendItem item) {
		LayoutInflater Inflater = LayoutInflater.from(getActivity());
		View themeCaseSubView = Inflater.inflate(R.layout.magazine_item, null);
		if (item.title != null)
			((TextView) themeCaseSubView.findViewById(com.fennera.sdk.R.id.title))
					.setText(item.title);
		themeCaseSubView.findViewById(R.id.subtitle).setVisibility(View.GONE);
		// The "more" row carries its RecommendItem as its tag, which mAddViewClickListener casts
		// back in the layout_more case.
		themeCaseSubView.findViewById(R.id.layout_more).setOnClickListener(mAddViewClickListener);
		themeCaseSubView.findViewById(R.id.layout_more).setTag(item);
		addThemeItems(themeCaseSubView, item);
		return themeCaseSubView;
	}
	
	private void moveAddMore(RecommendItem item) {
		Bundle bundle = new Bundle();
		bundle.putInt("TYPE", 0);
		bundle.putSerializable("RECOMMEND_ITEM", item);
		// The server type comes from the first entry, so the item needs at least one element.
		bundle.putString("SERVER_TYPE", item.item[0].serverType);
		bundle.putString("TITLE",  item.title);
		bundle.putInt("BOTTOM_MARGIN", DisplayHelper.PxFromDp(getActivity(), 50));
		startFragment(AddMoreFragment.class, bundle);
	}
	
	public float pxFromDp(final float dp) {
        // For example, 8 dp at density 2.0 gives 16 px.
        return dp * getActivity().getResources().getDisplayMetrics().density;
    }
	
	public void addThemeItems(View view, RecommendItem addItem) {
		// Always three passes reading item[0] to item[2], so each RecommendItem needs at least
		// three entries.
		for (int i = 0; i < 3; i++) {
			LayoutInflater themeItemInflater = LayoutInflater.from(getActivity());
			View themeItem = themeItemInflater.inflate(R.layout.magazine_theme_item, null);
			final ImageView thumb = (ImageView) themeItem.findViewById(R.id.thumb);
			thumb.setOnClickListener(mAddViewClickListener);
			// This tag is replaced further down by a ThemeItemClass, which is the type the thumb
			// click case casts to.
			thumb.setTag(addItem);

			thumb.setScaleType(ImageView.ScaleType.FIT_XY);
			final TextView textTitle = (TextView) themeItem.findViewById(R.id.txt_theme);

			int default_margian_w = (int) pxFromDp(DEFAULT_MARGINE_W);
			int default_margian_h = (int) pxFromDp(DEFAULT_MARGINE_H);

			if (addItem.item[i].title != null) {
				textTitle.setText(addItem.item[i].title);
			}
			// Shows the badge when modifyDate plus one day is later than mNow; a date 10 hours
			// before creation becomes 14 hours after it and shows the badge. A null date leaves
			// img_new as the layout defines it.
			if (addItem.item[i].modifyDate != null) {
				mCalendar.setTimeInMillis(addItem.item[i].modifyDate);
				mCalendar.add(Calendar.DATE, 1);
				if (mCalendar.getTimeInMillis() > mNow.getTime()){
					themeItem.findViewById(R.id.img_new).setVisibility(View.VISIBLE);
				}
				else 
					themeItem.findViewById(R.id.img_new).setVisibility(View.GONE);
			}
			
			// Each pass adds to the same container and sets its padding again with the same
			// values.
			LinearLayout themeItemLayout = (LinearLayout) view.findViewById(R.id.layout_themeitem);
			themeItemLayout.addView(themeItem);

			// 1. 배경이미지 타이틀등의 전체 길이 (가로/세로)
			int bgTotalW = mDisplayMetrics.widthPixels;	
			// A width of 1080 px gives 1080 × 395 / 720 = 592.5, which is truncated to 592.
			int bgTotalH = (int) ((float)bgTotalW * BG_HEIGHT / BG_WIDTH);

			// 2. 배경 타이틀 높이 제외한 아이템, 실제 3/5 비율의 피처폰, 썸네일 이미지 최대 길이
			int itemH = bgTotalH - default_margian_h * 2;
			// 3. 위에 조정한 itemH 중 아이템이 차지하는 실제 너비 ( width  = height * 3 / 5 )
			int itemW = (int) (float) (itemH * 3 / 5);

			// Equals twice the vertical margin by construction, so paddingH is simply that margin
			// in pixels.
			int marginH = bgTotalH - itemH; //마진 최대치
			if (marginH < 0) marginH = 0;
			int paddingH = marginH / 2;

			//썸네일 이미지뷰 세팅
			// 썸네일 사이 간격 = (화면길이 - 좌우 마진 - 썸네일 세 장 전체 너비) / 2
			int spaceW = (mDisplayMetrics.widthPixels - (default_margian_w * 2) - (itemW * 3)) / 2;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemW, itemH);
			layoutParams.setMargins(0, 0, 0, 0);
			if (i == 0) {
				layoutParams.setMargins(0, 0, spaceW, 0);
			} else if (i == 2) {
				layoutParams.setMargins( spaceW, 0, spaceW, 0);
			}
			thumb.setLayoutParams(layoutParams);

			thumb.setBackgroundResource(R.drawable.image_border);
			// Icon-style entries show image1Url, and all other entries show thumbUrl.
			if(addItem.item[i].serverType.equals("pts_iconstyle")) {
				setThemeThumbImage(themeItem, thumb, addItem.item[i].image1Url);
			} else {
				setThemeThumbImage(themeItem, thumb, addItem.item[i].thumbUrl);
			}
			themeClass = new ThemeItemClass();
			themeClass.item = addItem.item[i];
			themeClass.items = addItem.item;
			thumb.setTag(themeClass);
			themeItemLayout.setPadding(default_margian_w, paddingH, default_margian_w, paddingH);

		}
	}
	
	private void setThemeThumbImage(final View themeItem, final ImageView thumb, String url) {
		try {
			String fullPath = FilenameUtils.getFullPath(url);
			String file = FilenameUtils.getName(url);

			// Only the file name is encoded, which keeps the path's slashes. URLEncoder writes
			// spaces as "+", and these become "%20" for a URL path, so "my case.png" becomes
			// "my%20case.png".
			file = URLEncoder.encode(file, "utf-8").replace("+", "%20");
			String fileUrl = fullPath + file;

			ImageManager3.getInstance(getActivity()).loadImage(fileUrl, true, new ImageManager3.OnloadImageCompleteListener() {
				@Override
				public void onLoadImageComplete(Bitmap bitmap) {
					try {
						// A null bitmap leaves both the thumbnail and the item's visibility
						// unchanged.
						if (bitmap != null) {
							thumb.setImageBitmap(bitmap);
							themeItem.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {/**/}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private View.OnClickListener mAddViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			Log.d("tag", "id " + id + "  " + R.id.layout_more);
			switch (id) {
			case R.id.layout_more: {
				// Set in getCaseThemeView; opens the section's full list.
				RecommendItem rItem = (RecommendItem) v.getTag();
				moveAddMore(rItem);
				break;
			}
			case R.id.thumb: {
				// Set in the last step of addThemeItems; opens the detail screen for that single
				// entry.
				ThemeItemClass themeClass = (ThemeItemClass) v.getTag();
				Intent intent = new Intent(getActivity(), PhoneCaseDetailActivity.class);
				intent.putExtra("THEME_ITEM", themeClass.item);
				intent.putExtra("SERVER_TYPE", themeClass.item.serverType);
				StorePhoneCaseDecoFragment.this.startActivity(intent);
				break;
			}
			}
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Of these ids, only phonecase_make_layout is registered with this listener in
		// onCreateView; the other cases do nothing.
		case R.id.deco_shop_layout:
			break;
		case R.id.mypage_layout:
			break;
		case R.id.notice_layout:
			break;
		case R.id.phonecase_make_layout: {
			Analytics_new.send(getContext(), "PTS Shop", "폰 케이스 만들기 버튼 클릭", null);
			Intent i = new Intent(getActivity(), PhoneCaseMakeActivity.class);
			startActivity(i);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * This and the callbacks below are empty; scrolling here is handled only through
	 * updateFlexibleSpace.
	 */
	@Override
	public void onDiffYFromTopPosition(float diff) {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	}

	@Override
	public void onActionDown(int diffY) {
	}

	@Override
	public void adjustScroll(int adjustHeight) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollPosition) {
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging,
			int previousScrollY) {}

}
