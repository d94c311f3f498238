/*
 * Shows a category's themes in a RecyclerView inside a flexible-space scrolling screen. onCreate
 * reads the server type, request name, list loader id and category from the arguments.
 * onCreateView starts that loader only when a category was given. The list loader's ThemeItem[]
 * result fills the adapter: a tap opens a detail activity chosen by server type, and a heart
 * restarts loader 905 or 906. A like result of "0" reloads the list under the same id and request
 * name. Scrolling moves the background and is passed to the IUpdateSpaceListener; the other scroll
 * callbacks do nothing.
 */
package com.telredex.app.pts.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.loader.content.Loader;

import com.nineoldandroids.view.ViewHelper;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.activity.CommonDetailActivity_new;
import com.telredex.app.pts.main.activity.PackageDetailActivity;
import com.telredex.app.pts.main.interfaces.ISendThemeListener;
import com.telredex.app.pts.main.interfaces.IUpdateSpaceListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.scrollview.FlexibleSpaceWithImageBaseFragment;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.main.wallpaper.activity.WallPaperDetailActivity_new;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.packet.pts.CategoryItem;
import com.telredex.packet.pts.ThemeItem;

/**
 * One page of CategoryDetaileFragment: the themes of a category in one order (REQ_ID 1150 recent,
 * 1151 popular today, 1152 popular; REQ_TYPE the request name), under the screen's header. A tap
 * opens the theme's detail, a heart likes or unlikes it.
 */
public class CategoryDetailThemeFragment extends FlexibleSpaceWithImageBaseFragment<ObsRecyclerView> {

    /**
     * Request code for the detail screen; it is started through the host activity, so the result
     * goes to the activity's onActivityResult.
     */
    public final static int REQUEST_LIKE_THEME = 106;

    private IUpdateSpaceListener mListener;
    private ObsRecyclerView mRecyclerView;
    private String mServerType;
    private String mReqType;
    /**
     * Loader id of the list, 1150 when the argument is missing, and reused for every reload.
     */
    private int mReqId;
    /**
     * Without a category, onCreateView starts no list loader.
     */
    private CategoryItem mCategoryItem;

    public void setOnIUpdateSpace(IUpdateSpaceListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mServerType = args.getString("SERVER_TYPE");
            mReqType = args.getString("REQ_TYPE");
            mReqId = args.getInt("REQ_ID", 1150);
            mCategoryItem = (CategoryItem) args.getSerializable("CATEGORY_ITEM");
        }
        // Height of the header space that the list background is kept below.
        mFlexibleSpaceHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_new, container, false);
        mRecyclerView = (ObsRecyclerView) view.findViewById(R.id.scroll);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));
        mRecyclerView.setScrollViewCallbacks(this);
        Bundle args = getArguments();
        // Positions the background from the scroll offset the screen passed in, or 0 when there is
        // none.
        updateFlexibleSpace(args != null ? args.getInt("ARG_SCROLL_Y", 0) : 0, view);
        if (mCategoryItem != null) {
            Bundle loaderArgs = new Bundle();
            loaderArgs.putString("REQ_TYPE", mReqType);
            // initLoader reuses a loader that already exists under this id instead of starting a
            // new request.
            getLoaderManager().initLoader(mReqId, loaderArgs, this);
        }
        return view;
    }

    @Override
    protected void updateFlexibleSpace(int scrollY, View view) {
        // The background sits mFlexibleSpaceHeight below the top and rises with scrolling, never
        // past 0; e.g. height 300 with scrollY 120 gives 180, and scrollY 400 gives 0.
        ViewHelper.setTranslationY(view.findViewById(R.id.list_background), Math.max(0, -scrollY + mFlexibleSpaceHeight));
        if (mListener != null) {
            mListener.setOnIUpdateSpace(scrollY, view.findViewById(R.id.scroll));
        }
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // The progress dialog is shown for every request, whether for the list or a like, and
        // hidden in onLoadFinished.
        showProgressDialog();
        // 905 and 906 are the like requests built in onLikeTheme from a theme and the user id; any
        // other id is a list request keyed by request name and category.
        if (id == 905 || id == 906) {
            return new CommonLoader(getActivity(), id, (ThemeItem) args.getSerializable("THEME_ITEM"), mServerType, args.getString("USER_IDX"));
        }
        return new CommonLoader(getActivity(), id, args.getString("REQ_TYPE"), mServerType, mCategoryItem);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object object) {
        hideProgressDialog();
        int id = loader.getId();
        // Destroying the loader after each result makes the next initLoader or restartLoader with
        // this id run a fresh request rather than hand back the kept result.
        getLoaderManager().destroyLoader(id);
        // A null result, or one arriving after the fragment is detached, is dropped without
        // touching the views.
        if (object == null || !isAdded()) return;
        if (id == 905 || id == 906) {
            // "0" is done; the list is asked again to show the new heart.
            if ("0".equals(object)) {
                Bundle loaderArgs = new Bundle();
                loaderArgs.putString("REQ_TYPE", mReqType);
                getLoaderManager().restartLoader(mReqId, loaderArgs, this);
            }
            return;
        }
        // Any other result is taken as the theme array for the list, and the loader id is passed
        // to the adapter with it.
        setCommonAdapter_new(mRecyclerView, (ThemeItem[]) object, null, id, 2, mServerType, new ISendThemeListener() {
            @Override
            public void onSendTheme(ThemeItem[] themes, ThemeItem item, int position) {
                Intent intent;
                // Wallpaper-type server types open the wallpaper detail, "pack" opens the package
                // detail keyed by theme id, and anything else opens the common detail; every
                // intent carries the theme.
                if ("bg".equals(item.serverType) || "ktp".equals(item.serverType) || "fb_cover".equals(item.serverType)
                        || "bg_maker".equals(item.serverType) || "ktp_bg".equals(item.serverType)) {
                    intent = new Intent(getActivity(), WallPaperDetailActivity_new.class);
                    intent.putExtra("SERVER_TYPE", item.serverType);
                } else if ("pack".equals(item.serverType)) {
                    intent = new Intent(getActivity(), PackageDetailActivity.class);
                    intent.putExtra("themeId", item.id);
                } else {
                    intent = new Intent(getActivity(), CommonDetailActivity_new.class);
                    intent.putExtra("SERVER_TYPE", item.serverType);
                }
                intent.putExtra("THEME_ITEM", item);
                getActivity().startActivityForResult(intent, REQUEST_LIKE_THEME);
            }

            @Override
            public void onLikeTheme(ThemeItem item) {
                Bundle likeArgs = new Bundle();
                likeArgs.putSerializable("THEME_ITEM", item);
                likeArgs.putString("USER_IDX", AccountManager.getUserId(getActivity()));
                // The current like state picks the request: 906 when the theme is already liked,
                // 905 when it is not; restartLoader replaces any pending request under that id.
                getLoaderManager().restartLoader(item.like_ck ? 906 : 905, likeArgs, CategoryDetailThemeFragment.this);
            }
        });
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, int prevScrollY) {
    }

    @Override
    public void onActionDown(int scrollY) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollY) {
    }

    @Override
    public void adjustScroll(int scrollY) {
    }

    @Override
    public void onDiffYFromTopPosition(float diffY) {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }
}
