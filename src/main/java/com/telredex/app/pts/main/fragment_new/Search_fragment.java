/*
 * Runs a search screen with two panels: a scroll view with a rotating banner pager and a
 * two-column grid of twelve fixed hashtag tiles, and a recycler list of either recent keywords
 * from the local SearchDB or suggestions fetched from SearchApi while the user types. The shared
 * searchList backs the recycler, and SearchMode (0 for recent, 1 for suggestions) sets how rows
 * render and whether a late suggestion response may replace the list. Edit-text focus swaps the
 * panels. Submitting a keyword opens SearchResultFragment with a "KEYWORD" argument and re-records
 * that keyword in the recent table. The banner request starts in onCreateView, and a
 * Handler-posted runnable advances the pager every 3000 ms until onDestroyView removes it.
 */
package com.telredex.app.pts.main.fragment_new;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.db.SearchDB;
import com.telredex.app.pts.db.SearchData;
import com.telredex.app.pts.httpmethod.BannerApi;
import com.telredex.app.pts.httpmethod.SearchApi;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.adapter.MainHeaderPagerAdapter;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.view.GridHeightAutoView;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.FirebaseAnalyticsTracker;
import com.telredex.app.pts.viewhelper.ViewPagerCustomDuration;
import com.telredex.packet.pts.ThemeBannerItem;

import java.util.ArrayList;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Search_fragment extends BaseFragment {
    /**
     * Created in onCreateView and reads searchList directly, so each change to searchList needs a
     * notifyDataSetChanged call before the rows show it.
     */
    Search_Adapter mSerchAdapter;
    private GridHeightAutoView gridView;

    private EditText search_edit;
    private View view;
    private ScrollView scrollview;

    private LinearLayout mMinidotContainer;
    private RecyclerView search_recyclerview;
    private TextView close_btn;
    private ImageView clear_btn;
    private TextView no_search;

    private ViewPagerCustomDuration mHeaderViewPager;
    private View mHeaderViewPagerContainer;
    private Bundle mBundle;
    private Context mContext;
    private int mBannerHeight = 0;
    /**
     * Filled in onCreate from twelve string resources. Sqaure_Adapter reads name[i] and img[i] at
     * the same position, so the two arrays must stay the same length (both hold twelve entries).
     */
    private String[] name; //해시태그
    private int[] img = new int[]{
            R.drawable.img_simple,
            R.drawable.img_sensitivity,
            R.drawable.img_flower,
            R.drawable.img_blur,
            R.drawable.img_animal,
            R.drawable.img_dessert,
            R.drawable.img_sky,
            R.drawable.img_travel,
            R.drawable.img_neon,
            R.drawable.img_moon,
            R.drawable.img_love,
            R.drawable.img_text
    };
    /**
     * Shared by the text watcher, both API and DB loaders, the focus listener and Search_Adapter.
     * It holds recent keywords in mode 0 and server suggestions in mode 1.
     */
    ArrayList<SearchData> searchList = new ArrayList<>();
    /**
     * 0 means searchList holds recent keywords and rows show a remove button; 1 means it holds
     * suggestions and rows show a search icon. The suggestion callback checks this value before
     * touching the list.
     */
    private int SearchMode = 0;

    /**
     * Replaced in onCreateView with center-crop plus 16 px rounded corners, and applied to every
     * grid tile image load.
     */
    private RequestOptions requestOptions = new RequestOptions();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        mContext = getActivity();
        // Built here rather than as a field initializer because getString needs the fragment
        // attached to a context.
        name = new String[]{
                getString(R.string.search_word0),
                getString(R.string.search_word1),
                getString(R.string.search_word2),
                getString(R.string.search_word3),
                getString(R.string.search_word4),
                getString(R.string.search_word5),
                getString(R.string.search_word6),
                getString(R.string.search_word7),
                getString(R.string.search_word8),
                getString(R.string.search_word9),
                getString(R.string.search_word10),
                getString(R.string.search_word11)
        };
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.search_fragment, container, false);

        // transforms returns a new options object, so the result is assigned back to the field.
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(16));

        gridView = view.findViewById(R.id.grid_view);

        search_edit = (EditText) view.findViewById(R.id.search_edit);
        scrollview = (ScrollView) view.findViewById(R.id.scrollview);
        close_btn = (TextView) view.findViewById(R.id.close_btn);
        clear_btn = (ImageView) view.findViewById(R.id.clear_btn);
        no_search = (TextView) view.findViewById(R.id.no_search);
        search_recyclerview = (RecyclerView) view.findViewById(R.id.search_recyclerview);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        search_recyclerview.setLayoutManager(mLayoutManager);
        mSerchAdapter = new Search_Adapter();
        search_recyclerview.setAdapter(mSerchAdapter);

        // Two tiles per row. With twelve images this gives six rows.
        gridView.setNumColumns(2);

        gridView.setColumnWidth(DisplayHelper.getDeviceWidth(mContext));
        gridView.setAdapter(new Sqaure_Adapter());
        gridView.deferNotifyDataSetChanged();

        //<editor-fold desc="==== search_edit 컨트롤 ====">
        search_edit.setOnClickListener(new View.OnClickListener() {
            // A tap on a field that already has focus fires no focus change, so this listener
            // shows the list panel again without reloading the recent keywords.
            @Override
            public void onClick(View view) {
                search_recyclerview.setVisibility(View.VISIBLE);
                scrollview.setVisibility(View.GONE);
                close_btn.setVisibility(View.VISIBLE);
            }
        });

        search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // Gaining focus shows the list panel and reloads recent keywords from the database
                // into searchList. Losing focus returns to the banner and grid panel.
                if (focus) {

                    search_recyclerview.setVisibility(View.VISIBLE);
                    scrollview.setVisibility(View.GONE);
                    close_btn.setVisibility(View.VISIBLE);
                    initSearchDataFromDB(); //검색 값 첨부
                } else {

                    search_recyclerview.setVisibility(View.GONE);
                    close_btn.setVisibility(View.GONE);
                    scrollview.setVisibility(View.VISIBLE);

                    no_search.setVisibility(View.GONE);
                }
                // Runs after both branches and sets the empty-state label from searchList's
                // current size.
                search_reusltView();
            }
        });

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard and then clears focus. Clearing focus fires the focus
                // listener's loss branch, which makes the same panel changes as the lines below.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
                search_edit.clearFocus();

                search_recyclerview.setVisibility(View.GONE);
                scrollview.setVisibility(View.VISIBLE);
                close_btn.setVisibility(View.GONE);
                no_search.setVisibility(View.GONE);
            }
        });

        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //검색 후 초기 화면 만들기

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);

                // The search action uses the first entry of searchList, not the raw typed text.
                // For example, typing "sk" with suggestions ["sky", "skate"] opens results for
                // "sky". With an empty list, the action only hides the keyboard.
                if (searchList.size() != 0) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("KEYWORD", searchList.get(0).getName());
                    startFragment(SearchResultFragment.class, mBundle);
                    // Records the keyword in the recent table after the result screen has been
                    // requested.
                    recentSearchNotInput(searchList.get(0).getName());

                    search_recyclerview.setVisibility(View.GONE);
                    close_btn.setVisibility(View.GONE);
                    scrollview.setVisibility(View.VISIBLE);
                    no_search.setVisibility(View.GONE);

                    // Setting empty text fires afterTextChanged with length 0, which switches
                    // SearchMode back to 0 and reloads the recent keywords.
                    search_edit.setText("");
                }
                // Returns false, so the editor's default action handling still runs after this
                // listener.
                return false;
            }
        });

        TextWatcher textwatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    // INVISIBLE rather than GONE, so the button keeps its layout space and the
                    // field does not shift when it appears.
                    clear_btn.setVisibility(View.INVISIBLE);
                } else {
                    clear_btn.setVisibility(View.VISIBLE);
                }
                String searchEditData = editable.toString(); // 에디트 텍스트 문자열 가져오기
                // 검색 창에 글씨가 적혀있다면
                if (searchEditData.length() >= 1) {
                    Log.d("text === ", searchEditData);
                    GetSearchKeyWord_List(searchEditData); // 검색 API
                    SearchMode = 1;
                } else { // 검색 창에 글씨가 없다면
                    // Empty text switches to recent mode, reloads the database rows and refreshes
                    // at once. A suggestion response still in flight is then dropped by its
                    // SearchMode check.
                    SearchMode = 0;
                    initSearchDataFromDB(); // 최신 데이터 부르기
                    mSerchAdapter.notifyDataSetChanged();
                    search_reusltView();
                }
            }
        };
        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_edit.setText("");
            }
        });
        search_edit.addTextChangedListener(textwatcher);
        //</editor-fold>

        GetBannerTAG();

        return view;
    }

    /**
     * Only toggles the empty-state label from the list size. It does not look at which panel is
     * visible.
     */
    private void search_reusltView() {
        if (searchList.size() == 0) {
            no_search.setVisibility(View.VISIBLE);
        } else {
            no_search.setVisibility(View.GONE);
        }
    }

    private void GetBannerTAG() {
        // The progress dialog opened here is closed in both the response and failure callbacks.
        showProgressDialog();

        // If the package lookup fails, the request is still sent with this initial value as the
        // version.
        String appVer = "";
        try {
            appVer = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Requests banners with fixed platform and type arguments plus the app version name. The
        // callback builds the header pager from the result.
        mRetrofit.create(BannerApi.class).getBanner("AOS", appVer, "TAG").enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                hideProgressDialog();

                // The response can arrive after the fragment is detached. Returning here avoids
                // getResources and view lookups, because getResources throws when the fragment is
                // not attached.
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                JsonObject mJsonObject = response.body();
                if (mJsonObject == null) {
                    return;
                }

                // Reads the banners array under data and maps it to ThemeBannerItem objects with
                // the base fragment's Gson.
                JsonArray array = mJsonObject.getAsJsonObject("data").getAsJsonArray("banners");
                ThemeBannerItem[] mBanners = mGson.fromJson(array, ThemeBannerItem[].class);

                mBannerHeight = getResources().getDimensionPixelSize(R.dimen.banner);

                mHeaderViewPager = view.findViewById(R.id.common_header_viewpager);
                // A zero banner dimension hides the pager. Any other value enables touch handling,
                // auto-advance and the dot indicator.
                if (mBannerHeight != 0) {
                    // Dragging cancels the pending auto-advance. Lifting the finger reschedules it
                    // 3000 ms later, so the pager does not jump right after a swipe. Disallowing
                    // parent interception keeps the surrounding ScrollView from taking the
                    // gesture. Returning false lets the ViewPager still handle the event.
                    mHeaderViewPager.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_MOVE:
                                    if (mHandler != null) {
                                        mHandler.removeCallbacks(mRunable);
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                    if (mHandler != null) {
                                        mHandler.removeCallbacks(mRunable);
                                        mHandler.postDelayed(mRunable, 3000);
                                    }
                                    break;
                            }
                            mHeaderViewPager.getParent().requestDisallowInterceptTouchEvent(true);
                            return false;
                        }
                    });
                    // Starts the first auto-advance. mRunable then reposts itself every 3000 ms.
                    mHandler.postDelayed(mRunable, 3000);

                    mHeaderViewPagerContainer = view.findViewById(R.id.layout_header_view);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderViewPagerContainer.getLayoutParams();
                    // Height is the container's current width divided by 2.34. For example, a
                    // width of 1080 px gives 1080 / 2.34 = 461.5, truncated to 461 px.
                    params.height = (int) (mHeaderViewPagerContainer.getWidth() / 2.34f);
                    mHeaderViewPagerContainer.setLayoutParams(params);
                    mHeaderViewPagerContainer.setVisibility(View.VISIBLE);

                    mMinidotContainer = (LinearLayout) view.findViewById(R.id.minidot_container);
                    mHeaderViewPager.setAdapter(new MainHeaderPagerAdapter(Search_fragment.this, mBanners));
                    // Must run after setAdapter, because initMiniDot reads the adapter's page
                    // count.
                    initMiniDot();
                } else {
                    mHeaderViewPager.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                hideProgressDialog();
                Log.d("error", String.valueOf(t.getMessage()));
            }
        });
    }

    private void GetSearchKeyWord_List(String word) { // 검색 API
        // Each call enqueues its own request. Whichever response arrives last while SearchMode is
        // 1 decides the list shown.
        mRetrofit.create(SearchApi.class).getSearchList(word).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject mJsonObject = response.body();
                SearchData searchdata;

                // Skips the response if the field was emptied in the meantime (mode 0), so the
                // recent keywords are not overwritten by stale suggestions.
                if (mJsonObject == null || SearchMode != 1) {
                    return;
                }
                searchList.clear();
                // Expects data.words to be an array of plain strings. Each string becomes a
                // SearchData holding only a name, with no index.
                JsonArray resultArray = mJsonObject.getAsJsonObject("data").getAsJsonArray("words");
                for (int i = 0; i < resultArray.size(); i++) {
                    searchdata = new SearchData();
                    searchdata.setName(resultArray.get(i).getAsString());
                    searchList.add(searchdata);
                }
                mSerchAdapter.notifyDataSetChanged();
                search_reusltView();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("error", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Scans every row, reading column 0 as the index and column 1 as the name, and deletes each
     * row whose name equals sname exactly (case-sensitive). It then inserts sname once. For
     * example, rows [a, b, a] with sname "a" lose both "a" rows before one new "a" is inserted, so
     * the keyword ends up stored once.
     */
    public void recentSearchNotInput(String sname) { // 최근 검색어 처리
        SearchDB mDB = new SearchDB(getActivity());
        mDB.open();
        Cursor cursor = mDB.getAllColumns();
        while (cursor.moveToNext()) {
            SearchData searchData = new SearchData();
            searchData.setIndex(cursor.getInt(0));
            searchData.setName(cursor.getString(1));

            if (searchData.getName().equals(sname)) {
                mDB.deleteDB(searchData.getIndex());
            }
        }
        cursor.close();
        mDB.insertDB(sname);
        mDB.closeDB();
    }

    /**
     * Uses the same exact-match scan as recentSearchNotInput but does not insert again, so every
     * row with that name is removed. The remove button on recent rows calls it.
     */
    public void deleteKeyword(String sname) { // DB에서 키워드 지우기 관리
        SearchDB mDB = new SearchDB(getActivity());
        mDB.open();
        Cursor cursor = mDB.getAllColumns();
        while (cursor.moveToNext()) {
            SearchData searchData = new SearchData();
            searchData.setIndex(cursor.getInt(0));
            searchData.setName(cursor.getString(1));

            if (searchData.getName().equals(sname)) {
                mDB.deleteDB(searchData.getIndex());
            }
        }
        cursor.close();
        mDB.closeDB();
    }

    /**
     * Replaces searchList with every database row in cursor order and leaves notifying the adapter
     * to the caller.
     */
    private void initSearchDataFromDB() {
        SearchDB mDB = new SearchDB(getActivity());
        mDB.open();
        Cursor cursor = mDB.getAllColumns();
        searchList.clear();
        while (cursor.moveToNext()) {
            SearchData searchData = new SearchData();
            searchData.setIndex(cursor.getInt(0));
            searchData.setName(cursor.getString(1));
            searchList.add(searchData);
        }
        cursor.close();
        mDB.closeDB();
    }

    public void onRequestLoader(final int type) {
        // The id passed here reaches onCreateLoader as i and becomes CommonLoader's type.
        // initLoader reuses an existing loader that has the same id.
        this.getLoaderManager().initLoader(type, null, this);
    }

    @Override
    public Loader<Object> onCreateLoader(final int i, Bundle bundle) {
        // The dialog opened here is closed in onLoadFinished.
        showProgressDialog();
        return new CommonLoader(getActivity(), i);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object o) {
        hideProgressDialog();
        int loaderId = loader.getId();
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    /**
     * A Handler built without a Looper argument binds to the thread that constructs the fragment,
     * so mRunable runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Set to a random start page by initMiniDot, then advanced by mRunable. The pager's touch
     * handling does not update it.
     */
    private int mCurrentBannerPos = 0;

    /**
     * Advances one page and wraps to 0 after the last one. For example, with three pages the
     * sequence is 0, 1, 2, 0. Each run reposts itself after 3000 ms. An exception, such as a
     * missing pager or adapter, skips the repost, which ends the rotation.
     */
    private Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mCurrentBannerPos >= mHeaderViewPager.getAdapter().getCount() - 1) {
                    mCurrentBannerPos = 0;
                } else {
                    mCurrentBannerPos = mCurrentBannerPos + 1;
                }
                mHeaderViewPager.setCurrentItem(mCurrentBannerPos, true);
                mHandler.postDelayed(mRunable, 3000);
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Removes the pending advance before the view is torn down, so the runnable never touches
        // a destroyed pager.
        mHandler.removeCallbacks(mRunable);
        super.onDestroyView();
    }

    /**
     * Clears every dot's selection and then selects the one at position. A position past the last
     * child selects none, because getChildAt returns null.
     */
    public void setSelectMinidot(int position) {
        try {
            if (mMinidotContainer != null) {
                int index = mMinidotContainer.getChildCount();
                for (int i = 0; i < index; i++) {
                    if (mMinidotContainer.getChildAt(i) != null) {
                        mMinidotContainer.getChildAt(i).setSelected(false);
                    }
                }
                if (mMinidotContainer.getChildAt(position) != null) {
                    mMinidotContainer.getChildAt(position).setSelected(true);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Picks a random start page and then adds one dot per page.
     */
    private void initMiniDot() {
        int count = mHeaderViewPager.getAdapter().getCount();

        Random mRandom = new Random();

        // nextInt(count - 1) returns 0 to count - 2. For example, with five pages the start is 0
        // to 3. Counts of 0 and 1 fall back to 0, because nextInt rejects a bound of 0.
        if (count != 1 && count != 0) {
            mCurrentBannerPos = mRandom.nextInt(count - 1);
        } else {
            mCurrentBannerPos = 0;
        }

        mHeaderViewPager.setCurrentItem(mCurrentBannerPos);
        // Each dot is a 4 dp square with an 8 dp right margin, and only the start page's dot is
        // selected. Dots are added to the container without removing any that are already there.
        for (int i = 0; i < count; i++) {
            View dot = new View(getActivity());
            dot.setBackgroundResource(R.drawable.selector_minidot_phone_case);
            if (i == mCurrentBannerPos) {
                dot.setSelected(true);
            } else {
                dot.setSelected(false);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DisplayHelper.PxFromDp(getActivity(), 4),
                    DisplayHelper.PxFromDp(getActivity(), 4));
            layoutParams.rightMargin = DisplayHelper.PxFromDp(getActivity(), 8);
            mMinidotContainer.addView(dot, layoutParams);
        }
        // Page selection, including the selections made by mRunable's setCurrentItem, moves the
        // selected dot.
        mHeaderViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                setSelectMinidot(position);
            }
        });
    }

    /**
     * 사각 홍보 (2개짜리 배열로 표시되는 사각형 부분)을 위한 Adapter Class
     */
    public class Sqaure_Adapter extends BaseAdapter {
        /**
         * Holds the holder of the most recent getView call and is reassigned on each call, so it
         * is only valid inside getView.
         */
        private ViewHolder viewHolder;
        private LayoutInflater mInflater;
        private DisplayMetrics mDisplayMetrics;
        private float DEFAULT_MARGIN_TOP = 12.33f;
        private float DEFAULT_MARGIN_IMAGE_GAB = 6.67f;
        private int mGabImage;
        private int mGabTop;
        private float mWidth;
        private float mHeight;

        public Sqaure_Adapter() {
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count comes from img, and getView also reads name at each index below this
            // count.
            return img.length;
        }

        @Override
        public Object getItem(int position) {
            // Taps are handled by the listener on each tile image, so no item object or stable id
            // is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Reuses the recycled row's holder from its tag when one is given, and inflates a new
            // row and holder only when none is.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.search_sqaure_itme, null);
                viewHolder.grid_item_image = (ImageView) convertView.findViewById(R.id.grid_item_image);
                viewHolder.hash_tag = (TextView) convertView.findViewById(R.id.hash_tag);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Loads the drawable for this position through Glide with the shared center-crop and
            // rounded-corner options.
            Glide.with(getContext())
                    .load(img[position])
                    .centerCrop()
                    .apply(requestOptions)
                    .into(viewHolder.grid_item_image);
            viewHolder.hash_tag.setText(name[position]);

            // The listener is set again on every bind, so it captures the tile's current position
            // and opens results for that tile's hashtag.
            viewHolder.grid_item_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("KEYWORD", name[position]);
                    startFragment(SearchResultFragment.class, mBundle);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            public ImageView grid_item_image;
            public TextView hash_tag;
        }
    }

    /**
     * Renders searchList rows. Its look depends on SearchMode at bind time, so the mode change and
     * notifyDataSetChanged together decide which controls appear.
     */
    class Search_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public class Search_ViewHolder extends RecyclerView.ViewHolder {
            private TextView name;
            private ImageView remove_item;
            private ImageView search_icon;
            private RelativeLayout search_item;

            public Search_ViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
                remove_item = view.findViewById(R.id.remove_item);
                search_icon = view.findViewById(R.id.search_icon);
                search_item = view.findViewById(R.id.search_item);

            }
        }

        // 아답터에 관리될 아이템들을 가져오는 부분. 뷰홀더를 생성한다.
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item, parent, false);
            RecyclerView.ViewHolder holder = new Search_ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Returns early when no holder is given. Every holder created by onCreateViewHolder is
            // a Search_ViewHolder, so the cast below matches.
            if (holder == null) {
                return;
            }
            final Search_ViewHolder holder1 = (Search_ViewHolder) holder;

            holder1.name.setText(searchList.get(position).getName());

            // Recent rows (mode 0) show only the remove button. Suggestion rows (mode 1) show only
            // the search icon and keep no remove listener.
            if (SearchMode == 0) {
                holder1.search_icon.setVisibility(View.GONE);
                holder1.remove_item.setVisibility(View.VISIBLE);

                holder1.remove_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes the keyword from the database first, then removes it from
                        // searchList at the bound position, refreshes the rows and updates the
                        // empty label.
                        deleteKeyword(searchList.get(position).getName());
                        searchList.remove(position);
                        mSerchAdapter.notifyDataSetChanged();
                        search_reusltView();
                    }
                });
            } else {
                holder1.search_icon.setVisibility(View.VISIBLE);
                holder1.remove_item.setVisibility(View.GONE);
            }

            //검색 루틴 만들기
            holder1.search_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Follows the same path as the keyboard search action but uses the tapped
                    // row's name. It also reports the keyword through FirebaseAnalyticsTracker.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
                    search_edit.clearFocus();

                    Bundle mBundle = new Bundle();
                    mBundle.putString("KEYWORD", searchList.get(position).getName());
                    startFragment(SearchResultFragment.class, mBundle);
                    recentSearchNotInput(searchList.get(position).getName());

                    FirebaseAnalyticsTracker.SEARCH(getActivity(), searchList.get(position).getName());

                    search_recyclerview.setVisibility(View.GONE);
                    close_btn.setVisibility(View.GONE);
                    scrollview.setVisibility(View.VISIBLE);
                    no_search.setVisibility(View.GONE);

                    // Clearing the text sends the watcher back to recent mode for the next time
                    // the list is opened.
                    search_edit.setText("");
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count comes straight from the shared list, so it changes whenever searchList
            // is cleared or refilled.
            return searchList.size();
        }
    }
}
