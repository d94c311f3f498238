/*
 * Shows search results for a keyword passed in the fragment arguments, with a text field that
 * switches the screen between a suggestion list and a tabbed pager of results. Typing, or focusing
 * a non-empty field, requests server suggestions into searchList with SearchMode 1. Clearing the
 * text reloads saved recent searches from the local SearchDB with SearchMode 0. Tapping a row puts
 * its text in the field, logs an analytics event and calls GetSearchKeyWord, which asks the server
 * which content types match and rebuilds the pager and tabs from them. The shared searchList backs
 * both the RecyclerView and the empty-state label, and SearchMode decides how rows are drawn and
 * whether a suggestion response may replace the list.
 */
package com.telredex.app.pts.main.fragment_new;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.db.SearchDB;
import com.telredex.app.pts.db.SearchData;
import com.telredex.app.pts.httpmethod.SearchApi;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.adapter.MainFragmentNavigationAdapter;
import com.telredex.app.pts.main.fragment.MainFragmentManager;
import com.telredex.app.pts.main.interfaces.IScollChangeListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.widget.SlidingTabLayout;
import com.telredex.app.pts.main.widget.SlidingTabLayout_new;
import com.telredex.app.pts.util.FirebaseAnalyticsTracker;
import com.telredex.packet.pts.FragmentItemInfo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultFragment extends BaseFragment {

    private View view;

    private Context mContext;

    private MainFragmentNavigationAdapter mPagerAdapter;

    private LinearLayout top_layout;
    private ImageView clear_btn;

    private Bundle mBundle;

    private TextView close_btn;


    private SlidingTabLayout_new mSlidingTabLayout;

    private ViewPager mPager;

    String keyword = "";
    
    private RecyclerView search_recyclerview;
    Search_Adapter mSerchAdapter;

    ArrayList<SearchData> searchList = new ArrayList<>();
    EditText search_edit;
    private TextView no_search;

    /**
     * Returns the page fragment under the pager's current index, or null while the pager or
     * adapter is missing, as before GetSearchKeyWord's first successful response.
     */
    public Fragment getCurrentPagerAdapter() {
        Fragment fragment = null;
        if (mPagerAdapter != null && mPager != null) {
            fragment = mPagerAdapter.getItemAt(mPager.getCurrentItem());
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment expects arguments holding a KEYWORD string; if no arguments were set, the
        // getString call below throws a NullPointerException.
        mBundle = getArguments();

        mContext = getActivity();

        keyword = mBundle.getString("KEYWORD");
    }

    FrameLayout pager_wrapper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.search_result_fragment, container, false);

        mPager = view.findViewById(R.id.pager);
        top_layout = view.findViewById(com.fennera.sdk.R.id.top_layout);
        clear_btn = view.findViewById(R.id.clear_btn);
        close_btn = view.findViewById(R.id.close_btn);

        mSlidingTabLayout = view.findViewById(R.id.common_main_sliding_tabs);

        search_edit = view.findViewById(R.id.search_edit);
        pager_wrapper = view.findViewById(R.id.pager_wrapper);
        no_search = view.findViewById(R.id.no_search);

        // Set before the text watcher is attached below, so this initial text neither toggles the
        // clear button nor starts a suggestion request.
        search_edit.setText(keyword);

        // 최근 검색기록
        search_recyclerview = view.findViewById(R.id.search_recyclerview);
        LinearLayoutManager mTagLayoutManager = new LinearLayoutManager(mContext);
        search_recyclerview.setLayoutManager(mTagLayoutManager);
        mSerchAdapter = new Search_Adapter();
        search_recyclerview.setAdapter(mSerchAdapter);

        // EditText 엔터키 설정
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter or an IME action only hides the soft keyboard; returning true consumes the
                // action, so no search runs and the editor's default handling is skipped.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
                return true;
            }
        });

        // A click on an already focused field fires no focus change, so this listener re-shows the
        // suggestion list after a row tap has hidden it.
        search_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_recyclerview.setVisibility(View.VISIBLE);
                pager_wrapper.setVisibility(View.GONE);
                mSlidingTabLayout.setVisibility(View.GONE);
            }
        });

        search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {

                    // The initial keyword was set before the watcher, so the mode follows the text here.
                    SearchMode = search_edit.length() > 0 ? 1 : 0;
                    // The request is sent even for empty text, but its response is discarded while
                    // SearchMode is 0, so an empty field keeps whatever searchList holds.
                    GetSearchKeyWord_list(search_edit.getText().toString());

                    search_recyclerview.setVisibility(View.VISIBLE);
                    pager_wrapper.setVisibility(View.GONE);
                    mSlidingTabLayout.setVisibility(View.GONE);
                } else {
                    search_recyclerview.setVisibility(View.GONE);
                    pager_wrapper.setVisibility(View.VISIBLE);
                    mSlidingTabLayout.setVisibility(View.VISIBLE);
                }

                // Runs synchronously, so the empty-state label reflects the list as it is now;
                // onResponse updates it again once suggestions arrive.
                search_reusltView();

            }
        });

        // editText 입력설정
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }


            @Override
            public void afterTextChanged(Editable editable) {
                // input창에 문자열을 변경할 때마다 호출되는 부분

                if (editable.length() == 0) {
                    // INVISIBLE rather than GONE keeps the button's space, so the field does not
                    // shift when the button appears.
                    clear_btn.setVisibility(View.INVISIBLE);
                } else clear_btn.setVisibility(View.VISIBLE);

                String text = editable.toString();

                if (text.length()>=1) {
                    Log.d("text === ", text);
                    GetSearchKeyWord_list(text);

                    // Set after enqueue, but Retrofit delivers callbacks on the main thread after
                    // this method returns, so the response already sees mode 1.
                    SearchMode = 1;
                } else {
                    // Mode 0 makes any suggestion response still in flight be ignored. For
                    // example, typing "a" and deleting it before the reply arrives leaves the
                    // recent-search list in place.
                    SearchMode = 0;
                    initSearchDataFromDB();
                    mSerchAdapter.notifyDataSetChanged();
                }


                search_reusltView();
            }
        });

        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged with empty text, which switches to mode 0 and
                // reloads recent searches from the database.
                search_edit.setText("");
            }
        });


        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is delegated to the activity's back handling; the fragment does not
                // remove itself.
                getActivity().onBackPressed();
            }
        });

        GetSearchKeyWord();

        return view;
    }



    private void search_reusltView(){

        // The no-results label depends only on list size, so it also shows when there are no saved
        // recent searches in mode 0.
        if (searchList.size() != 0) {
            no_search.setVisibility(View.GONE);
        } else no_search.setVisibility(View.VISIBLE);

    }

    /**
     * Fetches server suggestions for keword and, if the fragment is still in suggestion mode when
     * the reply comes, replaces searchList with them.
     */
    private void GetSearchKeyWord_list(String keword) {

        SearchApi mSearchApi = mRetrofit.create(SearchApi.class);
        Call<JsonObject> mSearchCall = mSearchApi.getSearchList(keword);

        mSearchCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject mResponse = response.body();

                // The mode is checked at arrival time, not at send time, so only replies landing
                // while the field is non-empty are applied.
                if (mResponse != null && SearchMode == 1) {

                    // The list is replaced wholesale. The reply must hold a data object with a
                    // words array of strings, and each string becomes a row whose index is left
                    // unset.
                    searchList.clear();
                    JsonObject data = mResponse.getAsJsonObject("data");
                    JsonArray words = data.getAsJsonArray("words");

                    for (int i =0; i < words.size(); i++) {
                        SearchData mSearchData = new SearchData();
                        mSearchData.setName(words.get(i).getAsString());
                        searchList.add(mSearchData);
                    }

                    search_reusltView();

                    mSerchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Failures are only logged; String.valueOf turns a null message into "null"
                // instead of throwing.
                Log.d("error", String.valueOf(t.getMessage()));
            }
        });
    }


    /**
     * Draws searchList rows, styled according to SearchMode at bind time: removable recent
     * searches in mode 0, suggestions with a search icon in mode 1.
     */
    class Search_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item, parent, false);
            return new Search_ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder != null) {
                Search_ViewHolder mSearch_ViewHolder = (Search_ViewHolder) holder;
                mSearch_ViewHolder.name.setText(searchList.get(position).getName());

                // A rebind after a mode change restyles each row, which is why both icons'
                // visibility is set explicitly in each branch.
                if (SearchMode == 0) {
                    mSearch_ViewHolder.search_icon.setVisibility(View.GONE);
                    mSearch_ViewHolder.remove_item.setVisibility(View.VISIBLE);
                    mSearch_ViewHolder.remove_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The name is read before the row is removed from searchList.
                            // deleteKeyword deletes every database row with that name, not just
                            // one.
                            deleteKeyword(searchList.get(position).getName());
                            searchList.remove(position);
                            mSerchAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    mSearch_ViewHolder.search_icon.setVisibility(View.VISIBLE);
                    mSearch_ViewHolder.remove_item.setVisibility(View.GONE);
                }

                // A row tap switches back to the results view and starts a new keyword search for
                // that row's text.
                mSearch_ViewHolder.search_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        
                        search_recyclerview.setVisibility(View.GONE);
                        pager_wrapper.setVisibility(View.VISIBLE);
                        mSlidingTabLayout.setVisibility(View.VISIBLE);

                        // Must precede GetSearchKeyWord, which reads the query from search_edit.
                        // It also fires afterTextChanged, setting SearchMode 1 and requesting
                        // suggestions for the hidden list.
                        search_edit.setText(searchList.get(position).getName());

                        FirebaseAnalyticsTracker.SEARCH(getActivity(),searchList.get(position).getName());

                        GetSearchKeyWord();
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            return searchList.size();
        }

        /**
         * Caches the row's views once per holder so binding does not repeat findViewById.
         */
        public class Search_ViewHolder extends RecyclerView.ViewHolder {
            private TextView name;
            private ImageView remove_item, search_icon;
            private RelativeLayout search_item;

            public Search_ViewHolder(View itemView) {
                super(itemView);

                name = itemView.findViewById(R.id.name);
                remove_item = itemView.findViewById(R.id.remove_item);
                search_icon = itemView.findViewById(R.id.search_icon);
                search_item = itemView.findViewById(R.id.search_item);

            }
        }


    }

    /**
     * Shared by the focus listener, text watcher, suggestion callback and row binding: 0 means
     * searchList holds database recent searches, 1 means it holds server suggestions.
     */
    private int SearchMode = 0;


    /**
     * Deletes every stored entry equal to text, then inserts text, so the keyword is stored
     * exactly once afresh rather than duplicated. It assumes column 0 is the row index and column
     * 1 the name.
     */
    public void recentSearchNotInput(String text) {
        SearchDB mDBOpenHelper = new SearchDB(getActivity());
        mDBOpenHelper.open();
        Cursor iCursor = mDBOpenHelper.getAllColumns();
        while (iCursor.moveToNext()) {
            SearchData mSearchData = new SearchData();
            mSearchData.setIndex(iCursor.getInt(0));
            mSearchData.setName(iCursor.getString(1));
            if (mSearchData.getName().equals(text)) {
                mDBOpenHelper.deleteDB(mSearchData.getIndex());
            }
        }
        // The cursor is closed before the insert and closeDB, so the delete scan is finished
        // before the new row is written.
        iCursor.close();
        
        mDBOpenHelper.insertDB(text);
        mDBOpenHelper.closeDB();
    }

    /// 키워드를 삭제 처리
    public void deleteKeyword(String text) {
        SearchDB mDBOpenHelper = new SearchDB(getActivity());
        mDBOpenHelper.open();
        Cursor iCursor = mDBOpenHelper.getAllColumns();
        while (iCursor.moveToNext()) {
            SearchData mSearchData = new SearchData();
            mSearchData.setIndex(iCursor.getInt(0));
            mSearchData.setName(iCursor.getString(1));
            if (mSearchData.getName().equals(text)) {
                mDBOpenHelper.deleteDB(mSearchData.getIndex());
            }
        }
        iCursor.close();
        mDBOpenHelper.closeDB();
    }

    /**
     * Replaces searchList with all database rows in cursor order. The caller must call
     * notifyDataSetChanged, because the list is cleared and refilled here without notifying the
     * adapter.
     */
    private void initSearchDataFromDB() {
        SearchDB mDBOpenHelper = new SearchDB(getActivity());
        mDBOpenHelper.open();
        Cursor iCursor = mDBOpenHelper.getAllColumns();
        searchList.clear();
        while (iCursor.moveToNext()) {
            SearchData mSearchData = new SearchData();
            mSearchData.setIndex(iCursor.getInt(0));
            mSearchData.setName(iCursor.getString(1));
            searchList.add(mSearchData);
        }
        iCursor.close();
        mDBOpenHelper.closeDB();
    }

    /**
     * Sends the current field text to the keyword endpoint and rebuilds the result pager from the
     * content types returned.
     */
    private void GetSearchKeyWord() {

        SearchApi mSearchApi = mRetrofit.create(SearchApi.class);
        Call<JsonObject> mSearchCall = mSearchApi.getSearchKeyword(search_edit.getText().toString());

        mSearchCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject mResponse = response.body();

                // The response can arrive after the fragment is detached, when its activity,
                // child fragment manager and resources are gone.
                if (mResponse != null && isAdded()) {
                    // Expects data.keyword.types to be an array of objects, each with a string
                    // type field. These are collected in order, so for example ["a","b"] yields
                    // two pages in that order.
                    JsonObject data = mResponse.getAsJsonObject("data");
                    JsonObject keyword = data.getAsJsonObject("keyword");

                    JsonArray types = keyword.getAsJsonArray("types");
                    
                    ArrayList<String> contentKeys = new ArrayList<>();

                    for (int i =0 ; i < types.size(); i++) {
                        JsonObject typeEntry = types.get(i).getAsJsonObject();
                        String type = typeEntry.get("type").getAsString();
                        contentKeys.add(type);
                    }

                    // MainFragmentManager turns the ordered type keys into the page descriptions
                    // the pager adapter builds its tabs from.
                    FragmentItemInfo[] mInfo = new MainFragmentManager().getSearchFragmenInfo_ver2(getActivity(), contentKeys);

                    // A fresh adapter on the child fragment manager replaces the previous one on
                    // each search, carrying the query text for its pages. The scroll callback does
                    // nothing here.
                    mPagerAdapter = new MainFragmentNavigationAdapter(getChildFragmentManager(), search_edit.getText().toString(),
                            mInfo, null, new IScollChangeListener() {
                        @Override
                        public void onScrollChanged(int scrollY, View scrollView) {

                        }
                    });

                    mPager.setAdapter(mPagerAdapter);

                    // ViewPager keeps up to five pages on each side of the current one alive, so
                    // tab switches within that range do not recreate page fragments.
                    mPager.setOffscreenPageLimit(5);

                    mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, R.id.slide_tab_text);

                    mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.default_red_color));
                    mSlidingTabLayout.setDistributeEvenly(true);
                    mSlidingTabLayout.setViewPager(mPager);
                    mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

                        @Override
                        public int getIndicatorColor(int position) {
                            try {
                                // Returns a fixed opaque color if resource lookup throws for any
                                // reason, for example when getActivity() returns null.
                                return getActivity().getResources().getColor(R.color.default_red_color);
                            }
                            catch(Exception ex)
                            {
                                return Color.argb(255,253,120,119);
                            }
                        }

                    });

                    mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });

                    // Each rebuild opens on the first tab. bringToFront raises the tab strip and
                    // top bar above sibling views in their parents' drawing order, so the pager
                    // does not cover them.
                    mPager.setCurrentItem(0);
                    mSlidingTabLayout.bringToFront();
                    top_layout.bringToFront();


                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("error", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * initLoader reuses an existing loader with the same id rather than restarting it, and this
     * fragment serves as its callbacks.
     */
    public void onRequestLoader(int command) {
        getLoaderManager().initLoader(command, null, this);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // The loader id carries the command passed to onRequestLoader, so CommonLoader receives it
        // as its id.
        return new CommonLoader(getActivity(), id);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        int id = loader.getId();

    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

}
