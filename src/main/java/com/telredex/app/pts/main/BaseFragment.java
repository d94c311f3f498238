/*
 * Shared base for the app's fragments. It builds theme grids with native ads mixed into the item
 * list, and routes navigation to whichever host activity it runs in. It also passes results back
 * through the host's intent and runs one network request at a time on a background task.
 * Navigation methods compare the host's exact class name with the constants below and cast to that
 * activity, so any other host does nothing. The grid setup methods copy the themes into an object
 * list and attach an adapter. They then either splice in ads already loaded or start an ad load
 * whose callback splices them in later, using the shared index field.
 */
package com.telredex.app.pts.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.interwork.InterWorkActivity;
import com.telredex.app.pts.interwork.KTMActivity;
import com.telredex.app.pts.main.adapter.CategoryAdapter;
import com.telredex.app.pts.main.adapter.ThemeBannerRecyclerAdapter;
import com.telredex.app.pts.main.adapter.ThemeCategoryAdapter;
import com.telredex.app.pts.main.adapter.ThemeRecyclerAdapter;
import com.telredex.app.pts.main.adapter.ThemeRecyclerAdapter_new;
import com.telredex.app.pts.main.adapter.ThemeTagRecyclerAdapter;
import com.telredex.app.pts.main.interfaces.ICategoryClickListener;
import com.telredex.app.pts.main.interfaces.ISendBannerListener;
import com.telredex.app.pts.main.interfaces.ISendCollectionThemeListener;
import com.telredex.app.pts.main.interfaces.ISendThemeListener;
import com.telredex.app.pts.main.store.StoreMainActivity;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.RecycleUtils;
import com.telredex.packet.pts.CategoryItem;
import com.telredex.packet.pts.CollectionBannerItem;
import com.telredex.packet.pts.CollectionThemeItem;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.ThemeItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseFragment extends Fragment implements LoaderManager.LoaderCallbacks<Object>
{

	/**
	 * Holds the last request code given to startFragmentForResult or the setResult methods; the
	 * setResult methods also pass it to the host as the result code.
	 */
	public int mRequestCode = -1;
	public boolean mIsStartFragmentForResult = false;
	public Bundle mSavedBundle;
	public Retrofit mRetrofit;
	public Gson mGson;
	public ThemeRecyclerAdapter_new adapter;
	AnimationDrawable frameAnimation;
	/**
	 * Views registered by addRecycleView, held weakly so that registering a view does not keep it
	 * alive; recycle() walks and empties this list.
	 */
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
	/**
	 * The request started by sendRequest; kept so that the next sendRequest or cancelSentRequest
	 * can cancel it, keeping at most one in flight per fragment.
	 */
	private AsyncTask<?, ?, ?> mCurrentSentTask;
	/**
	 * Static, so every fragment in the process shares one handler-to-class-name map; entries last
	 * until removed or cleared, and are not tied to any fragment's lifecycle.
	 */
	protected static HashMap<Handler,String> saveHandler = new HashMap<Handler, String>();

	/**
	 * Matched with equals against getActivity().getClass().getName(), so a subclass of one of
	 * these activities does not match any branch.
	 */
	private final String PTS_MAIN = "com.telredex.app.pts.main.PhoneThemeShopMainActivity";
	private final String PTS_MAIN_NEW = "com.telredex.app.pts.main.PhoneThemeShopMainActivity_new";
	private final String INTERWORK_MAIN = "com.telredex.app.pts.interwork.InterWorkActivity";
	private final String KTM_MAIN = "com.telredex.app.pts.interwork.KTMActivity";
	private final String PTS_DEFAULT_ACTIVITY = "com.telredex.app.pts.main.DefaultFragmentActivity";
	private final String DIY_CASE_MAIN = "com.telredex.app.pts.main.store.StoreMainActivity";
	/**
	 * Tracks whether setBottomMenu last hid the menu, so repeated calls with the same value do not
	 * restart the slide animation.
	 */
	private boolean mbHideBottomMenu = false;
	/**
	 * Six density-independent pixels converted to pixels in onCreate, for subclasses to use as a
	 * scroll threshold.
	 */
	protected int mScrollGab;
	/**
	 * Page-tracking values reset together by resetBottomMenu; -1 marks that no page has been
	 * recorded yet.
	 */
	protected int mLastPagePosition = -1;
	protected int mLastPageMovePosition = 0;
	protected int mPageMovedSum = 0;
	public interface SendThemeItem {
		void onSendThemeItem(ThemeItem item);
	}
	private SendThemeItem sendThemeItem;


	@Override
	public void onCreate(@Nullable Bundle bundle) {
		super.onCreate(bundle);

		// Built once per fragment instance with a Gson converter, so response bodies are parsed as
		// JSON into the requested types.
		mRetrofit = new Retrofit.Builder()
				.baseUrl("http://app.themeshop.example:201")
				.addConverterFactory(GsonConverterFactory.create())
				.build();

		mGson = new Gson();
		mScrollGab = DisplayHelper.PxFromDp(getContext(), 6);

	}



	public int getAdHeight(){
		// Throws ClassCastException if the host is not a BaseActivity, and NullPointerException
		// once the fragment is detached.
		BaseActivity baseActivity = (BaseActivity)getActivity();
		return baseActivity.getAdHeight();
	}

	/**
	 * Clears the page counters and snaps the menu back to its resting position with zero duration.
	 * The hidden flag is left unchanged, so a later setBottomMenu call compares against its old
	 * value.
	 */
	public void resetBottomMenu(View bottomMenu){
		mPageMovedSum = 0;
		mLastPageMovePosition = 0;
		mLastPagePosition = -1;

		if( bottomMenu != null ){
			bottomMenu.animate().setDuration(0);
			bottomMenu.animate().translationY(0).start();
		}
	}

	public void setBottomMenu(boolean bHideMenu, View bottomMenu){
		if( bottomMenu != null ) {

			// Hiding slides the view down by its own height over 300 ms. If the view has not been
			// laid out yet, getHeight() is 0 and the slide has no visible effect.
			if (bHideMenu) {
				if( mbHideBottomMenu == false ){
					bottomMenu.animate().setDuration(300);
					bottomMenu.animate().translationY(bottomMenu.getHeight()).start();
				}
				mbHideBottomMenu = true;
			} else {
				if( mbHideBottomMenu == true ){
					bottomMenu.animate().setDuration(300);
					bottomMenu.animate().translationY(0).start();
				}
				mbHideBottomMenu = false;
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		// Hides the host's progress dialog before the views go away, so a dialog shown by a
		// pending sendRequest does not outlive this view.
		hideProgressDialog();
		recycle();
		try {
			// After the registered views, the fragment's own root view is recycled; any exception
			// is swallowed so super.onDestroyView() still runs.
			RecycleUtils.recursiveRecycle(getView());
			System.gc();
		} catch (Exception e) {

		}
		super.onDestroyView();
	}

	public void recycle() {
		try {
			// Entries whose view was already collected yield null from get(); the list is cleared
			// afterwards so a view is not recycled twice.
			for (WeakReference<View> v : mRecycleList) {
				RecycleUtils.recursiveRecycle(v.get());
			}
			mRecycleList.clear();

		} catch (Exception e) {
		}
	}

	public void addRecycleView(View view) {

		try {
			mRecycleList.add(new WeakReference<View>(view));
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Treats every menu item as the back action, then still lets the default handling run.
		getActivity().onBackPressed();

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Unlike addFragment, this first clears the host's current fragment
	 * (PhoneThemeShopMainActivity) or its whole back stack (InterWork and KTM) before switching.
	 * The default activity and the new main activity only switch.
	 */
	public void moveFragment(Class<?> cls, Bundle args) {
		if( getActivity().getClass().getName().equals(PTS_MAIN) ) {
			((PhoneThemeShopMainActivity) getActivity()).removeFragment();
			((PhoneThemeShopMainActivity) getActivity()).changeFragment(cls, args);
		}else if( getActivity().getClass().getName().equals(INTERWORK_MAIN) ){
			((InterWorkActivity) getActivity()).removeAllStack();
			((InterWorkActivity) getActivity()).changeFragment(cls, args);
		}else if( getActivity().getClass().getName().equals(KTM_MAIN) ){
			((KTMActivity) getActivity()).removeAllStack();
			((KTMActivity) getActivity()).changeFragment(cls, args);
		}else if( getActivity().getClass().getName().equals(PTS_DEFAULT_ACTIVITY) ){
			((DefaultFragmentActivity) getActivity()).changeFragment(cls, args, true);
		}else if( getActivity().getClass().getName().equals(PTS_MAIN_NEW) ) {
			((PhoneThemeShopMainActivity_new) getActivity()).changeFragment(cls,args);
		}
	}

	/**
	 * Switches fragments without clearing anything first; the default activity gets true here, the
	 * same flag moveFragment passes.
	 */
	public void addFragment(Class<?> cls, Bundle args) {
		if( getActivity().getClass().getName().equals(PTS_MAIN) ) {
			((PhoneThemeShopMainActivity) getActivity()).changeFragment(cls,args);
		}else if( getActivity().getClass().getName().equals(INTERWORK_MAIN) ){
			((InterWorkActivity) getActivity()).changeFragment(cls,args);
		}else if( getActivity().getClass().getName().equals(KTM_MAIN) ){
			((KTMActivity) getActivity()).changeFragment(cls,args);
		}else if( getActivity().getClass().getName().equals(PTS_DEFAULT_ACTIVITY) ){
			((DefaultFragmentActivity) getActivity()).changeFragment(cls, args, true);
		}else if( getActivity().getClass().getName().equals(PTS_MAIN_NEW) ) {
			((PhoneThemeShopMainActivity_new) getActivity()).changeFragment(cls,args);
		}
	}

	/**
	 * Default lets the host handle back normally; subclasses return true to consume it.
	 */
	public Boolean handleOnBackPressed() {
		return false;
	}

	public ThemeItem getThemeItem(ThemeItem item) {
		return item;
	}

	private void setonSendThemeItem(SendThemeItem sendThemeItem){
		this.sendThemeItem = sendThemeItem;
	}

	@Override
	public Loader<Object> onCreateLoader(int i, Bundle bundle) {
		return null;
	}
	@Override
	public void onLoadFinished(Loader<Object> loader, Object o) {
	}
	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}

	public static ArrayList<String> getDummyData() {
		return BaseActivity.getDummyData();
	}

	protected int getActionBarSize() {
		// Returns 0 when detached, so callers can use the result in layout math without a null
		// check.
		Activity a = getActivity();
		if (a == null) {
			return 0;
		}

		TypedValue tv = new TypedValue();
		int actionHeight = 0;
		int[] textSizeAttr = new int[] { android.R.attr.actionBarSize };
		int indexOfAttrTextSize = 0;
		// A freshly made TypedValue has data 0, so no style resource is applied and the attribute
		// resolves from the activity theme alone; the -1 default below is returned if the theme
		// lacks actionBarSize.
		TypedArray a2 = a.obtainStyledAttributes(tv.data, textSizeAttr);
		actionHeight = a2.getDimensionPixelSize(indexOfAttrTextSize, -1);
		a2.recycle();

		return actionHeight;
	}

	protected int getScreenHeight() {
		Activity activity = getActivity();

		if (activity == null) {
			return 0;
		}
		// Height of the activity's content frame, which is 0 until the first layout pass.
		return activity.findViewById(android.R.id.content).getHeight();
	}

	protected void setDummyData(ListView listView) {
		ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(),
				android.R.layout.simple_list_item_1, getDummyData());
		listView.setAdapter(arrayAdapter);
	}

	protected void setCategoryData() {

	}

	protected void setListViewData(Context context, ListView listView,
                                   ThemeItem[] item) {

	}

	protected void setCategoryData(ListView listView,
								   CategoryItem[] categoryList) {
		CategoryAdapter categoryAdapter = new CategoryAdapter(getActivity(), categoryList);
		listView.setAdapter(categoryAdapter);
	}

	protected void setRecommendData(LinearLayout listView, com.telredex.packet.pts.Result.ThemeRecommendList recommendList) {

	}

	protected void setDummyDataWithHeader(ListView listView, View headerView) {
		listView.addHeaderView(headerView);
		setDummyData(listView);
	}

	protected void setDummyData(GridView listView) {
		ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(),
				android.R.layout.simple_list_item_1, getDummyData());
		listView.setAdapter(arrayAdapter);
	}

	private ICategoryClickListener mCategoryListener;
	private void setOnCategoryListener(ICategoryClickListener categoryListener) {
		mCategoryListener = categoryListener;
	}

	/**
	 * Wraps the caller's listener in a forwarding listener; the caller's listener must be
	 * non-null, because a click calls it directly.
	 */
	protected void setCateogryAdatper(RecyclerView gridView,
                                      CategoryItem[] items, String actionBarTitle, View cateHeader,
                                      ICategoryClickListener categoryListener) {

		ThemeCategoryAdapter adapter = new ThemeCategoryAdapter(getActivity(),
				items, actionBarTitle, cateHeader);
		adapter.setOnCategoryListener(new ICategoryClickListener() {

			@Override
			public void onCategoryCliecked(CategoryItem item) {

				categoryListener.onCategoryCliecked(item);
			}
		});

		gridView.setAdapter(adapter);

	}

	private ISendThemeListener mlistener;

	public void setOnISendThemeListener(ISendThemeListener listener) {
		mlistener = listener;
	}

	/**
	 * Next list position where an ad will be inserted. Every loadNativeAds and setCommonAdapter
	 * call resets it to 4, so the first ad becomes the fifth grid item. add_index is the gap used
	 * by the ThemeRecyclerAdapter_new variant.
	 */
	int index = 4;
	int add_index = 7;
	private void loadNativeAds(final List<UnifiedNativeAd> mNativeAds, final List<Object> mRecyclerViewItems, final ThemeRecyclerAdapter adapter) {
		// Every successful ad load below appends the ad and runs Add_adlist again, which continues
		// from the current index rather than starting over.
		index = 4;
		AdLoader.Builder builder = new AdLoader.Builder( getActivity(), "ca-app-pub-0000000000000000/0000000000");

		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
				// 광고가 성공적으로 로드되면 리스트에 광고를 추가
				//리사이클러 뷰에 추가

				mNativeAds.add(unifiedNativeAd);
				Add_adlist(mNativeAds, mRecyclerViewItems,adapter);
			}
		});
		// 광고로더에 광고 리스너 설정
		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// A failed ad is only logged; the grid keeps the ads that loaded before it.
				Log.e("onAdFailedToLoad", "The previous native ad failed to load. Attempting to load another.");
			}
		}).build();

		// Requests up to five ads for the older adapter; the ThemeRecyclerAdapter_new variant
		// below asks for ten.
		adLoader.loadAds(new AdRequest.Builder().build(), 5);
	}

	/**
	 * Same flow as the overload above, but splices ads with a gap of add_index items and requests
	 * up to ten.
	 */
	private void loadNativeAds(final List<UnifiedNativeAd> mNativeAds, final List<Object> mRecyclerViewItems, final ThemeRecyclerAdapter_new adapter) {
		index = 4;
		AdLoader.Builder builder = new AdLoader.Builder( getActivity(), "ca-app-pub-0000000000000000/0000000000");

		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
				// 광고가 성공적으로 로드되면 리스트에 광고를 추가
				//리사이클러 뷰에 추가

				mNativeAds.add(unifiedNativeAd);
				Add_adlist(mNativeAds, mRecyclerViewItems,adapter);
			}
		});
		// 광고로더에 광고 리스너 설정
		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.e("onAdFailedToLoad", "The previous native ad failed to load. Attempting to load another.");
			}
		}).build();

		adLoader.loadAds(new AdRequest.Builder().build(), 10);
	}

	/**
	 * Cycles through the ads up to ten times, inserting one every add_index positions while the
	 * list is longer than index. Example with 20 themes and 2 ads: ad0 at 4 (size 21), ad1 at 11
	 * (size 22), ad0 again at 18 (size 23), then 25 is past the end and each remaining pass stops
	 * at once.
	 */
	public void Add_adlist(List<UnifiedNativeAd> mNativeAds, List<Object> mRecyclerViewItems, ThemeRecyclerAdapter_new adapter){
		int n = 10;
		for(int i = 0; i < n; i++) {
			for (int j = 0; j < mNativeAds.size(); j++) {
				// The break leaves only the inner loop, so the outer loop keeps trying; since
				// index only grows, later passes also stop at once.
				if(mRecyclerViewItems.size() > index) {
					mRecyclerViewItems.add(index, mNativeAds.get(j));
				}else{
					break;
				}
				index += add_index;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Same splicing as above but with a fixed gap of 10. For example, 30 themes and 1 ad get the
	 * ad at 4, 14, 24 and 34 as the list grows from 30 to 34.
	 */
	public void Add_adlist(List<UnifiedNativeAd> mNativeAds, List<Object> mRecyclerViewItems, ThemeRecyclerAdapter adapter){
		int n = 10;
		for(int i = 0; i < n; i++) {
			for (int j = 0; j < mNativeAds.size(); j++) {
				if(mRecyclerViewItems.size() > index) {
					mRecyclerViewItems.add(index, mNativeAds.get(j));
				}else{
					break;
				}
				index += 10;
			}
		}
		adapter.notifyDataSetChanged();
	}


	protected void setCommonAdapter_new(RecyclerView recyclerView,
									final ThemeItem[] items, final View headerView, final int viewType, final int mNumColumns, String actionBarTitle, final ISendThemeListener listener) {


		// Holds themes and ads together in display order; the adapter and the span lookup below
		// read this same list, so inserting an ad changes both.
		final List<Object> mRecyclerViewItems = new ArrayList<>();
		List<UnifiedNativeAd> mNativeAds = new ArrayList<UnifiedNativeAd>();

		// Unlike setCommonAdapter, this method does not check the host type or null; it requires
		// PhoneThemeShopMainActivity_new as the host.
		PhoneThemeShopMainActivity_new phoneThemeShopMainActivity_new = (PhoneThemeShopMainActivity_new)getActivity();
		// Replaces the empty list with the host's static ad list. Ads loaded later are added to
		// that shared list, so later grids can reuse them without loading again.
		mNativeAds = PhoneThemeShopMainActivity_new.mNativeAds;


		for( ThemeItem item : items ){
			mRecyclerViewItems.add(item);
		}

		adapter = new ThemeRecyclerAdapter_new((PhoneThemeShopMainActivity_new)getActivity(),
				items, mRecyclerViewItems, headerView,viewType);
		adapter.setISendThemeListener(new ISendThemeListener() {
	        @Override
	        public void onSendTheme(ThemeItem[] themes, ThemeItem item,
                                    int id) {

	            listener.onSendTheme(themes, item, id);
			}
			@Override
			public void onLikeTheme(ThemeItem themeItem) {
				listener.onLikeTheme(themeItem);
			}
		});


		recyclerView.setAdapter(adapter);

		index = 4;

		// With no cached ads, the SDK is initialised and a load is started that splices ads in as
		// each arrives; otherwise the cached ads are spliced in straight away.
		if(mNativeAds.size() == 0) {
			// 각 광고를 미리로드하다
			MobileAds.initialize(getActivity(), getActivity().getString(R.string.admob_app_id));
			loadNativeAds(mNativeAds, mRecyclerViewItems, adapter);
		}else{
			Add_adlist(mNativeAds, mRecyclerViewItems, adapter);
		}


		GridLayoutManager gridLayout = new GridLayoutManager(getActivity(), mNumColumns);
		recyclerView.setLayoutManager(gridLayout);
		gridLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Position 0 always fills the whole row, whether or not a header exists. Other
				// rows are looked up after subtracting the header, and an ad spans two columns
				// regardless of mNumColumns.
				if (position == 0) {
					return mNumColumns;
				} else {
					final int NUM_HEADERS = headerView != null ? 1 : 0;
					return mRecyclerViewItems.get(position - NUM_HEADERS) instanceof UnifiedNativeAd ? 2 : 1;
				}
			}
		});
	}

	protected void setCommonAdapter(RecyclerView recyclerView,
									final ThemeItem[] items, final View headerView, final ISendThemeListener listener) {

		// Returns early when detached, since the adapter, ad loader and layout manager below all
		// need the activity.
		if (getActivity() == null) {
			return;
		}
		
		final List<Object> mRecyclerViewItems = new ArrayList<>();
		List<UnifiedNativeAd> mNativeAds = new ArrayList<UnifiedNativeAd>();
		// Reuses the host's static ad cache only when the host is the new main activity; any other
		// host starts from an empty local list and loads its own ads.
		if (getActivity() instanceof PhoneThemeShopMainActivity_new) {
			PhoneThemeShopMainActivity_new phoneThemeShopMainActivity_new = (PhoneThemeShopMainActivity_new) getActivity();
			mNativeAds = PhoneThemeShopMainActivity_new.mNativeAds;
		}


		for (ThemeItem item : items) {
			mRecyclerViewItems.add(item);
		}

		adapter = new ThemeRecyclerAdapter_new(getActivity(),
				items, mRecyclerViewItems, headerView,-1);
		adapter.setISendThemeListener(new ISendThemeListener() {
			@Override
			public void onSendTheme(ThemeItem[] themes, ThemeItem item,
									int id) {

				listener.onSendTheme(themes, item, id);
			}
			@Override
			public void onLikeTheme(ThemeItem themeItem) {
				listener.onLikeTheme(themeItem);
			}
		});


		recyclerView.setAdapter(adapter);

		index = 4;

		if (mNativeAds.size() == 0) {

			// 각 광고를 미리로드하다
			MobileAds.initialize(getActivity(), getActivity().getString(R.string.admob_app_id));
			loadNativeAds(mNativeAds, mRecyclerViewItems, adapter);
		}else{
			Add_adlist(mNativeAds, mRecyclerViewItems, adapter);
		}


		// Fixed two-column grid. gridPosition -1 is the header row, which fills both columns, as
		// do ads; a theme takes one column. With a header, adapter position 5 maps to list index
		// 4, the first ad.
		GridLayoutManager gridLayout = new GridLayoutManager(getActivity(), 2);
		recyclerView.setLayoutManager(gridLayout);
		gridLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				int NUM_HEADERS = 0;
				if (headerView != null) {
					NUM_HEADERS = 1;
				}
				int gridPosition = position - NUM_HEADERS;
				if (gridPosition == -1) {
					return 2;
				} else {
					return mRecyclerViewItems.get(gridPosition) instanceof UnifiedNativeAd ? 2 : 1;
				}
			}
		});
	}

	protected void setCommonAdapter(RecyclerView recyclerView,
									final ThemeItem[] items, final View headerView,
									boolean aditor, final ISendThemeListener listener){
		// Always starts with no ads and loads fresh ones; no layout manager is set here, so the
		// caller must supply one.
		List<Object> mRecyclerViewItems = new ArrayList<>();
		List<UnifiedNativeAd> mNativeAds = new ArrayList<UnifiedNativeAd>();

		for( ThemeItem item : items ){
			mRecyclerViewItems.add(item);
		}
		ThemeRecyclerAdapter adapter = new ThemeRecyclerAdapter(getActivity(),
				items, mRecyclerViewItems, headerView, -1, aditor);

		adapter.setISendThemeListener(new ISendThemeListener() {
			@Override
			public void onSendTheme(ThemeItem[] themes, ThemeItem item, int id) {
				listener.onSendTheme(themes, item, id);
			}
			@Override
			public void onLikeTheme(ThemeItem themeItem) {
				listener.onLikeTheme(themeItem);
			}

		});

		// The load is started before the adapter is attached; ads arrive asynchronously and
		// Add_adlist notifies the adapter, so the order has no visible effect.
		loadNativeAds(mNativeAds, mRecyclerViewItems,adapter);
		recyclerView.setAdapter(adapter);
	}
	protected void setCommonAdapter(RecyclerView recyclerView,
									final ThemeItem[] items, final View headerView, final int viewType, final int mNumColumns, String actionBarTitle, final ISendThemeListener listener){

		// Initialises the ads SDK on every call, even though this overload never reads a cached ad
		// list.
		MobileAds.initialize(getActivity(), getActivity().getString(R.string.admob_app_id));

		List<Object> mRecyclerViewItems = new ArrayList<>();
		ArrayList<UnifiedNativeAd> mNativeAds = new ArrayList<>();

		for( ThemeItem item : items ){
			mRecyclerViewItems.add(item);
		}

		ThemeRecyclerAdapter adapter = new ThemeRecyclerAdapter(getActivity(),
				 headerView, viewType, mRecyclerViewItems,items);

		adapter.setISendThemeListener(new ISendThemeListener() {
			@Override
			public void onSendTheme(ThemeItem[] themes, ThemeItem item, int id) {
				listener.onSendTheme(themes, item, id);
			}
			@Override
			public void onLikeTheme(ThemeItem themeItem) {
				listener.onLikeTheme(themeItem);
			}

		});
		recyclerView.setAdapter(adapter);
		loadNativeAds(mNativeAds, mRecyclerViewItems,adapter);


		GridLayoutManager gridLayout = new GridLayoutManager(getActivity(), mNumColumns);
		recyclerView.setLayoutManager(gridLayout);
		gridLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				if (position == 0) {
					return mNumColumns;
				} else {
					final int NUM_HEADERS = headerView != null ? 1 : 0;
					// Here an ad row fills the whole row (mNumColumns), whereas
					// setCommonAdapter_new gives ads a fixed span of two.
					return mRecyclerViewItems.get(position - NUM_HEADERS) instanceof UnifiedNativeAd ? mNumColumns : 1;
				}
			}
		});
	}



	protected void setCommonTagAdapter(RecyclerView gridView,
									   final CollectionBannerItem[] banners, int selectedId, final ISendBannerListener listener) {
		
		
		// selectedId is passed on so the adapter can mark the chosen tag; clicks go straight to
		// the caller's listener.
		ThemeTagRecyclerAdapter adapter = new ThemeTagRecyclerAdapter(getActivity(), banners, selectedId);
		adapter.setISendBannerListener(new ISendBannerListener() {
			
			@Override
			public void onSendTheme(CollectionBannerItem[] banners,
                                    CollectionBannerItem item, int selectedPositon) {
				listener.onSendTheme(banners, item, selectedPositon);
			}
		});
		gridView.setAdapter(adapter);
	}
	
	protected void setCommonThemeAdapter(RecyclerView recyclerView,
                                         final CollectionThemeItem[] themeBanners, String Name, final ISendCollectionThemeListener listener) {
		ThemeBannerRecyclerAdapter adapter = new ThemeBannerRecyclerAdapter(getActivity(), themeBanners, Name);
		adapter.setISendBannerListener(new ISendCollectionThemeListener() {
			
			@Override
			public void onSendTheme(CollectionThemeItem[] themeBanners,
                                    ThemeItem item, int selectedPositon) {
				listener.onSendTheme(themeBanners, item, selectedPositon);
			}
		});
		recyclerView.setAdapter(adapter);
	}
	
	public void showProgressDialog() {
		// Fails silently when detached or when the host is not a BaseActivity.
		try {
			((BaseActivity)getActivity()).showProgressDialog();
		}catch( Exception e ){
		}
	}
	
	public void hideProgressDialog() {
		try {
			((BaseActivity) getActivity()).hideProgressDialog();
		}catch( Exception e ){

		}
	}

	public void onFragmentResult(int requestCode, int resultCode, Bundle arguments) {
		// Only a login result from the wallpaper maker is handled here; it calls
		// AccountManager.getUserId and ignores the result. Subclasses override this method to
		// handle other request codes.
		if (AccountManager.REQUEST_LOGIN_FROM_WALLPAPER_MAKER == requestCode) {
			AccountManager.getUserId(getActivity());
		}
	}

	@SuppressWarnings("unchecked")
	public void setResult(int requestCode, Bundle bundle, boolean finish) {
		mRequestCode = requestCode;
		mSavedBundle = bundle;
		Intent intent = getActivity().getIntent();
		intent.putExtras(mSavedBundle);

		getActivity().setResult(mRequestCode, intent);
		if (finish == true) {
			getActivity().finish();
		}
	}
	
	@SuppressWarnings("unchecked")
	public void setResult(int requestCode, Bundle bundle) {
		try {
			mRequestCode = requestCode;
			mSavedBundle = bundle;
			Intent intent = getActivity().getIntent();
			// Without an intent or bundle no result is set, but the host still gets a back press;
			// exceptions are swallowed, so a detached fragment does nothing.
			if (intent != null && mSavedBundle != null) {
				intent.putExtras(mSavedBundle);

				getActivity().setResult(mRequestCode, intent);
			}
			getActivity().onBackPressed();
		} catch (Exception e) {
        }
	}

	/**
	 * Same as setResult(int, Bundle) but with no back press and no exception handling, so the
	 * caller decides when to leave.
	 */
	public void fragmentSetResult(int requestCode, Bundle bundle) {
		mRequestCode = requestCode;
		mSavedBundle = bundle;
		Intent intent = getActivity().getIntent();
		if (intent != null && mSavedBundle != null) {
			intent.putExtras(mSavedBundle);

			getActivity().setResult(mRequestCode, intent);
		}
	}
	
	public void setBottomAD(boolean bShow){
		((BaseActivity) getActivity()).setBottomAd(bShow);
	}
	
	public void startFragment(Class<?> cls, Bundle args) {
		if (getActivity() == null) {
			return;
		}
		
		// Same dispatch as addFragment, extended to the store activity. The default and store
		// activities get false here, where addFragment passes true. Detached fragments return
		// without effect.
		if ( getActivity().getClass().getName().equals(PTS_MAIN) ) {
			((PhoneThemeShopMainActivity) getActivity()).changeFragment(cls,args);
		}else if ( getActivity().getClass().getName().equals(INTERWORK_MAIN) ){
			((InterWorkActivity) getActivity()).changeFragment(cls,args);
		}else if( getActivity().getClass().getName().equals(KTM_MAIN) ){
			((KTMActivity) getActivity()).changeFragment(cls,args);
		}else if( getActivity().getClass().getName().equals(PTS_DEFAULT_ACTIVITY) ){
			((DefaultFragmentActivity) getActivity()).changeFragment(cls, args, false);
		}else if( getActivity().getClass().getName().equals(DIY_CASE_MAIN) ){
			((StoreMainActivity) getActivity()).changeFragment(cls, args, false);
		}else if( getActivity().getClass().getName().equals(PTS_MAIN_NEW) ) {
			((PhoneThemeShopMainActivity_new) getActivity()).changeFragment(cls,args);
		}else if (getActivity().getClass().getName().equals(PTS_MAIN_NEW)){
			((PhoneThemeShopMainActivity_new) getActivity()).changeFragment(cls,args);
		}
	}

	/**
	 * Only the original main activity supports stacked fragments; on any other host this call does
	 * nothing.
	 */
	public void startFragmentStack(Class<?> cls, Bundle args) {
		if ( getActivity().getClass().getName().equals(PTS_MAIN) ) {
			((PhoneThemeShopMainActivity) getActivity()).addStackFragment(cls,args);
		}
	}

	public void startFragmentForResult(Class<?> cls, Bundle args,
                                       int requestCode) {
		// Sets the flag and code before switching, so the target can call getFragmentBoolean and
		// the code is kept for the reply.
		mIsStartFragmentForResult = true;
		mRequestCode = requestCode;

		startFragment(cls, args);
	}

	public void setFragmentBoolean(boolean bb){
		mIsStartFragmentForResult = bb;
	}

	public boolean getFragmentBoolean(){
		return mIsStartFragmentForResult;
	}

	public void cancelSentRequest() {
		if (mCurrentSentTask != null) {
			// cancel(true) may interrupt the background send; onPostExecute then does not deliver
			// a result for that task.
			mCurrentSentTask.cancel(true);
		}
	}

	/**
	 * Synchronized so two calls cannot interleave between cancelling the old task and storing the
	 * new one. Each call replaces any pending request, so only the newest result reaches its
	 * handler.
	 */
	public synchronized void sendRequest(final String serverUrl, final Object req, final Handler resultHandler) {

		showProgressDialog();
		cancelSentRequest();

		mCurrentSentTask = new AsyncTask<Void, Void, Object>() {
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected Object doInBackground(Void... params) {

				try {
					// The request is wrapped in a Packet and only the response's data is returned;
					// any exception is printed and turned into a null result.
					Object result = PTSSession.sendPacket(serverUrl,
							new Packet<Object>(req))
							.getData();
					return result;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// A task cancelled after finishing its background work delivers nothing here, and
				// the dialog stays up for the request that replaced it.
				if (isCancelled()) {
					return;
				}
				// The dialog is hidden 100 ms later on the main thread, while the result message
				// is sent right away.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						hideProgressDialog();
					}
				}, 100);

				// Handlers get the result as msg.obj, which is null when the send failed, so
				// handlers must check for null.
				if (resultHandler != null) {
					Message msg = resultHandler.obtainMessage();
					msg.obj = result;
					resultHandler.sendMessage(msg);
				}
			}
		}.execute();
	}

	protected void putSaveHandler( Handler aHandler, String className ){
		// put replaces the class name for a handler already present; one class name may map to
		// several handlers.
		saveHandler.put(aHandler, className);
	}

	// Handlers are keyed by Handler, so entries are removed by their class name value
	protected void removeSaveHandler( String className ){
		saveHandler.values().removeAll(Collections.singleton(className));
	}

	protected void clearSaveHandler(){
		saveHandler.clear();
	}

	/**
	 * Returns the first handler whose name matches ignoring case, in HashMap order, so with
	 * duplicate names the one returned is not fixed. removeSaveHandler matches the name exactly,
	 * including case.
	 */
	protected Handler getSaveHandler( String className ){
		Iterator<Handler> it = saveHandler.keySet().iterator();

		while( it.hasNext() ){
			Handler getHandler = it.next();

			if( saveHandler.get(getHandler).equalsIgnoreCase(className) ){
				return getHandler;
			}
		}

		return null;
	}
}
