/*
 * Shows a grid of theme items filled by one of four requests, chosen by the "TYPE" argument. A
 * recommended category loads through loader 1401, a keyword search goes over Retrofit, the user's
 * liked items come from sendRequest into a Handler, and any other type loads through loader 709.
 * onCreate reads the arguments, and onCreateView builds the views, takes the column count from the
 * server type and starts the request. Each path hands a ThemeItem array to setCommonAdapter with a
 * listener that opens a detail screen or toggles a like through loaders 905 and 906.
 * onActivityResult swaps an updated item from a detail screen into the adapter's list, and
 * updateFlexibleSpace keeps the optional header space in step with scrolling.
 */
package com.telredex.app.pts.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.httpmethod.SearchApi;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.activity.CommonDetailActivity_new;
import com.telredex.app.pts.main.activity.PackageDetailActivity;
import com.telredex.app.pts.main.interfaces.ISendThemeListener;
import com.telredex.app.pts.main.interfaces.IUpdateSpaceListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.scrollview.FlexibleSpaceWithImageBaseFragment;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.main.scrollview.ScrollUtils;
import com.telredex.app.pts.main.store.PhoneCaseDetailActivity;
import com.telredex.app.pts.main.wallpaper.activity.GIFDetailActivity;
import com.telredex.app.pts.main.wallpaper.activity.WallPaperDetailActivity_new;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.FirebaseAnalyticsTracker;
import com.telredex.packet.pts.RecommendItem;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.ThemeItem;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMoreFragment extends FlexibleSpaceWithImageBaseFragment<ObsRecyclerView> {
    /**
     * Request code passed with every detail screen launch; onActivityResult matches on it to take
     * back the item the detail screen returns.
     */
    public static final int REQUEST_LIKE_THEME = 106;

    ImageView back_btn;
    TextView title;
    private View view;
    private ObsRecyclerView mRecyclerView;
    private TitleBar mTitleBar;

    /**
     * Layout inflated in onCreateView; it must hold the ids no_result_layout, title, back_btn,
     * top_layout, recycler and list_background that the code looks up.
     */
    private final int resource = R.layout.fragment_addmore_layout;
    private final int resource_global = R.layout.fragment_addmore_global_layout;

    /**
     * Told the scroll position and the recycler view each time updateFlexibleSpace(int, View)
     * runs; with no listener set that step is skipped.
     */
    private IUpdateSpaceListener mListener;


    public void setOnIUpdateSpace(IUpdateSpaceListener listener) {
        this.mListener = listener;
    }

    /**
     * Values of the "TYPE" argument. Bundle.getInt returns 0 for a missing key, so a fragment
     * created without "TYPE" runs as CATEGORY.
     */
    private final int CATEGORY = 0;
    private final int SEARCH = 1;
    private final int FAVORITE = 2;

    private int mType; // CATEGORY, SEARCH or FAVORITE
    private RecommendItem mRecommendItem;
    private String mKeyWord;
    private ThemeItem[] mThemeItems;
    private String mTitle;
    private Bundle mBundle;

    /**
     * Server type from the arguments; it picks the grid column count and the favorite title and
     * request, and goes with every loader and search request.
     */
    private String mServerType;


    /**
     * Bottom margin in pixels for the list; when it is nonzero the list also gets a 46dp top
     * margin.
     */
    private int mBottomMargin = 0;
    /**
     * Height of the flexible header space, copied into mFlexibleSpaceHeight; 0 means no header row
     * is built.
     */
    private int mSpace = 0;

    /**
     * Reads the launch arguments once, and which keys are read depends on the type: CATEGORY takes
     * a RecommendItem and a title, SEARCH puts the keyword into mTitle, FAVORITE takes only the
     * server type. Without arguments every field keeps its default, so mType stays CATEGORY.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        if (mBundle != null) {
            mType = mBundle.getInt("TYPE");
            if (mType == CATEGORY) {
                mRecommendItem = (RecommendItem) mBundle.getSerializable("RECOMMEND_ITEM");
                mTitle = mBundle.getString("TITLE");
                mServerType = mBundle.getString("SERVER_TYPE");
            } else if (mType == SEARCH) {
                mServerType = mBundle.getString("SERVER_TYPE");
                mTitle = mBundle.getString("KEYWORD");
            } else if (mType == FAVORITE) {
                mServerType = mBundle.getString("SERVER_TYPE");
            }

            mBottomMargin = mBundle.getInt("BOTTOM_MARGIN", 0);
            mSpace = mBundle.getInt("SPACE", 0);
        }
    }

    private int mCurrentScrollPosition = 0;
    private Bundle bundle;
    /**
     * Receives the favorite list, and m.obj must be a ThemeItem array for the cast. A null or
     * empty array shows a toast and the no-result layout. Otherwise the items go into a grid with
     * no header view, while SettingAdapter passes mHeaderView.
     */
    private Handler mThemeListHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message m) {
            ThemeItem[] themeItems = (ThemeItem[]) m.obj;
            if (themeItems == null || themeItems.length < 1) {
                Toast.makeText(getActivity(), R.string.not_exist_like_theme_list, Toast.LENGTH_SHORT).show();
                no_result_layout.setVisibility(View.VISIBLE);
            } else {
                mThemeItems = themeItems;
                if (mThemeItems.length == 0) {
                    no_result_layout.setVisibility(View.VISIBLE);
                }
                setCommonAdapter(mRecyclerView, mThemeItems, null, new ISendThemeListener() {

                    // Picks the detail screen by serverType. The wallpaper types bg, ktp,
                    // fb_cover, bg_maker and ktp_bg get the wallpaper screen with the item and its
                    // type, and pack gets the package screen with only the item id under
                    // "themeId". gif_wallpaper and diy_case have their own screens, and any other
                    // type opens the common detail screen.
                    @Override
                    public void onSendTheme(ThemeItem[] themeItems, ThemeItem themeItem, int position) {
                        Analytics_new.LABEL_TYPE = "1";
                        Intent intent;
                        if (themeItem.serverType.equals("bg") || themeItem.serverType.equals("ktp") ||
                                themeItem.serverType.equals("fb_cover") || "bg_maker".equals(themeItem.serverType)
                                || "ktp_bg".equals(themeItem.serverType)) {
                            intent = new Intent(getActivity(), WallPaperDetailActivity_new.class);
                            intent.putExtra("THEME_ITEM", themeItem);
                            intent.putExtra("SERVER_TYPE", themeItem.serverType);

                        } else if (themeItem.serverType.equals("pack")) {
                            intent = new Intent(getActivity(), PackageDetailActivity.class);
                            intent.putExtra("themeId", themeItem.id);

                        } else if (themeItem.serverType.equals("gif_wallpaper")) {
                            intent = new Intent(getActivity(), GIFDetailActivity.class);
                            intent.putExtra("THEME_ITEM", themeItem);
                        } else if (themeItem.serverType.equals("diy_case")) {
                            intent = new Intent(getActivity(), PhoneCaseDetailActivity.class);
                            intent.putExtra("THEME_ITEM", themeItem);
                        } else {
                            intent = new Intent(getActivity(), CommonDetailActivity_new.class);
                            intent.putExtra("THEME_ITEM", themeItem);
                        }

                        // like 화면
                        getActivity().startActivityForResult(intent, REQUEST_LIKE_THEME);
                    }

                    // An item already liked (like_ck true) starts loader 906, any other starts
                    // loader 905, each with the item, this fragment's server type and the user id.
                    @Override
                    public void onLikeTheme(ThemeItem theme) {
                        if (theme.like_ck) {
                            onJJIMRequestLoader(906, theme, mServerType, AccountManager.getUserId(getActivity()));
                        } else {
                            onJJIMRequestLoader(905, theme, mServerType, AccountManager.getUserId(getActivity()));
                        }
                    }
                });
            }

            return false;
        }
    });

    private RelativeLayout no_result_layout;
    RelativeLayout top_layout;
    private View mHeaderView = null;

    /**
     * 그리드 뷰 컬럼 설정
     */
    private int mThemeColumns = 3;

    /**
     * Builds the views and sizes the grid and header from the arguments, then starts the request
     * that fills the grid. Results arrive later through mThemeListHandler, the search callback or
     * onLoadFinished.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        view = inflater.inflate(resource, container, false);

        // The header space must be set before the header view is built below and before
        // updateFlexibleSpace reads it.
        mFlexibleSpaceHeight = mSpace;

        no_result_layout = (RelativeLayout) view.findViewById(R.id.no_result_layout);
        title = (TextView) view.findViewById(R.id.title);
        back_btn = (ImageView) view.findViewById(R.id.back_btn);
        top_layout = (RelativeLayout) view.findViewById(R.id.top_layout);
        top_layout.setVisibility(View.GONE);

        mRecyclerView = (ObsRecyclerView) view.findViewById(R.id.recycler);

        MainFragmentManager mainFragmentManager = new MainFragmentManager();
        final GridLayoutManager layoutManager;
        // The column count comes from the server type, and mThemeColumns takes the same value in
        // place of its default of 3.
        layoutManager = new GridLayoutManager(getActivity(), mainFragmentManager.getNumberColumns(mServerType));
        mThemeColumns = mainFragmentManager.getNumberColumns(mServerType);

        mRecyclerView.setHasFixedSize(true);

        // A zero bottom margin keeps the layout's own params. Otherwise the list is pushed down
        // 46dp, converted to pixels, and up from the bottom by mBottomMargin pixels. The cast
        // needs the recycler's parent to be a FrameLayout.
        if (mBottomMargin != 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
            layoutParams.setMargins(0, DisplayHelper.PxFromDp(getActivity(), 46.0F), 0, mBottomMargin);
            mRecyclerView.setLayoutParams(layoutParams);
        }

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The header is built only when there is flexible space: a dummy view of exactly that
        // height, which SettingAdapter passes to the adapter as its header. With no space
        // mHeaderView stays null.
        if (mFlexibleSpaceHeight != 0) {
            mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_recycler, null);
            View header = mHeaderView.findViewById(R.id.dummy_view);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) header.getLayoutParams();
            params.height = mFlexibleSpaceHeight;
            header.setLayoutParams(params);
        }

        // Scroll 쪽
        Bundle args = getArguments();
        // With a saved "ARG_SCROLL_Y" the list is scrolled back after the next layout and the
        // background is placed for that position at once; without it the background is placed as
        // if at the top.
        if (args != null && args.containsKey("ARG_SCROLL_Y")) {
            final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
            ScrollUtils.addOnGlobalLayoutListener(mRecyclerView, new Runnable() {
                @Override
                public void run() {
                    // Scroll the first row back to where the saved scroll left it inside the
                    // header space. For example, scrollY 500 and mFlexibleSpaceHeight 300 give
                    // offset 200, so position 0 is drawn 200px above the top. The offset always
                    // stays below mFlexibleSpaceHeight, or is 0 when there is no flexible space.
                    int offset = mFlexibleSpaceHeight != 0 ? scrollY % mFlexibleSpaceHeight : 0;
                    RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
                    if (lm != null && lm instanceof GridLayoutManager) {
                        GridLayoutManager layoutManager = (GridLayoutManager) lm;
                        layoutManager.scrollToPositionWithOffset(0, -offset);
                    }
                }
            });

            updateFlexibleSpace(scrollY, view);
        } else {
            updateFlexibleSpace(0, view);
        }

        mRecyclerView.setScrollViewCallbacks(this);

        mRecyclerView.setLayoutManager(layoutManager);

        // CATEGORY uses loader 1401 with the recommend item, and SEARCH calls the search API with
        // the keyword. FAVORITE shows the top bar titled by Get_name and posts a like_item_list
        // request for the user. Any other TYPE value uses loader 709 with the server type and
        // mTitle.
        if (mType == CATEGORY) {
            bundle = new Bundle();
            bundle.putSerializable("RECOMMEND_ITEM", mRecommendItem);
            bundle.putString("SERVER_TYPE", mServerType);
            recommendReQuestLoader(1401, bundle);
        } else if (mType == SEARCH) {
            GetSearchKeyWord(mTitle);

        } else if (mType == FAVORITE) {
            top_layout.setVisibility(View.VISIBLE);
            title.setText(Get_name(mServerType));
            Request request = new Request(mServerType);
            request.params.put("req", "like_item_list");
            request.params.put("user_idx", AccountManager.getUserId(getActivity()));
            sendRequest("http://app.example:201/api/server", request, mThemeListHandler);
        } else {
            bundle = new Bundle();
            bundle.putString("SERVER_TYPE", mServerType);
            bundle.putString("KEYWORD", mTitle);
            recommendReQuestLoader(709, bundle);
        }


        return view;
    }

    /**
     * Sends the keyword search for mServerType and the user through Retrofit, whose callback runs
     * after onCreateView has returned. A null body, as Retrofit gives for an unsuccessful
     * response, leaves the grid empty. Otherwise data.themes must be a JSON array, which Gson
     * turns into ThemeItem[] before SettingAdapter builds the grid. A failed call is only logged.
     */
    private void GetSearchKeyWord(String searchText) {
        SearchApi mSearchApi = mRetrofit.create(SearchApi.class);
        mSearchApi.getSearchAllList(mServerType, searchText, "0", "1000", AccountManager.getUserId(getActivity())).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                if (jsonObject == null) {
                    // TODO: 에러 표시
                    return;
                }
                JsonArray jsonArray = jsonObject.getAsJsonObject("data").getAsJsonArray("themes");
                mThemeItems = mGson.fromJson(jsonArray, ThemeItem[].class);
                SettingAdapter();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("error", String.valueOf(t.getMessage()));
            }
        });

    }


    /**
     * Maps a server type to the title on the favorite top bar. Most labels are fixed Korean
     * strings, and kt30 uses a string resource. An unknown type gives an empty title, and a null
     * type throws NullPointerException from equals.
     */
    private String Get_name(String type) {

        String name = "";
        if (type.equals("bg")) {
            name = "배경화면";
        } else if (type.equals("lbg")) {
            name = "라이브배경";
        } else if (type.equals("kt30")) {
            name = getActivity().getString(R.string.kakaotalk);
        } else if (type.equals("ktp_bg")) {
            name = "프로필이미지";
        } else if (type.equals("dodol_launcher")) {
            name = "도돌런처";
        } else if (type.equals("iconpack")) {
            name = "아이콘 테마";
        } else if (type.equals("charge_lock")) {
            name = "충전 잠금";
        } else if (type.equals("ptslocker")) {
            name = "스타일 락커";
        } else if (type.equals("ptskeyboard")) {
            name = "키보드";
        } else if (type.equals("nfont")) {
            name = "폰트";
        }
        return name;
    }

    /**
     * Every ThemeItem row whose id equals the returned item's id is replaced at the same index,
     * removed then added, so positions do not shift. Rows that are not ThemeItem are skipped. The
     * extras must hold "THEME_ITEM", since its id is read for each comparison. Other request codes
     * only reach super.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_LIKE_THEME:
                if (data != null) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        ThemeItem item = (ThemeItem) b.getSerializable("THEME_ITEM");
                        for (int i = 0; i < adapter.mRecyclerViewItems.size(); i++) {
                            Object o = adapter.mRecyclerViewItems.get(i);
                            if (o instanceof ThemeItem && ((ThemeItem) o).id.equals(item.id)) {
                                adapter.mRecyclerViewItems.remove(i);
                                adapter.mRecyclerViewItems.add(i, item);
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Shown and hidden are judged by the title bar's translation: 0 is fully shown, minus its
     * height fully hidden.
     */
    private boolean toolbarIsShown() {
        return ViewHelper.getTranslationY(mTitleBar) == 0;
    }

    private boolean toolbarIsHidden() {
        return ViewHelper.getTranslationY(mTitleBar) == -mTitleBar.getHeight();
    }

    public void showToolbar() {
        moveToolbar(0);
    }

    private void hideToolbar() {
        moveToolbar(-mTitleBar.getHeight());
    }

    /**
     * Returns at once when the bar already sits at the target; otherwise runs a 200 ms animator
     * from the current translation to the target.
     */
    private void moveToolbar(float toTranslationY) {
        if (ViewHelper.getTranslationY(mTitleBar) == toTranslationY) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(mTitleBar), toTranslationY).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        animator.start();
    }

    @Override
    public void onDiffYFromTopPosition(float diffY) {

    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, int oldScrollY) {

    }

    @Override
    public void adjustScroll(int adjustScroll) {
    }

    @Override
    public void onActionDown(int oldY) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int oldY) {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * initLoader creates a loader only when none with this id is live; otherwise it reuses that
     * loader and ignores b, which is why onLoadFinished destroys each loader as it finishes.
     */
    public void recommendReQuestLoader(int requestKey, Bundle b) {
        this.getLoaderManager().initLoader(requestKey, b, this);
    }

    /**
     * Packs the like request under the keys that onCreateLoader reads back for ids 905 and 906.
     */
    public void onJJIMRequestLoader(int requestKey, ThemeItem item, String serverType, String user_idx) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("THEME_ITEM", item);
        bundle.putString("SERVER_TYPE", serverType);
        bundle.putString("USER_IDX", user_idx);
        this.getLoaderManager().initLoader(requestKey, bundle, this);
    }

    /**
     * Builds the CommonLoader for each request id from the matching keys: 1401 with a recommend
     * item, 709 with server type and keyword, 905 and 906 with item, server type and user id. Any
     * other id returns null.
     */
    @Override
    public Loader<Object> onCreateLoader(int id, final Bundle args) {
        Loader<Object> l = null;
        if (id == 1401) {
            l = new CommonLoader(getActivity(), (RecommendItem) args.getSerializable("RECOMMEND_ITEM"), args.getString("SERVER_TYPE"), id);
        } else if (id == 709) {
            l = new CommonLoader(getActivity(), args.getString("SERVER_TYPE"), args.getString("KEYWORD"), id);
        } else if (id == 905) {
            l = new CommonLoader(getActivity(), 905,
                    (ThemeItem) args.getSerializable("THEME_ITEM"),
                    args.getString("SERVER_TYPE"),
                    args.getString("USER_IDX"));
        } else if (id == 906) {
            l = new CommonLoader(getActivity(), 906,
                    (ThemeItem) args.getSerializable("THEME_ITEM"),
                    args.getString("SERVER_TYPE"),
                    args.getString("USER_IDX"));
        }
        return l;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object o) {

        int id = loader.getId();

        try {
            // Destroy the finished loader under the fragment's loader manager before anything else.
            // initLoader reuses a live loader with the same id, so without this a second like
            // toggle on the same id (905 or 906) would hand back the old result instead of sending
            // a new request. Failures here are ignored on purpose.
            this.getLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {
        }

        // A null result has nothing to show once the loader is destroyed.
        if (o == null) {
            return;
        }

        // The fragment may have been detached while the loader ran, and then its views and
        // activity are not touched.
        if (!isAdded()) {
            return;
        }

        // Only the first list result fills the grid. A later 1401 or 709 result is dropped once
        // mThemeItems is set and the grid has an adapter, and 905 and 906 results never reach the
        // switch below.
        if (mThemeItems != null && mRecyclerView.getAdapter() != null) return;

        switch (id) {

            // Both list ids fill the grid the same way, through SettingAdapter.
            case 1401:
                mThemeItems = (ThemeItem[]) o;
                SettingAdapter();
                break;
            case 709:
                mThemeItems = (ThemeItem[]) o;
                SettingAdapter();
                break;
        }
    }

    /**
     * Installs the grid adapter for mThemeItems, which must be non-null. An empty array shows the
     * no-result layout but still sets an empty adapter with the header. The listener matches
     * mThemeListHandler's, except that a like sent through loader 905 also logs a wishlist event
     * with the item's id, title, server type and jellies as strings.
     */
    private void SettingAdapter() {
        if (mThemeItems.length == 0) {
            no_result_layout.setVisibility(View.VISIBLE);
        }
        setCommonAdapter(mRecyclerView, mThemeItems, mHeaderView, new ISendThemeListener() {

            @Override
            public void onSendTheme(ThemeItem[] themeItems, ThemeItem themeItem, int position) {

                Analytics_new.LABEL_TYPE = "1";
                Intent intent;
                if (themeItem.serverType.equals("bg") || themeItem.serverType.equals("ktp") ||
                        themeItem.serverType.equals("fb_cover") || "bg_maker".equals(themeItem.serverType)
                        || "ktp_bg".equals(themeItem.serverType)) {
                    intent = new Intent(getActivity(), WallPaperDetailActivity_new.class);
                    intent.putExtra("THEME_ITEM", themeItem);
                    intent.putExtra("SERVER_TYPE", themeItem.serverType);

                } else if (themeItem.serverType.equals("pack")) {
                    intent = new Intent(getActivity(), PackageDetailActivity.class);
                    intent.putExtra("themeId", themeItem.id);

                } else if (themeItem.serverType.equals("gif_wallpaper")) {
                    intent = new Intent(getActivity(), GIFDetailActivity.class);
                    intent.putExtra("THEME_ITEM", themeItem);
                } else if (themeItem.serverType.equals("diy_case")) {
                    intent = new Intent(getActivity(), PhoneCaseDetailActivity.class);
                    intent.putExtra("THEME_ITEM", themeItem);
                } else {
                    intent = new Intent(getActivity(), CommonDetailActivity_new.class);
                    intent.putExtra("THEME_ITEM", themeItem);
                }

                // The activity, not this fragment, starts the detail screen, so the result first
                // reaches the hosting activity; onActivityResult here sees it only if that
                // activity passes it on.
                getActivity().startActivityForResult(intent, REQUEST_LIKE_THEME);

            }

            @Override
            public void onLikeTheme(ThemeItem theme) {

                if (theme.like_ck) {
                    onJJIMRequestLoader(906, theme, mServerType, AccountManager.getUserId(getActivity()));
                } else {
                    onJJIMRequestLoader(905, theme, mServerType, AccountManager.getUserId(getActivity()));
                    FirebaseAnalyticsTracker.ADD_TO_WISHLIST(getActivity(), "" + theme.id, theme.title, theme.serverType, "" + theme.jellies);
                }

            }
        });
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    /**
     * Records the reported scroll position; no view moves here.
     */
    @Override
    public void updateFlexibleSpace(int currentScrollPosition) {
        mCurrentScrollPosition = currentScrollPosition;
    }

    /**
     * Slides list_background with the scroll: its translation is mFlexibleSpaceHeight minus
     * scrollY, floored at 0. With a 300px space, scrollY 100 gives 200 and scrollY 500 gives 0, so
     * it stays at the top once the space has scrolled away.
     */
    @Override
    protected void updateFlexibleSpace(int scrollY, final View view) {
        final View mBackgroundList = view.findViewById(R.id.list_background);
        ViewHelper.setTranslationY(mBackgroundList, Math.max(0, -scrollY + mFlexibleSpaceHeight));
        if (null != mListener)
            mListener.setOnIUpdateSpace(scrollY, view.findViewById(R.id.recycler));
    }
}
