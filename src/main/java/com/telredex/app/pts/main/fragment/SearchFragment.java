/*
 * Search screen with a keyword box, a list of recommended keywords, and a two-page ViewPager with
 * sliding tabs. onCreateView starts loader 1336, a CommonLoader for the server type. When the
 * loader finishes, a header view is built and RecommendAdapter lists the returned keywords below
 * it. Pressing search on the keyboard, or tapping a keyword, notifies the pager adapter, shows the
 * pager and tabs, and hides the list. createItem reads search_edit at the moment a page is
 * created, so the text in the box becomes each page's KEYWORD. mFragmentInfo, search_edit,
 * mHeaderView and adapter are fields shared by the fragment and its inner adapters.
 */
package com.telredex.app.pts.main.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.adapter.CacheFragmentStatePagerAdapter;
import com.telredex.app.pts.main.adapter.ThemeRecyclerAdapter;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.widget.SlidingTabLayout;
import com.telredex.packet.pts.FragmentItemInfo;
import com.telredex.packet.pts.RecommendItem;

public class SearchFragment extends BaseFragment {

    private ViewPager mPager;
    private SlidingTabLayout mSlidingTabLayout;
    private Bundle bundle;
    EditText search_edit;
    RecyclerView recocommend_list;
    private View view;


    MainFragmentNavigationAdapter adapter;
    LinearLayoutManager linearLayoutManager;


    private Bundle mBundle;
    private String mServerType;
    View mHeaderView;

    /**
     * Row types for RecommendAdapter: position 0 is the header type while mHeaderView is set, and
     * every other row is the item type.
     */
    private static final int VIEW_TYPE_HEADER1 = 0;
    private static final int VIEW_TYPE_ITEM = 3;
    private int mFlexibleSpaceHeight;
    FragmentItemInfo[] mFragmentInfo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // SERVER_TYPE stays null when no arguments are given, and that null is passed on to the
        // pager entries and the loader.
        mBundle = getArguments();
        if (mBundle != null) {
            mServerType = mBundle.getString("SERVER_TYPE");
        }
        new MainFragmentManager();

        view = inflater.inflate(
                R.layout.search_layout, container, false);

        search_edit = (EditText) view.findViewById(R.id.search_edit);
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.common_main_sliding_tabs);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        recocommend_list = (RecyclerView) view.findViewById(R.id.recocommend_list);

        linearLayoutManager = new LinearLayoutManager(getContext());
        recocommend_list.setLayoutManager(linearLayoutManager);
        // Sets the keyboard's action key to search, which is the only action the editor listener
        // below consumes.
        search_edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search_edit.setInputType(InputType.TYPE_CLASS_TEXT);

        // Two slots, so getCount reports 2. createItem and getPageTitle read fields of the
        // entry at the position, so a slot must hold a FragmentItemInfo before the pager asks for
        // that page.
        mFragmentInfo = new FragmentItemInfo[2];
        // Both entries are identical: the AddMoreFragment class name, an empty title, and null
        // reqType and categoryId. Both tabs are therefore untitled and differ only by position.
        for (int i = 0; i < mFragmentInfo.length; i++) {
            mFragmentInfo[i] = getFragmentInfo(mServerType, AddMoreFragment.class.getName(), "", null, null);
        }
        adapter = new MainFragmentNavigationAdapter(getChildFragmentManager(), mServerType);
        mPager.setAdapter(adapter);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, R.id.slide_tab_text);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.default_red_color));
        mSlidingTabLayout.setDistributeEvenly(true);

        mSlidingTabLayout.setViewPager(mPager);
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Falls back to a fixed ARGB color when the resource lookup throws, for example
                // when getActivity() returns null after the fragment is detached.
                try {
                    return getActivity().getResources().getColor(R.color.default_red_color);
                } catch (Exception e) {
                    return Color.argb(255, 253, 120, 119);
                }
            }

        });
        mPager.setCurrentItem(0);

        // After both views are raised, the tabs are set to GONE, so they stay hidden until a
        // search is made.
        mSlidingTabLayout.setVisibility(View.VISIBLE);
        mPager.bringToFront();
        mSlidingTabLayout.bringToFront();
        mSlidingTabLayout.setVisibility(View.GONE);

        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false and keep their
                // default handling. The adapter is notified before the pager is shown so its pages
                // can pick up the new keyword.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(search_edit.getWindowToken(), 0);

                    adapter.notifyDataSetChanged();

                    mPager.setVisibility(View.VISIBLE);
                    mSlidingTabLayout.setVisibility(View.VISIBLE);
                    recocommend_list.setVisibility(View.INVISIBLE);
                    return true;
                }
                return false;
            }
        });

        // 1336 is the only id onCreateLoader answers.
        requestLoader(1336);
        return view;
    }

    private void requestLoader(int id) {
        // Uses the activity's loader manager with this fragment as the callbacks, so the loader is
        // keyed on the activity rather than on the fragment.
        getActivity().getSupportLoaderManager().initLoader(id, null, this);
    }

    @Override
    public Loader<Object> onCreateLoader(int i, Bundle bundle) {
        switch (i) {
            case 1336:

                showProgressDialog();
               return new CommonLoader(getActivity(), 1336, null, mServerType);

        }
        return null;
    }




    @Override
    public void onLoadFinished(Loader<Object> loader, Object o) {
        try {
            // The loader is destroyed before its result is used, so a later initLoader with the
            // same id starts a fresh load instead of reusing this one. It is removed from both
            // managers even when the fragment is no longer added; the dialog is hidden only while
            // the fragment is added.
            getLoaderManager().destroyLoader(loader.getId());
            getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
            if (!isAdded()) return;
            hideProgressDialog();
            if (o == null)
                return;

            switch (loader.getId()) {
                case 1336:
                    // makeheader runs before the adapter is built, so mHeaderView is already set
                    // when rows are counted. For example, 5 items give 6 rows: row 0 is the header
                    // and row 3 shows item 2.
                    RecommendItem[] recommendItems = (RecommendItem[])o;

                    makeheader();
                    RecommendAdapter recommendAdapter = new RecommendAdapter(getContext(),recommendItems);
                    recocommend_list.setAdapter(recommendAdapter);

                    for(int i = 0; i<recommendItems.length; i++){
                        Log.d("keyword", recommendItems[i].keyword);
                    }
                    break;
            }
        } catch (Exception e) {}
    }


    /**
     * Copies the arguments into a new FragmentItemInfo; assort goes to reqType and sort goes to
     * categoryId.
     */
    private FragmentItemInfo getFragmentInfo(String server_type, String clsName, String title, String assort, String sort) {
        FragmentItemInfo info = new FragmentItemInfo();
        info.serverType = server_type;
        info.clsName = clsName;
        info.pagerTitle = title;
        info.reqType = assort;
        info.categoryId = sort;
        return info;
    }


    public class MainFragmentNavigationAdapter extends CacheFragmentStatePagerAdapter {

        public MainFragmentNavigationAdapter(FragmentManager fm, String serverType) {

            super(fm, serverType);

        }

        @Override
        protected Fragment createItem(int position) {
            Fragment fragment = null;
            FragmentItemInfo info = mFragmentInfo[position];

            Bundle args = new Bundle();
            args.putInt("TYPE",1);
            args.putString("SERVER_TYPE", (String) mFragmentInfo[ position ].serverType);
            args.putString("KEYWORD", search_edit.getText().toString());
            fragment = new AddMoreFragment();
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public int getCount() {
            // Returns 0 while mFragmentInfo is null; otherwise 2, as sized in onCreateView.
            return mFragmentInfo == null ? 0 : mFragmentInfo.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentInfo[ position ].pagerTitle;
        }
    }


    /**
     * Lists the recommended keywords under one optional header row. Tapping a keyword runs the
     * same show-results steps as the keyboard search.
     */
    public  class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final LayoutInflater mInflater;
        Context mcontext;
        RecommendItem[] mrecommendItems;


        public RecommendAdapter(Context context, RecommendItem[] recommendItems) {
            mInflater = LayoutInflater.from(context);
            mcontext = context;
            mrecommendItems = recommendItems;

        }

        @Override
        public int getItemViewType(int position) {
            return isHeader(position) ? VIEW_TYPE_HEADER1 : VIEW_TYPE_ITEM;
        }

        public boolean isHeader(int position) {
            return mHeaderView != null ? position == 0 : false;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_TYPE_HEADER1: {
                    // Wraps the shared mHeaderView in ThemeRecyclerAdapter's HeaderHolder1, and
                    // onBindViewHolder binds nothing into it.
                    return new ThemeRecyclerAdapter.HeaderHolder1(mHeaderView);
                }
                case VIEW_TYPE_ITEM: {
                    View rootView = mInflater.inflate(R.layout.item_recommend, parent, false);

                    return new ViewHolder(rootView);
                }
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (isHeader(position)) {
                return;
            }
            final int i = position;
            if (holder instanceof ViewHolder) {
                ViewHolder vh = (ViewHolder) holder;
                // Row i shows item i-1 because row 0 holds the header.
                vh.title.setText(mrecommendItems[i-1].keyword);
                vh.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Fills the search box and then follows the same steps as the keyboard
                        // search, except that the keyboard is not hidden.
                        search_edit.setText(mrecommendItems[i-1].keyword);
                        adapter.notifyDataSetChanged();
                        mPager.setVisibility(View.VISIBLE);
                        mSlidingTabLayout.setVisibility(View.VISIBLE);
                        recocommend_list.setVisibility(View.INVISIBLE);
                    }
                });

            }

        }

        @Override
        public int getItemCount() {
            // The header adds one row to the item count when it exists.
            int headerSize = (mHeaderView != null) ? 1 : 0;

                return headerSize + mrecommendItems.length;


        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.title);

            }
        }
    }

    /**
     * Plain holder that only wraps a view; nothing is bound into it.
     */
    public static class HeaderHolder1 extends RecyclerView.ViewHolder {

        public HeaderHolder1(View itemView) {
            super(itemView);
        }
    }

    public void makeheader(){
        // Inflated with no parent, so the view gets its layout params from the RecyclerView when
        // attached. Each call replaces the previous mHeaderView.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.name_header_search, null);
        TextView textview_pts_realtitme = (TextView)mHeaderView.findViewById(R.id.title);
        textview_pts_realtitme.setText(R.string.pts_realtime_search);
    }



}
