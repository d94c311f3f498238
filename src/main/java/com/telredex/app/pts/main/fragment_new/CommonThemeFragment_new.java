/*
 * Shows a scrollable grid of theme items under a header with a row of category tags and two sort
 * buttons, and sends a tapped item to the screen or action its serverType calls for. onCreate
 * reads the arguments that pick the server type, column count, preset category and starting sort.
 * onCreateView wires the header and requests the category list (loader 900) plus a first item list
 * (902 or 903). onLoadFinished destroys each finished loader and either puts list results into the
 * grid or fills the tag row, restarting loader 1150 when a preset category matches. Font downloads
 * return through onFragmentResult, which posts delayed handler messages for install or apply
 * popups, with mDownloadedThemePackageInfo carrying the downloaded package between those steps.
 */
package com.telredex.app.pts.main.fragment_new;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.activity.CommonDetailActivity_new;
import com.telredex.app.pts.main.activity.PackageDetailActivity;
import com.telredex.app.pts.main.fragment.CommonBrowserFragment;
import com.telredex.app.pts.main.fragment.ReportFontFragment;
import com.telredex.app.pts.main.interfaces.IClickEventListener;
import com.telredex.app.pts.main.interfaces.ISendThemeListener;
import com.telredex.app.pts.main.interfaces.IUpdateSpaceListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.scrollview.FlexibleSpaceWithImageBaseFragment;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.main.scrollview.ScrollUtils;
import com.telredex.app.pts.main.wallpaper.activity.GIFDetailActivity;
import com.telredex.app.pts.main.wallpaper.activity.WallPaperDetailActivity_new;
import com.telredex.app.pts.popup.BottomPopup;
import com.telredex.app.pts.popup.CustomPopup;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.FileDownloader;
import com.telredex.app.pts.util.FirebaseAnalyticsTracker;
import com.telredex.app.pts.util.FontHelper;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.wallpaper.wallpapermaker.WallPaperMakerMake;
import com.telredex.packet.pts.CategoryItem;
import com.telredex.packet.pts.ThemeItem;
import com.telredex.packet.pts.VipHelper;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Builds on FlexibleSpaceWithImageBaseFragment, whose members this class uses without declaring
 * them: mFlexibleSpaceHeight, the progress dialog, setCommonAdapter_new, the adapter read in
 * onActivityResult, getAdHeight and the fragment navigation calls.
 */
public class CommonThemeFragment_new extends FlexibleSpaceWithImageBaseFragment<ObsRecyclerView> {

    /**
     * Request code for the package installer started by installApk; onActivityResult answers it by
     * posting mApplyTheme.
     */
    public final static int REQUEST_INSTALL_THEME = 105;
    /**
     * Request code for the detail screens opened from onSendTheme; a result with this code swaps
     * the returned item into the grid in onActivityResult.
     */
    public final static int REQUEST_LIKE_THEME = 106;
    private final int resource = R.layout.fragment_recycler_new;

    private Intent intent;
    private ImageView scroll_up;
    private Bundle mBundle;
    private IUpdateSpaceListener mListener;
    private IClickEventListener iclickEventListener;
    private ObsRecyclerView mRecylerView;
    private View mHeaderView;
    private String mServerType;

    public void setIClickEventListener(IClickEventListener iClickEventListener) {
        iclickEventListener = iClickEventListener;
    }

    private int mType;
    /**
     * Grid column count passed to setCommonAdapter_new; it is 2 unless the COLUMNS argument
     * overrides it.
     */
    private int mNumColumns = 2;
    /**
     * Last scroll offset recorded by updateFlexibleSpace(int); after each load a nonzero value is
     * reapplied to the grid.
     */
    private int mCurrentScrollPosition = 0;
    /**
     * Category to preselect once the tag list arrives; -1 means none, so the unfiltered list
     * stays.
     */
    private int mCategoryId = -1;
    private ThemeItem[] mThemeItems;
    /**
     * Request code given to startFragmentForResult for the in-app browser; onFragmentResult checks
     * for it.
     */
    private static final int RESULT_DOWNLOAD_FROM_WEBPAGE = 110;

    RecyclerView tag_list;
    private TextView new_list_btn,hot_list_btn;
    private Tag_Adapter tag_adapter;
    /**
     * selectedPosition indexes mCategoryItems, where index 0 is the extra entry added in
     * onLoadFinished that loads unfiltered lists; list_selectedPosition is 0 for the new button
     * and 1 for the hot button.
     */
    private int selectedPosition =0,list_selectedPosition=0;

    /**
     * Backs Tag_Adapter; rebuilt from each loader 900 result with one extra entry in front.
     */
    private ArrayList<CategoryItem> mCategoryItems = new ArrayList<>();
    private View view;
    /**
     * Position of the last item tapped in the grid, written by onSendTheme.
     */
    public int save_postion=0;
    /**
     * Lets the first onScrolled callback with dy <= 0 keep the scroll-up button hidden.
     */
    private boolean isScrollFirst = true;
    private boolean mbPassThemeItemCheck = false;

    public CommonThemeFragment_new() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedPosition = 0;
        // Without arguments every field keeps its initial value; a bundle missing a key gives null
        // for SERVER_TYPE and 0 for REQ_TYPE, and the listed defaults for the rest.
        mBundle = getArguments();
        if(mBundle!=null) {
            mServerType = mBundle.getString("SERVER_TYPE");
            mType = mBundle.getInt("REQ_TYPE");
            mNumColumns = mBundle.getInt("COLUMNS", 2);
            mCategoryId = mBundle.getInt("CATEGORYID", -1);
            // FILTER picks the starting sort button: onCreateView tests only for 0, so 0 selects
            // new and any other value selects hot.
            list_selectedPosition = mBundle.getInt("FILTER", 0);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recycler_new, container, false);
        mRecylerView = (ObsRecyclerView) view.findViewById(R.id.scroll);
        // The header holds the tag row and sort buttons; it is not attached here but passed to
        // setCommonAdapter_new with every list result.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.view_common_tag, null);
        tag_list = (RecyclerView) mHeaderView.findViewById(R.id.tag_list);
        new_list_btn = (TextView) mHeaderView.findViewById(R.id.new_list_btn);
        hot_list_btn = (TextView) mHeaderView.findViewById(R.id.hot_list_btn);
        scroll_up = (ImageView) view.findViewById(R.id.scroll_up);
        scroll_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecylerView.smoothScrollToPosition(0);
            }
        });

        mRecylerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the content moved toward later items, which hides the
                // button; zero or negative dy shows it.
                if(dy > 0) {
                    scroll_up.setVisibility(View.GONE);
                }else{
                    // RecyclerView also calls onScrolled with dx and dy of 0 after a layout
                    // changes the visible range, so the first such call, made before any user
                    // scroll, leaves the button hidden.
                    if (isScrollFirst) {
                        scroll_up.setVisibility(View.GONE);
                    }else{
                        scroll_up.setVisibility(View.VISIBLE);
                    }
                    isScrollFirst = false;
                }
            }
        });

        new_list_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting new recolors both buttons and reloads: loader 902 while the leading
                // tag is selected, otherwise loader 1150 with the recent request type for the
                // chosen category.
                list_selectedPosition = 0;
                new_list_btn.setTextColor(Color.parseColor("#343339"));
                hot_list_btn.setTextColor(Color.parseColor("#cdcdcd"));
                if(selectedPosition==0){
                    onRequestLoader(false, 902, mServerType);
                }else{
                    onRequestLoader(false, 1150, "category_item_list_recent", mServerType, mCategoryItems.get(selectedPosition));
                }
            }
        });

        hot_list_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the new button with loader 903 and the pop request type; setting
                // list_selectedPosition to 1 makes later tag clicks use the same sort.
                list_selectedPosition = 1;
                new_list_btn.setTextColor(Color.parseColor("#cdcdcd"));
                hot_list_btn.setTextColor(Color.parseColor("#343339"));
                if(selectedPosition==0){
                    onRequestLoader(false, 903, mServerType);
                }else{
                    onRequestLoader(false, 1150, "category_item_list_pop", mServerType, mCategoryItems.get(selectedPosition));
                }
            }
        });

        // The tag row scrolls horizontally; its adapter reads mCategoryItems and selectedPosition
        // straight from this fragment.
        tag_adapter = new Tag_Adapter(getContext());
        tag_list.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        tag_list.setLayoutManager(layoutManager);
        tag_list.setAdapter(tag_adapter);

        // Requests the category list; its result fills the tag row and may trigger a
        // category-specific load.
        onRequestLoader(false, 900, mServerType);

       mRecylerView.setHasFixedSize(false);
       mRecylerView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));
       Bundle args = getArguments();

       // A passed scroll offset is applied in a global layout listener so it runs after the grid
       // is laid out; e.g. ARG_SCROLL_Y 500 with mFlexibleSpaceHeight 300 gives pos 200, placing
       // item 0 200 px above the top.
       if (args != null && args.containsKey("ARG_SCROLL_Y")) {
           final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
           ScrollUtils.addOnGlobalLayoutListener(mRecylerView, new Runnable() {
               @Override
               public void run() {
                   final int pos = scrollY % mFlexibleSpaceHeight;

                   RecyclerView.LayoutManager lm = mRecylerView.getLayoutManager();
                   // Only a GridLayoutManager gets the offset; a missing or different manager
                   // leaves the grid where it is.
                   if (lm == null) {
                       return;
                   }

                   if (lm instanceof GridLayoutManager) {
                       GridLayoutManager glm = (GridLayoutManager) lm;
                       glm.scrollToPositionWithOffset(0, -pos);
                   }
               }
           });
           // The header background is placed for the same offset right away, without waiting for
           // layout.
           updateFlexibleSpace(scrollY, view);
       } else {
           updateFlexibleSpace(0, view);
       }

       // Registers this fragment for the ObsRecyclerView scroll callbacks overridden below.
       mRecylerView.setScrollViewCallbacks(this);

        // Loads the first list for the starting sort; with a preset category, loader 1150 replaces
        // it once loader 900 finishes and a tag matches.
        if(list_selectedPosition==0){
            new_list_btn.setTextColor(Color.parseColor("#343339"));
            hot_list_btn.setTextColor(Color.parseColor("#cdcdcd"));
            onRequestLoader(false, 902, mServerType);
        }else{
            new_list_btn.setTextColor(Color.parseColor("#cdcdcd"));
            hot_list_btn.setTextColor(Color.parseColor("#343339"));
            onRequestLoader(false, 903, mServerType);
        }

        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    }

    /**
     * Receiver told about every flexible-space update; it may stay null, which the caller checks.
     */
    public void setOnIUpdateSpace(IUpdateSpaceListener target) {
        mListener = target;
    }

    /**
     * Only records the offset; onLoadFinished reuses it to restore the grid position after new
     * data arrives.
     */
    @Override
    public void updateFlexibleSpace(int scrollY) {
        mCurrentScrollPosition = scrollY;
    }

    /**
     * Slides the list background down by the flexible space minus the scroll, floored at 0: with
     * mFlexibleSpaceHeight 300, scrollY 120 gives 180 and scrollY 400 gives 0. The listener then
     * gets the same scrollY.
     */
    @Override
    protected void updateFlexibleSpace(int scrollY, View view) {
        ViewHelper.setTranslationY(view.findViewById(R.id.list_background), Math.max(0, -scrollY + mFlexibleSpaceHeight));

        if (mListener != null) {
            mListener.setOnIUpdateSpace(scrollY, view.findViewById(R.id.scroll));
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, int offset) {

    }

    @Override
    public void onDiffYFromTopPosition(float Ydiff) {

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

    /**
     * Starts a list loader carrying only the server type. initLoader reuses a live loader with the
     * same id, so a repeat request only runs again because onLoadFinished destroys each finished
     * loader.
     */
    public void onRequestLoader(boolean isCategory, int type, String server) {
        if (isCategory) {

        } else {
            Bundle args = new Bundle();
            args.putString("SERVER_TYPE", server);
            LoaderManager manager = getLoaderManager();
            manager.initLoader(type, args, this);
        }
    }


    /**
     * Category-filtered request: restartLoader drops any loader already running under the id, so a
     * new category or sort replaces the old one; recOrPop becomes REQ_TYPE, which onCreateLoader
     * uses to pick the category constructor.
     */
    public void onRequestLoader(boolean isCategory, int type, String recOrPop, String server, CategoryItem categoryItem) {
        if (isCategory) {

        } else {
            Bundle args = new Bundle();
            args.putString("SERVER_TYPE", server);
            args.putString("REQ_TYPE", recOrPop);
            args.putSerializable("CATEGORY_ITEM", categoryItem);
            LoaderManager manager = getLoaderManager();
            manager.restartLoader(type, args, this);
        }
    }

    /**
     * Like or unlike request for one item, with the id choosing which as onLikeTheme shows; 905
     * and 906 are outside the list cases in onLoadFinished, so their results leave the grid data
     * unchanged.
     */
    public void onJJIMRequestLoader(int type, ThemeItem themeItem, String server, String userId) {
        Bundle args = new Bundle();
        args.putSerializable("THEME_ITEM", themeItem);
        args.putString("SERVER_TYPE", server);
        args.putString("USER_IDX", userId);
        LoaderManager manager = getLoaderManager();
        manager.initLoader(type, args, this);
    }

    public void restartLoader(int id) {
        LoaderManager manager = getLoaderManager();
        manager.restartLoader(id, null, this);
    }

    /**
     * Shows the progress dialog for each loader it creates and picks the CommonLoader constructor
     * by id: 801 builds a CategoryItem from mCategoryId, 902 and 903 take only the server type,
     * and 905 and 906 take the item and user. Other ids use the category constructor only when
     * REQ_TYPE is one of the two category request strings, and the plain one otherwise, as for
     * 900.
     */
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        showProgressDialog();
        if (id == 801) {
            CategoryItem item = new CategoryItem();
            item.id = mCategoryId;
            String server = args.getString("SERVER_TYPE");
            return new CommonLoader(getActivity(), id, null, args.getString("SERVER_TYPE"), item);
        } else if (id == 902) {
            return new CommonLoader(getActivity(), id, args.getString("SERVER_TYPE"));
        } else if (id == 903) {
            return new CommonLoader(getActivity(), id, args.getString("SERVER_TYPE"));
        } else if (id == 905) {
            return new CommonLoader(getActivity(), 905, (ThemeItem) args.getSerializable("THEME_ITEM"), args.getString("SERVER_TYPE"), args.getString("USER_IDX"));
        } else if (id == 906) {
            return new CommonLoader(getActivity(), 906, (ThemeItem) args.getSerializable("THEME_ITEM"), args.getString("SERVER_TYPE"), args.getString("USER_IDX"));
        } else {
            String reqType = (String) args.get("REQ_TYPE");
            if ("category_item_list_recent".equals(reqType) || "category_item_list_pop".equals(reqType)) {
                return new CommonLoader(getActivity(), id, args.getString("REQ_TYPE"), args.getString("SERVER_TYPE"), (CategoryItem) args.getSerializable("CATEGORY_ITEM"));
            } else {
                return new CommonLoader(getActivity(), id, args.getString("SERVER_TYPE"));
            }
        }
    }

    /**
     * The dialog is hidden before the early returns, so a null result or a detached fragment still
     * clears the dialog shown in onCreateLoader.
     */
    @Override
    public void onLoadFinished(Loader<Object> loader, Object object) {
        hideProgressDialog();
        if (object == null)  return;
        if (!isAdded()) return;
        try {
            // Destroying the finished loader in both managers lets a later initLoader with the
            // same id build a fresh loader; failures here are swallowed so the result is still
            // used.
            int loaderId = loader.getId();
            try {
                getLoaderManager().destroyLoader(loader.getId());
                getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (Exception e) {
                // ignore
            }

            if (mbPassThemeItemCheck) {
                mbPassThemeItemCheck = false;
            }

            switch (loaderId) {
                case 801:
                case 701:
                case 702:
                case 703:
                case 704:
                case 705:
                case 706:
                case 707:
                case 708:
                case 902:
                case 903:
                case 1150:
                case 1151:
                case 1152:
                    // All these ids deliver a ThemeItem array, which goes to the shared grid setup
                    // along with the header, loader id and column count.
                    mThemeItems = (ThemeItem[]) object;
                    setCommonAdapter_new(mRecylerView, mThemeItems, mHeaderView, loaderId, mNumColumns, mServerType, new ISendThemeListener() {
                        @Override
                        public void onSendTheme(ThemeItem[] mThemeItems, ThemeItem item, int position) {
                            // Tapped items are routed by serverType: each branch either sets
                            // intent for the startActivityForResult call at the end or returns
                            // after its own action.
                            save_postion = position;
                            Analytics_new.LABEL_TYPE = "3";
                            // Image types first check whether the host activity was opened to pick
                            // content; if so the image is handed back instead of opening a detail
                            // screen, and an exception in that check falls through to the detail
                            // screen.
                            if (item.serverType.equals("bg") || item.serverType.equals("ktp") || item.serverType.equals("fb_cover") || "bg_maker".equals(item.serverType)  || "ktp_bg".equals(item.serverType)) {
                                try {
                                    if (((BaseActivity) getActivity()).isPickIntent(getActivity())) {
                                        sendImageAnotherApp(item);
                                        return;
                                    }
                                } catch (Exception e) {
                                }
                                intent = new Intent(getActivity(), WallPaperDetailActivity_new.class);
                                intent.putExtra("THEME_ITEM", item);
                                intent.putExtra("SERVER_TYPE", item.serverType);
                            } else if (item.serverType.equals("pack")) {
                                intent = new Intent(getActivity(), PackageDetailActivity.class);
                                intent.putExtra("themeId", item.id);
                            }else if (item.serverType.equals("gif_wallpaper")) {
                                intent = new Intent(getActivity(), GIFDetailActivity.class);
                                intent.putExtra("THEME_ITEM", item);
                            } else if (item.serverType.equals("diy_wallpaper") || item.serverType.equals("diy_sticker")) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("ThemeItem", item);
                                bundle.putBoolean("edit_Free", true);
                                bundle.putInt("type", 1);
                                if (item.serverType.equals("diy_sticker")) {
                                    bundle.putBoolean("no_edit", true);
                                }
                                FileDownloader.updateDownloadCount(getActivity(), item);
                                moveFragment(WallPaperMakerMake.class, bundle);
                                return;
                            } else if (item.serverType.equals("nfont")) {
                                // Fonts whose stringExtra1 is longer than 5 characters go to the
                                // download popups; a null or 5-character value opens the detail
                                // screen instead.
                                if (item.stringExtra1 != null && item.stringExtra1.length() > 5) {
                                    showFontDownloadPopup(item);
                                    return;
                                }
                                intent = new Intent(getActivity(), CommonDetailActivity_new.class);
                                intent.putExtra("THEME_ITEM", item);
                            } else if (item.serverType.equals("pts_shop")) {
                                // Shop items open stringExtra1 in a browser and count as a
                                // download; no detail screen opens.
                                Analytics_new.send(getContext(), "PTS Shop", "PTS 샵 탭 내 액션", "컨탠츠 클릭");
                                BrowserUtil.openBrowser(getContext(), item.stringExtra1);
                                FileDownloader.updateDownloadCount(getContext(), item);
                                return;
                            } else {
                                intent = new Intent(getActivity(), CommonDetailActivity_new.class);
                                intent.putExtra("THEME_ITEM", item);
                            }
                            // Started from the activity with REQUEST_LIKE_THEME so a changed item
                            // can come back and be swapped into the grid.
                            getActivity().startActivityForResult(intent, REQUEST_LIKE_THEME);
                        }

                        @Override
                        public void onLikeTheme(ThemeItem item) {
                            // like_ck holds the current state, so a click toggles it: 906 for a
                            // liked item, and 905 plus a wishlist event otherwise.
                            if (item.like_ck) {
                                // 찜 취소 loader 호출
                                onJJIMRequestLoader(906, item, mServerType, AccountManager.getUserId(getActivity()));
                            } else {
                                // 찜 하기 loader 호출
                                onJJIMRequestLoader(905, item, mServerType, AccountManager.getUserId(getActivity()));
                                //찜하기 애널리틱스
                                FirebaseAnalyticsTracker.ADD_TO_WISHLIST(getActivity(), item.id + "", item.title, item.serverType, item.jellies + "");
                            }
                        }
                    });
                    break;
            }

            // Category results are copied and an extra CategoryItem is put in front, so server
            // item k sits at tag position k + 1.
            if (loaderId == 900) {
                mCategoryItems.clear();
                CategoryItem categoryItem = new CategoryItem();
                categoryItem.name = "전체";
                for (CategoryItem item : (CategoryItem[]) object) {
                    mCategoryItems.add(item);
                }
                mCategoryItems.add(0, categoryItem);
                tag_adapter.notifyDataSetChanged();
                // The search starts at 1 because index 0 is not from the server; e.g. results [id
                // 3, id 7] with mCategoryId 7 give tags [extra, 3, 7], selectedPosition 2, and a
                // 1150 request for id 7 with the current sort. No match leaves selectedPosition
                // unchanged.
                if (mCategoryId != -1) {
                    for (int i = 1; i < mCategoryItems.size(); i++) {
                        if (mCategoryItems.get(i).id != mCategoryId) {
                            continue;
                        }
                        selectedPosition = i;
                        tag_list.scrollToPosition(selectedPosition);
                        if (list_selectedPosition == 0) {
                            onRequestLoader(false, 1150, "category_item_list_recent", mServerType, mCategoryItems.get(i));
                        } else {
                            onRequestLoader(false, 1150, "category_item_list_pop", mServerType, mCategoryItems.get(i));
                        }
                        break;
                    }
                    Log.d("test", mCategoryId +"");
                }
            }

            // After every load, a recorded nonzero scroll is reapplied as in onCreateView: item 0
            // is offset by the scroll modulo mFlexibleSpaceHeight.
            if (mCurrentScrollPosition != 0) {
                final int pos = mCurrentScrollPosition % mFlexibleSpaceHeight;

                RecyclerView.LayoutManager lm = mRecylerView.getLayoutManager();
                if (lm == null) {
                    return;
                }

                if (lm instanceof GridLayoutManager) {
                    GridLayoutManager glm = (GridLayoutManager) lm;
                    glm.scrollToPositionWithOffset(0, -pos);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Popup whose confirm opens the fixed store link through BrowserUtil; cancel does nothing.
     */
    private void showMoveToDodolPopup() { //폰트 비 지원.
        CustomPopup.showPopup(getActivity(), 143, getString(R.string.move_to_dodol), getString(R.string.not_support_apply_font), getAdHeight(), new CustomPopup.OnCustomPopupListener() {
            @Override
            public void onConfirm(int id) {
                BrowserUtil.openBrowser(getActivity(), "market://details?id=com.peldatia.launcher");
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The confirm id chooses the action: 1 downloads from stringExtra1, 2 opens the report screen;
     * the download count is updated only for id 1.
     */
    private void showMoveToDownloadPopup(final ThemeItem item) {
        CustomPopup.showPopup(getActivity(), 157, null, getString(R.string.ask_download_font_from_webview), getAdHeight(), new CustomPopup.OnCustomPopupListener() {
            @Override
            public void onConfirm(int id) {
                if (id == 1) {
                    // An ext item opens stringExtra1 in a browser; any other opens
                    // CommonBrowserFragment for a result, which comes back through
                    // onFragmentResult with RESULT_DOWNLOAD_FROM_WEBPAGE.
                    if ("ext".equals(item.stringExtra2)) {
                        Toast.makeText(getActivity(), R.string.move_to_dodol_font_download_page, Toast.LENGTH_SHORT).show();
                        BrowserUtil.openBrowser(getActivity(), item.stringExtra1);
                    } else {
                        Toast.makeText(getActivity(), R.string.move_to_download_page, Toast.LENGTH_SHORT).show();
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", item.stringExtra1);
                        bundle.putString("TITLE", getString(R.string.font));
                        bundle.putBoolean("POSSIBLE_BACK", true);
                        bundle.putInt("TYPE", 1);
                        startFragmentForResult(CommonBrowserFragment.class, bundle, RESULT_DOWNLOAD_FROM_WEBPAGE);
                    }
                    FileDownloader.updateDownloadCount(getActivity(), item);
                } else if (id == 2) {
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

    /**
     * Chooses a popup from FontHelper's check on stringExtra2 and the OS level: the download popup
     * appears only when the check passes on a device below Android 7.0 (API 24), and every other
     * case gets showMoveToDodolPopup.
     */
    private void showFontDownloadPopup(final ThemeItem item) {
        boolean possible = FontHelper.isPossibleFontChnage(getActivity(), item.stringExtra2);
        if (possible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                showMoveToDodolPopup();
            } else {
                showMoveToDownloadPopup(item);
            }
        } else {
            showMoveToDodolPopup();
        }
    }

    /**
     * Hands the item's thumbnail back to the app that asked to pick content. The bitmap is fetched
     * and saved on a new thread, and the result sets a content URI with a read grant before the
     * activity finishes. A null bitmap or any exception finishes the activity as canceled instead.
     */
    private void sendImageAnotherApp(final ThemeItem item) {
        showProgressDialog();
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {

                Bitmap b = ImageManager3.getInstance(activity).getBitmap(item.thumbUrl);
                if (b != null) {
                    try {
                        File file = saveBitmapASFile(b);
                        // FileProvider.getUriForFile throws IllegalArgumentException for a file
                        // outside its configured paths, and the catch turns that into a cancel.
                        final Uri imageUri = FileProvider.getUriForFile(activity, "com.telredex.app.pts.a.provider", file);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                // Reusing the launching intent keeps its extras in the result
                                // while the image URI becomes its data.
                                Intent intent = activity.getIntent();
                                intent.setData(imageUri);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            }
                        });
                    } catch (Exception e) {
                        cancelPick(activity);
                    }
                } else {
                    cancelPick(activity);
                }
            }
        }).start();
    }

    /**
     * Posts to the UI thread because the worker thread in sendImageAnotherApp calls it.
     */
    private void cancelPick(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        });
    }

    /**
     * Tries a wallpaper folder under the internal files dir first, then one on external storage,
     * and last the internal path again, returning whatever ImageManager3 saved there.
     */
    private File saveBitmapASFile(Bitmap b) {
        File file = getActivity().getFilesDir();
        File Dir = new File(file, "data/" + getActivity().getPackageName() + "/wallpaper");
        if (!Dir.exists()) {
            Dir.mkdirs();
        }
        File savedBmp = null;
        if (Dir.exists()) {
            savedBmp = ImageManager3.getInstance(getActivity()).saveBitmapAsFile(b, Dir.getAbsolutePath());
        } else {
            Dir = new File(Environment.getExternalStorageDirectory() + "/iconnect/wallpaper");
            if (!Dir.exists()) {
                Dir.mkdirs();
            }

            if (Dir.exists()) {
                savedBmp = ImageManager3.getInstance(getActivity()).saveBitmapAsFile(b, Dir.getAbsolutePath());
            } else {
                Dir = new File(file, "data/" + getActivity().getPackageName() + "/wallpaper");
                savedBmp = ImageManager3.getInstance(getActivity()).saveBitmapAsFile(b, Dir.getAbsolutePath());
            }
        }
        return savedBmp;
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * maps to false; a null name returns false without asking.
     */
    private boolean isAppExist(String packageName) {
        if (packageName == null) return false;
        try {
            getActivity().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the system installer for the APK and records its package info from the archive, so
     * mApplyTheme can later check whether that package got installed.
     */
    private void installApk(String path) {
        File file = new File(path);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        mDownloadedThemePackageInfo = getActivity().getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
        if (mDownloadedThemePackageInfo != null) {
            Log.d("tag", "설치할 패키지명 " + mDownloadedThemePackageInfo.packageName);
        }
        // REQUEST_INSTALL_THEME is the code that onActivityResult answers by posting mApplyTheme.
        getParentFragment().getActivity().startActivityForResult(intent, REQUEST_INSTALL_THEME);
    }

    /**
     * Shows the APK-ready popup for the path in msg.obj; confirm runs installApk and cancel hides
     * the bottom popup. Returning false also lets the plain Handler's own handleMessage run, which
     * does nothing.
     */
    private Handler mInstallHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            final String path = (String) msg.obj;
            CustomPopup.showPopup(getActivity(), 161, getString(R.string.set), getString(R.string.complete_font_apk_download), getAdHeight(), new CustomPopup.OnCustomPopupListener() {
                @Override
                public void onCancel() {
                    BottomPopup.hidePopup();
                }

                @Override
                public void onConfirm(int id) {
                    installApk(path);
                }
            });
            return false;
        }
    });

    /**
     * Shows the TTF popup; confirm opens a fixed help page in the browser and cancel hides the
     * bottom popup.
     */
    private Handler mTTFHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            CustomPopup.showPopup(getActivity(), 161, getString(R.string.move_to_ttf_manual), getString(R.string.download_ttf_file_desc), getAdHeight(), new CustomPopup.OnCustomPopupListener() {
                @Override
                public void onCancel() {
                    BottomPopup.hidePopup();
                }

                @Override
                public void onConfirm(int id) {
                    BrowserUtil.openBrowser(getActivity(), "http://goo.gl/RV3VGV");
                }
            });
            return false;
        }
    });

    /**
     * Shows the apply popup only when a downloaded package was recorded and is now installed,
     * clearing the record first so a later message does not show it again; otherwise it just hides
     * the bottom popup.
     */
    private Handler mApplyTheme = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mDownloadedThemePackageInfo != null && VipHelper.isAppExist(getActivity(), mDownloadedThemePackageInfo.packageName)) {
                mDownloadedThemePackageInfo = null;
                CustomPopup.showPopup(getActivity(), 162, getString(R.string.set), getString(R.string.complete_install_font_desc), getAdHeight(), new CustomPopup.OnCustomPopupListener() {
                    @Override
                    public void onConfirm(int id) {
                        FontHelper.runFontChangeActivity(getActivity());
                        BottomPopup.hidePopup();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else {
                BottomPopup.hidePopup();
            }
            return false;
        }
    });
    /**
     * Package read from the last downloaded APK; set by installApk and onFragmentResult, cleared
     * by mApplyTheme.
     */
    private PackageInfo mDownloadedThemePackageInfo;

    @Override
    public void onFragmentResult(int resultCode, int type, Bundle bundle) {
        super.onFragmentResult(resultCode, type, bundle);
        // resultCode here is the code given to startFragmentForResult; only the browser download
        // result is handled.
        if (resultCode == RESULT_DOWNLOAD_FROM_WEBPAGE) {
            if (bundle != null && bundle.getBoolean("DOWNLOAD_CONTENT")) {
                String filePath = bundle.getString("LAST_DOWNLOAD");
                if (filePath != null) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        // The path is matched with contains, and .ttf is tested before .apk, so a
                        // path containing both goes to the TTF popup.
                        if (filePath.contains(".ttf")) {
                            mTTFHandler.sendEmptyMessageDelayed(0, 50);
                        } else if (filePath.contains(".apk")) {
                            mDownloadedThemePackageInfo = getActivity().getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
                            // An APK whose package is already installed skips the installer and
                            // goes to the apply popup; otherwise the path goes to mInstallHandler.
                            // Each popup is shown from a message 50 ms later, not inside this
                            // callback.
                            if (mDownloadedThemePackageInfo != null && VipHelper.isAppExist(getActivity(), mDownloadedThemePackageInfo.packageName)) {
                                mApplyTheme.sendEmptyMessageDelayed(0, 50);
                            } else {
                                Message msg = new Message();
                                msg.obj = filePath;
                                mInstallHandler.sendMessageDelayed(msg, 50);
                            }
                        }
                    }
                }
            } else {
                BottomPopup.hidePopup();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the installer posts mApplyTheme, which itself checks whether the package
        // is now installed.
        if (requestCode == REQUEST_INSTALL_THEME) {
            mApplyTheme.sendEmptyMessageDelayed(0, 50);
        } else if (requestCode == REQUEST_LIKE_THEME) {
            if (data != null) {
                Bundle b = data.getExtras();
                  if (b != null) {
                      ThemeItem item = (ThemeItem) b.getSerializable("THEME_ITEM");
                      // Each ThemeItem in the grid with the returned item's id is replaced in
                      // place, so its position is kept; entries that are not ThemeItem are
                      // skipped.
                      for (int i = 0; i < adapter.mRecyclerViewItems.size(); i++) {
                          Object o = adapter.mRecyclerViewItems.get(i);

                          if (o instanceof ThemeItem) {
                              if (((ThemeItem) o).id.equals(item.id)) {
                                  //해당 자리의 아이템을 새로운 아이템으로 교체.
                                  adapter.mRecyclerViewItems.remove(i);
                                  adapter.mRecyclerViewItems.add(i, item);
                              }
                          }
                      }

                      adapter.notifyDataSetChanged();
                  }
              }
        } else {
            BottomPopup.hidePopup();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Horizontal tag chips; clicking one marks it selected and loads its list with the current
     * sort.
     */
    class Tag_Adapter extends RecyclerView.Adapter<Tag_Adapter.TagHolder> {
        private final LayoutInflater mInflater;

        Tag_Adapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_item_layout, null);
            return new TagHolder(v);
        }

        @Override
        public void onBindViewHolder(final TagHolder holder, final int position) {
            if (holder != null && holder instanceof TagHolder) {
                holder.tag_name.setText(mCategoryItems.get(position).name);
                // Only the chip at selectedPosition is selected, and that state drives its look.
                if (selectedPosition == position) {
                    holder.tag_name.setSelected(true);
                } else {
                    holder.tag_name.setSelected(false);
                }
                holder.tag_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rebinding every chip clears the old selection; position 0 loads 902 or
                        // 903 unfiltered, and other positions restart 1150 with that category and
                        // the sort in list_selectedPosition.
                        selectedPosition = position;
                        tag_adapter.notifyDataSetChanged();
                        if(position==0){
                            if(list_selectedPosition==0){
                                onRequestLoader(false, 902, mServerType);
                            }else{
                                onRequestLoader(false, 903, mServerType);
                            }
                        }else{
                            if (list_selectedPosition == 0) {
                                onRequestLoader(false, 1150, "category_item_list_recent", mServerType, mCategoryItems.get(position));
                            } else {
                                onRequestLoader(false, 1150, "category_item_list_pop", mServerType, mCategoryItems.get(position));
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mCategoryItems == null ? 0 : mCategoryItems.size();
        }

        public class TagHolder extends RecyclerView.ViewHolder {

            private RelativeLayout tag_layout;
            private TextView tag_name;

            public TagHolder(View itemView) {
                super(itemView);
                tag_layout = (RelativeLayout) itemView.findViewById(R.id.tag_layout);
                tag_name = (TextView) itemView.findViewById(R.id.tag_name);
            }
        }
    }
}
