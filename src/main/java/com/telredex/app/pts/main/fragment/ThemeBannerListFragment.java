/*
 * Shows a two-column grid of theme items for a group index, and sends each tap to a detail screen
 * chosen by the item's server type. onCreateView inflates the layout, and initView sets up the
 * recycler and starts loader 1317, which onCreateLoader builds as a CommonLoader from group_idx.
 * onLoadFinished strips "kr" from each item's serverType and passes the array to setCommonAdapter
 * with a listener that opens detail screens or runs like requests through onJJIMRequestLoader.
 * Detail screens started with REQUEST_LIKE_THEME can return an updated item, which
 * onActivityResult swaps into the adapter list. setServerType and setGroupIdex must be called
 * before the view is created, because initView and the loader read their values then.
 */
package com.telredex.app.pts.main.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.activity.CommonDetailActivity_new;
import com.telredex.app.pts.main.activity.PackageDetailActivity;
import com.telredex.app.pts.main.interfaces.ISendThemeListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.scrollview.ObservableScrollViewCallbacks;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.main.store.PhoneCaseDetailActivity;
import com.telredex.app.pts.main.wallpaper.activity.GIFDetailActivity;
import com.telredex.app.pts.main.wallpaper.activity.WallPaperDetailActivity_new;
import com.telredex.app.pts.popup.CustomPopup;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.FileDownloader;
import com.telredex.app.pts.util.FontHelper;
import com.telredex.packet.pts.ThemeItem;

public class ThemeBannerListFragment extends BaseFragment implements ObservableScrollViewCallbacks {
	private ObsRecyclerView mRecylerView;
	/**
	 * Replaced in initView by getNumberColumns for mServerType.
	 */
	private int mColumn = 2;
	private String mServerType;
	private String group_idx;

	/**
	 * Request code for detail-screen launches; onActivityResult matches it to pick up the returned
	 * THEME_ITEM.
	 */
	public static final int REQUEST_LIKE_THEME = 106;

	private String mBannerType;

	/**
	 * Request code for the in-app font download browser started with startFragmentForResult.
	 */
	private static final int RESULT_DOWNLOAD_FROM_WEBPAGE = 110;

	private View mThisView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mThisView = inflater.inflate(R.layout.fragment_banner_list_layout, container, false);
		initView();
		onRequest();
		return mThisView;
	}

	private void initView() {
		mRecylerView = (ObsRecyclerView) mThisView.findViewById(R.id.scroll);
		MainFragmentManager mMainFragmentManager = new MainFragmentManager();
		// getNumberColumns reads mServerType here, so setServerType has to be called before
		// onCreateView.
		mColumn = mMainFragmentManager.getNumberColumns(mServerType);

		GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2); // 2 is number of columns
		mRecylerView.setLayoutManager(mLayoutManager);
		mRecylerView.setHasFixedSize(false);
		mRecylerView.setTouchInterceptionViewGroup((ViewGroup) mThisView.findViewById(R.id.fragment_root));
		// Every cell takes one of the two spans, so each row holds exactly two items.
		mLayoutManager.setSpanSizeLookup( new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int index) {
				return 1;
			}
		});

		onRequest();
	}
	public void setServerType(String servertype) {
		this.mServerType = servertype;
	}


	public void setGroupIdex(String group_idx) {
		this.group_idx = group_idx;
	}

	public void setBannerType(String type) {
		this.mBannerType = type;
	}



	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, int scrollX) {

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {

	}

	@Override
	public void adjustScroll(int scrollHeight) {

	}

	@Override
	public void onActionDown(int position) {

	}

	@Override
	public void onDiffYFromTopPosition(float diffY) {

	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int position) {

	}

	private void onRequest() {
		// initLoader reuses a live loader with the same id instead of starting a new one; because
		// onLoadFinished destroys the loader, a later call runs a fresh load.
		getLoaderManager().initLoader(1317, null, this);
	}

	/**
	 * Packs the item, server type and user id into the bundle that onCreateLoader unpacks for ids
	 * 905 and 906.
	 */
	public void onJJIMRequestLoader(int loaderId, ThemeItem mThemeItem,  String mServerType, String mUserId) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("THEME_ITEM", mThemeItem);
		bundle.putString("SERVER_TYPE", mServerType);
		bundle.putString("USER_IDX", mUserId);

		getLoaderManager().initLoader(loaderId, bundle, this);
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {

		// Shown on every loader creation and hidden at the start of onLoadFinished.
		showProgressDialog();

		// Ids 905 and 906 need args holding THEME_ITEM, SERVER_TYPE and USER_IDX; any other id,
		// including 1317 with null args from onRequest, builds a group loader from group_idx.
		if(id == 905) {
			return new CommonLoader(getActivity(), 905, (ThemeItem)args.getSerializable("THEME_ITEM"), args.getString("SERVER_TYPE"), args.getString("USER_IDX"));
		}else if(id == 906) {
			return new CommonLoader(getActivity(), 906, (ThemeItem)args.getSerializable("THEME_ITEM"), args.getString("SERVER_TYPE"), args.getString("USER_IDX"));
		}
		else{
			return new CommonLoader(getActivity(), id, group_idx);
		}
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		// Hidden before the null and detached checks, so the dialog also closes when the result is
		// dropped.
		hideProgressDialog();
		int loaderId = loader.getId();

		if(data==null){
			return;
		}
		if(isAdded()==false){
			return;
		}

		try {
			// Destroying the finished loader makes the next initLoader with this id load again
			// instead of redelivering this result; any exception here is swallowed.
			getLoaderManager().destroyLoader(loader.getId());
		} catch (Exception e) {

		}

		switch (loaderId) {

			case 905:{

			}
			break;

			case 906:{

			}
			break;

			case 1317: {
					ThemeItem[] list_bg=null;
					// For id 1317 the loader result is cast straight to a ThemeItem array.
					list_bg = (ThemeItem[])data;
					for(int i = 0;i<list_bg.length;i++){

						ThemeItem item = list_bg[i];
						// Removes every "kr" in the type, for example "krbg" becomes "bg", so the
						// routing below can compare plain type names; each item's serverType must
						// be non-null here.
						item.serverType =  list_bg[i].serverType.replace("kr", "");
						list_bg[i] = item;

					}
					setCommonAdapter(mRecylerView, list_bg, null, new ISendThemeListener() {

						@Override
						public void onSendTheme(ThemeItem[] themeItems, ThemeItem themeItem, int index) {

							Intent mIntent = null;
							// The five wallpaper-like types open the wallpaper detail; any type
							// not matched below falls through to the common detail screen.
							if (themeItem.serverType.equals("bg") || themeItem.serverType.equals("ktp") ||themeItem.serverType.equals("fb_cover")
									||"bg_maker".equals(themeItem.serverType)||"ktp_bg".equals(themeItem.serverType) ) {
								mIntent = new Intent(getActivity(), WallPaperDetailActivity_new.class);
								mIntent.putExtra("THEME_ITEM", themeItem);
								mIntent.putExtra("SERVER_TYPE", themeItem.serverType);
							} else if(themeItem.serverType.equals("pack")) {
								mIntent = new Intent(getActivity(), PackageDetailActivity.class);
								mIntent.putExtra("themeId", themeItem.id);
							} else if(themeItem.serverType.equals("gif_wallpaper")) {
								mIntent = new Intent(getActivity(), GIFDetailActivity.class);
								mIntent.putExtra("THEME_ITEM", themeItem);
							} else if(themeItem.serverType.equals("diy_case")) {
								mIntent = new Intent(getActivity(), PhoneCaseDetailActivity.class);
								mIntent.putExtra("THEME_ITEM", themeItem);
							} else if(themeItem.serverType.equals("nfont")) {
								// A font whose stringExtra1 is longer than 5 characters goes to
								// the popup flow and no activity is started; a null or shorter
								// value opens the common detail instead.
								if(themeItem.stringExtra1 != null && themeItem.stringExtra1.length() > 5) {
									showFontDownloadPopup(themeItem);
									return;
								} else {
									mIntent = new Intent(getActivity(), CommonDetailActivity_new.class);
									mIntent.putExtra("THEME_ITEM", themeItem);
								}
							} else {
								mIntent = new Intent(getActivity(), CommonDetailActivity_new.class);
								mIntent.putExtra("THEME_ITEM", themeItem);
							}

							// Started from the host activity with REQUEST_LIKE_THEME as the
							// request code.
							getActivity().startActivityForResult(mIntent, REQUEST_LIKE_THEME);
						}

						@Override
						public void onLikeTheme(ThemeItem item) {
							// like_ck true sends loader 906 and false sends 905, both with this
							// fragment's mServerType rather than the item's own type.
							if(item.like_ck) {
								onJJIMRequestLoader(906, item, mServerType, AccountManager.getUserId(getActivity()));
							} else {
								onJJIMRequestLoader(905, item, mServerType, AccountManager.getUserId(getActivity()));
							}


						}

					});
			}
			break;

			default: {

			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == REQUEST_LIKE_THEME) {
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					ThemeItem changeItem = (ThemeItem) bundle.getSerializable("THEME_ITEM");
					// Replaces every adapter entry whose id equals the returned item's id, keeping
					// its position; entries that are not ThemeItem are skipped.
					for (int i = 0; i < adapter.mRecyclerViewItems.size(); i++) {
						Object object = adapter.mRecyclerViewItems.get(i);
						if(object instanceof ThemeItem) {
							// Calls equals on the list entry's id, so that id must be non-null.
							if(((ThemeItem)object).id.equals(changeItem.id)) {
								adapter.mRecyclerViewItems.remove(i);
								adapter.mRecyclerViewItems.add(i, changeItem);
							}
						}
					}
					// Refreshes the whole list, since the replaced positions are not tracked.
					adapter.notifyDataSetChanged();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void showFontDownloadPopup(final ThemeItem item) {
		// If FontHelper refuses the change for stringExtra2, the store popup is shown; if it
		// allows it, Android N and later still get the store popup, and only older versions are
		// offered the download.
		if(FontHelper.isPossibleFontChnage(getActivity(), item.stringExtra2) == false) {
			showMoveToDodolPopup();
			return;
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			showMoveToDodolPopup();
		}else {
			showMoveToDownloadPopup(item);
		}
	}

	private void showMoveToDownloadPopup(final ThemeItem item) {
		CustomPopup.showPopup(getActivity(), 157, null, getString(R.string.ask_download_font_from_webview), getAdHeight(), new CustomPopup.OnCustomPopupListener() {
			@Override
			public void onConfirm(int type) {
				// Type 1 downloads: "ext" opens stringExtra1 in an outside browser, anything else
				// opens it in CommonBrowserFragment, and both paths update the download count.
				// Type 2 opens the report screen with the item.
				if(type == 1) {
					if("ext".equals(item.stringExtra2)) {
						Toast.makeText( getActivity(), R.string.move_to_dodol_font_download_page, Toast.LENGTH_SHORT ).show();
						BrowserUtil.openBrowser(getActivity(), item.stringExtra1);
					}else {
						Toast.makeText( getActivity(), R.string.move_to_download_page, Toast.LENGTH_SHORT ).show();
						Bundle bundle = new Bundle();
						bundle.putString("URL", item.stringExtra1);
						bundle.putString("TITLE", getString(R.string.font));
						bundle.putBoolean("POSSIBLE_BACK", true);
						bundle.putInt("TYPE", 1);
						startFragmentForResult(CommonBrowserFragment.class, bundle, RESULT_DOWNLOAD_FROM_WEBPAGE);
					}
					FileDownloader.updateDownloadCount(getActivity(), item);
				} else if(type == 2) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("ThemeItem", item);
					startFragment(ReportFontFragment.class, bundle);
				}
			}

			@Override
			public void onCancel() {

			}
		});
	}

	private void showMoveToDodolPopup() {
		CustomPopup.showPopup(getActivity(), 143, getString(R.string.move_to_dodol), getString(R.string.not_support_apply_font), getAdHeight(), new CustomPopup.OnCustomPopupListener() {
			@Override
			public void onConfirm(int type) {
				// Every confirm type opens the same store listing.
				BrowserUtil.openBrowser(getActivity(), "market://details?id=com.peldatia.launcher");
			}

			@Override
			public void onCancel() {

			}
		});
	}
}
