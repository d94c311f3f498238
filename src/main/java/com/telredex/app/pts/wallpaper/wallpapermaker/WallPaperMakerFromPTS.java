/*
 * Shows the list of wallpaper-maker categories fetched from the server and opens
 * WallPaperMakerView for the one tapped. onCreateView reads the edit_Free flag, adds the title bar
 * and starts a loader whose id, 222, is also the request code WallPaperMakerLoader switches on for
 * the category list. When it delivers, the loader is destroyed and the CategoryItem array feeds a
 * CategoryAdapter whose clicks come back to onCategoryCliecked.
 */
package com.telredex.app.pts.wallpaper.wallpapermaker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.loader.content.Loader;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.adapter.CategoryAdapter;
import com.telredex.app.pts.main.interfaces.ICategoryClickListener;
import com.telredex.packet.pts.CategoryItem;
import com.telredex.packet.pts.RequestType;

public class WallPaperMakerFromPTS extends BaseFragment implements ICategoryClickListener{
    private final int resource = R.layout.view_wallpaper_maker_pts_list_layout;

    /**
     * Serves both as the LoaderManager id and as the loader's request code, so it must match the
     * category-list case in WallPaperMakerLoader.
     */
    public static final int WALLPAPER_MAKER_FROM_PHONETHEMESHOP = 222;


    public boolean mbEditFree = false;

    private View view;
    private ListView categoryListView;
    private LayoutInflater mInflater;

    private FrameLayout mLayout;
    private WallPaperMakerAdapter.GetTheme m_GetTheme;
    private CategoryItem[] categoryItems;
    private CategoryAdapter m_Adapter;

    public WallPaperMakerFromPTS(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(resource, container, false);

        Bundle bundle = this.getArguments();
        // Kept and passed on unchanged in the bundle for the next screen; stays false when there
        // are no arguments.
        if (bundle != null)
            mbEditFree = bundle.getBoolean("edit_Free", false);

        initTitle();
        categoryListView  = (ListView)view.findViewById(R.id.categoty_listview);

        getLoaderManager().initLoader(WALLPAPER_MAKER_FROM_PHONETHEMESHOP, null, this);
        return view;
    }

    public void initTitle() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitleName(getString(R.string.bg_maker_category));
        titleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
            @Override
            public void onLeftAction() {
                // The left button goes back through the hosting activity.
                getActivity().onBackPressed();
            }

            @Override
            public void onRightAction() {

            }
        });
        ((FrameLayout) view.findViewById(R.id.title_layout)).addView(titleBar);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new WallPaperMakerLoader(getActivity(), WALLPAPER_MAKER_FROM_PHONETHEMESHOP);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data)
    {
        // The id is read before the loader is destroyed, and destroying it stops further callbacks
        // from it; any failure there is ignored.
        final int id = loader.getId();
        try {
            getLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {
        }
        if(id == WALLPAPER_MAKER_FROM_PHONETHEMESHOP) {
            // Cast without a check, so the loader must return a CategoryItem[] for this id.
            categoryItems = (CategoryItem[]) data;

            m_Adapter = new CategoryAdapter(getActivity(), categoryItems);

            m_Adapter.setOnCategoryItemClick(this);
            categoryListView.setAdapter(m_Adapter);
        }
    }

    @Override
    public void onCategoryCliecked(CategoryItem catItem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("categoryItem",catItem);
        bundle.putString("serverType", "bg");
        bundle.putInt("picture_type", 102);
        bundle.putSerializable("requestKind",RequestType.RequestKind.REQ_THREE);
        bundle.putBoolean("edit_Free", mbEditFree);

        // The bundle keys must match what WallPaperMakerView reads; the chosen category and the
        // edit_Free flag pass through as is.
        startFragmentForResult(WallPaperMakerView.class,bundle,502);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
