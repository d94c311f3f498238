/*
 * Hosts a tabbed theme browser for one server type given in the fragment arguments. onCreate reads
 * the arguments; onCreateView builds the top bar, search popup and buttons. It then builds the
 * tabs right away, or first runs loader 1103 when MainFragmentManager says the tabs come from the
 * server, and the loaded list is passed on to initThemeFragment. initThemeFragment gets page
 * descriptions from MainFragmentManager, builds the pager adapter and links the sliding tabs. The
 * adapter's callbacks open category details, "more" lists or item detail activities.
 */
package com.telredex.app.pts.main.fragment_new;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.activity.CommonDetailActivity_new;
import com.telredex.app.pts.main.adapter.MainFragmentNavigationAdapter;
import com.telredex.app.pts.main.fragment.AddMoreFragment;
import com.telredex.app.pts.main.fragment.CategoryDetaileFragment;
import com.telredex.app.pts.main.fragment.MainFragmentManager;
import com.telredex.app.pts.main.interfaces.ICategoryClickListener;
import com.telredex.app.pts.main.interfaces.IRecommendMoreListener;
import com.telredex.app.pts.main.interfaces.IScollChangeListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.wallpaper.activity.WallPaperDetailActivity_new;
import com.telredex.app.pts.main.widget.SlidingTabLayout;
import com.telredex.app.pts.main.widget.SlidingTabLayout_new;
import com.telredex.app.pts.popup.SearchPoupWindow;
import com.telredex.app.pts.ringbell.RingBellSearch;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.packet.pts.CategoryItem;
import com.telredex.packet.pts.FragmentItemInfo;
import com.telredex.packet.pts.RecommendItem;
import com.telredex.packet.pts.RequestType;
import com.telredex.packet.pts.Result.ThemeSimpleList;
import com.telredex.packet.pts.ThemeItem;

public class CommonThemeMainFragment_new extends BaseFragment {
    private final int resource = R.layout.common_theme_mainfragment;
    private Bundle mBundle;
    private LayoutInflater mInflater;
    private View view;
    private MainFragmentNavigationAdapter mPagerAdapter;
    private SlidingTabLayout_new mSlidingTabLayout;
    private ViewPager mPager;

    private String mServerType;
    private RelativeLayout top_layout;
    private TextView title;
    private ImageView back_btn, search_btn, playstore_btn;

    private int mTabHeight;
    private String mTitle;
    private SearchPoupWindow mSearchPopup;

    private int mFilter;


    private int mStartTabPosition = 0; // 처음 보여줄 탭 위치

    private boolean isStorageClick = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(getActivity());
        mBundle = getArguments();
        if (mBundle != null) {
            mServerType = mBundle.getString("SERVER_TYPE");
            new MainFragmentManager();
            mCategoryId = mBundle.getString("CATEGORYID");
            mTitle = mBundle.getString("TITLE");
            // FILTER defaults to 0 when absent and is passed through to MainFragmentManager when
            // the pages are built.
            mFilter  = mBundle.getInt("FILTER",0);
        }
    }

    /**
     * Returns the fragment of the currently shown page, or null until initThemeFragment has
     * created the adapter.
     */
    public Fragment getCurrentPagerAdapter() {
        return ((mPagerAdapter != null && mPager != null) ? mPagerAdapter.getItemAt(mPager.getCurrentItem()) : null);
    }

    private String mCategoryId = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(resource, container, false);
        MainFragmentManager fragManager = new MainFragmentManager();

        mPager = (ViewPager) view.findViewById(R.id.pager);
        mTabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        mSlidingTabLayout = (SlidingTabLayout_new) view.findViewById(R.id.common_main_sliding_tabs);
        top_layout = view.findViewById(R.id.top_layout);
        title = view.findViewById(R.id.title);
        back_btn = view.findViewById(R.id.back_btn);
        search_btn = view.findViewById(R.id.search_btn);
        playstore_btn = view.findViewById(R.id.playstore_btn);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mSearchPopup is assigned by setSearchView later in onCreateView, before any
                // click can arrive.
                mSearchPopup.showPopup();
            }
        });

        playstore_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent link = new Intent(Intent.ACTION_VIEW);
                link.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
                // Restricting the intent to the Play Store package means startActivity throws
                // ActivityNotFoundException if that app is not installed.
                link.setPackage("com.android.vending");
                startActivity(link);
            }
        });

        if (mTitle != null)
            title.setText(mTitle);

        // The search button works only for "sorimoa", matching the only server type that
        // setSearchView's listener acts on. INVISIBLE keeps the button's space in the layout.
        if ("sorimoa".equals(mServerType)) {
            search_btn.setVisibility(View.VISIBLE);
        } else search_btn.setVisibility(View.INVISIBLE);

        if("kt30".equals(mServerType)){
            playstore_btn.setVisibility(View.VISIBLE);
        }else playstore_btn.setVisibility(View.INVISIBLE);



        setSearchView(title);

        // 1103 is the loader id also checked in onCreateLoader and onLoadFinished; the other path
        // builds the tabs at once with no loaded list.
        if (fragManager.isGetCategoryTabFromServer(mServerType)) requestLoader(1103);
        else initThemeFragment(mServerType, null);

        return view;
    }

    @Override
    public Boolean handleOnBackPressed() {
        // While the search popup is open, the back press is reported as handled here instead of
        // being passed to the base fragment.
        if (mSearchPopup != null && mSearchPopup.isOpened()) return true;

        return super.handleOnBackPressed();
    }

    /**
     * The popup is anchored to the given view, which is the title text.
     */
    private void setSearchView(View view) {
        mSearchPopup = new SearchPoupWindow((BaseActivity) getActivity(), view);
        mSearchPopup.setOnSearchItemListener(new SearchPoupWindow.OnSearchItemListener() {
            @Override
            public void onSearchItem(String keyword) {
                if ("sorimoa".equals(mServerType)) {
                    Bundle b = new Bundle();
                    b.putString("keyword", keyword);
                    b.putSerializable("requestKind", RequestType.RequestKind.REQ_BELL_DECO);
                    startFragment(RingBellSearch.class, b);
                }
            }
        });
    }

    /**
     * length is the list produced by loader 1103, or null when tabs are built without the server
     * request.
     */
    private void initThemeFragment(String serverType, ThemeSimpleList length) {
        FragmentItemInfo[] info = new MainFragmentManager().getFragmentInfo_new(getActivity(), serverType, length, mCategoryId, mFilter);

        // Scroll changes from the pages are accepted but ignored.
        mPagerAdapter = new MainFragmentNavigationAdapter(getChildFragmentManager(), info, mServerType, new IScollChangeListener() {
            @Override
            public void onScrollChanged(int scrollY, View fragment) {
            }
        }, new ICategoryClickListener() {
            @Override
            public void onCategoryCliecked(CategoryItem item) {
                        Bundle b = new Bundle();
                        b.putSerializable("CATEGORY_ITEM", item);
                        b.putString("SERVER_TYPE", mServerType);
                        startFragment(CategoryDetaileFragment.class, b);
            }
        }, new IRecommendMoreListener() {
            @Override
            public void onMore(int arg, RecommendItem tabitem, ThemeItem[] list, ThemeItem item) {
                Intent i;
                switch (arg) {
                    case 444: // 서브탭 더보기
                        Bundle bundle = new Bundle();
                        bundle.putInt("TYPE", 0);
                        bundle.putSerializable("RECOMMEND_ITEM", tabitem);
                        // The server type for the "more" screen comes from the first item of the
                        // tab, so tabitem.item must not be empty.
                        bundle.putString("SERVER_TYPE", tabitem.item[0].serverType);
                        bundle.putString("TITLE", tabitem.title);
                        startFragment(AddMoreFragment.class, bundle);
                        break;
                   case 445: // 서브탭 아이템 선택
                       // These four wallpaper-like server types open WallPaperDetailActivity_new;
                       // every other type opens CommonDetailActivity_new with the same extras.
                       if (item.serverType.equals("bg") || item.serverType.equals("ktp") || item.serverType.equals("fb_cover") || item.serverType.equals("bg_maker")) {
                           i = new Intent(getActivity(), WallPaperDetailActivity_new.class);
                           i.putExtra("THEME_ITEM", item);
                           i.putExtra("SERVER_TYPE", item.serverType);
                           startActivity(i);
                       } else {
                           i = new Intent(getActivity(), CommonDetailActivity_new.class);
                           i.putExtra("THEME_ITEM", item);
                           i.putExtra("SERVER_TYPE", item.serverType);
                           startActivity(i);
                       }
                        break;
                }
            }
        });
        mPager.setAdapter(mPagerAdapter);

        // Keeps up to four pages on each side of the current one alive, so switching between
        // nearby tabs does not recreate them.
        mPager.setOffscreenPageLimit(4);

        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, R.id.slide_tab_text);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.default_red_color));
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mPager);
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // A fixed colour is used when reading the resource fails, e.g. when getActivity
                // returns null after the fragment is detached.
                int ret = Color.argb(255, 253, 120, 119);
                try {
                    ret = getActivity().getResources().getColor(R.color.default_red_color);
                } catch (Exception e) {}

                return ret;
            }
        });

        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(final int position) {
                Analytics_new.LABEL_TYPE = "3";
                // info is indexed by page position, which relies on the adapter's pages following
                // the order of info.
                Analytics_new.LABEL_TOP_TAB =info[position].pagerTitle;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // These five server types open on the second tab (index 1); all others stay on the first
        // tab.
        if ("gif_wallpaper".equals(mServerType)) {
            mStartTabPosition = 1;
        } else if ("ktuser".equals(mServerType)) {
            mStartTabPosition = 1;
        } else if ("iconpack".equals(mServerType)) {
            mStartTabPosition = 1;
        } else if ("charge_lock".equals(mServerType)) {
            mStartTabPosition = 1;
        } else if ("nfont".equals(mServerType)) {
            mStartTabPosition = 1;
        }

        mPager.setCurrentItem(mStartTabPosition);

        // Raising the views in this order leaves top_layout on top, the tabs below it and the
        // pager beneath both.
        mPager.bringToFront();
        mSlidingTabLayout.bringToFront();
        top_layout.bringToFront();
    }

    private void requestLoader(int loaderid) {
        // The loader is registered on the activity's loader manager, with this fragment as its
        // callbacks.
        getActivity().getSupportLoaderManager().initLoader(loaderid, null, this);
    }

    @Override
    public Loader<Object> onCreateLoader(int i, Bundle bundle) {
        // Only id 1103 is served, and the progress dialog is shown before the loader starts; any
        // other id gets null.
        if (1103 == i) {
            showProgressDialog();
            return new CommonLoader(getActivity(), 1103, null, mServerType);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object object) {
        try {
            // The loader is destroyed on both managers so that a later initLoader with 1103
            // creates a fresh loader instead of redelivering this result.
            getLoaderManager().destroyLoader(loader.getId());
            getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
            // If the fragment is no longer attached, it returns before touching any views.
            if (!isAdded()) return;
            hideProgressDialog();
            // A null result leaves the pager without an adapter and therefore with no tabs.
            if (object == null) return;
            if (loader.getId() == 1103) {
                ThemeSimpleList list = (ThemeSimpleList) object;
                // The cast assumes loader 1103 always delivers a ThemeSimpleList; any exception
                // here is swallowed by the catch below.
                initThemeFragment(mServerType, list);
            }
        } catch (Exception e) {

        }
    }
}
