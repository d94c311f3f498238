/*
 * Shows a grid of the ThemeItems passed under the "theme" argument. The title comes from
 * ServerTypeNameMatcher for the "serverType" argument, and the column count from
 * MainFragmentManager.getNumberColumns for that same type. The inherited setCommonAdapter gets a
 * listener whose onSendTheme opens a detail activity chosen by the tapped item's serverType.
 * Without a theme array no adapter is set. The IThumbItemClickListener callbacks and onLikeTheme
 * do nothing.
 */
package com.telredex.app.pts.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.activity.CommonDetailActivity_new;
import com.telredex.app.pts.main.activity.PackageDetailActivity;
import com.telredex.app.pts.main.interfaces.ISendThemeListener;
import com.telredex.app.pts.main.interfaces.IThumbItemClickListener;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.store.PhoneCaseDetailActivity;
import com.telredex.app.pts.main.wallpaper.activity.GIFDetailActivity;
import com.telredex.app.pts.main.wallpaper.activity.WallPaperDetailActivity_new;
import com.telredex.app.pts.util.ServerTypeNameMatcher;
import com.telredex.packet.pts.ThemeItem;

public class SimpleThemeListFragment extends BaseFragment implements IThumbItemClickListener {
    private String mServerType;
    private ObsRecyclerView mRecyclerView;
    private View view;
    private ThemeItem[] themeList;
    private TextView title;
    private String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's own layout params are not applied against any
        // container.
        view = inflater.inflate(R.layout.fragment_addmore_layout, null);

        Bundle bundle = getArguments();
        if(bundle != null) {
            mServerType = bundle.getString( "serverType" );
            themeList = (ThemeItem[])bundle.getSerializable("theme");
            // mTitle is set only when arguments exist; otherwise it stays null, and TextView shows
            // null as empty text.
            mTitle = ServerTypeNameMatcher.getThemeName(getActivity(), mServerType);
        }


        title = (TextView) view.findViewById(R.id.title);
        title.setText(mTitle);

        mRecyclerView = (ObsRecyclerView) view.findViewById(R.id.recycler);

        MainFragmentManager mainFragmentManager = new MainFragmentManager();

        // The number of grid columns depends on the server type; a null type is passed through as
        // is.
        GridLayoutManager screenManager = new GridLayoutManager(getActivity(), mainFragmentManager.getNumberColumns(mServerType));
        mRecyclerView.setLayoutManager(screenManager);

        // Tells RecyclerView that adapter changes will not resize the view itself, so it can skip
        // re-measuring on updates.
        mRecyclerView.setHasFixedSize(true);

        if(themeList!=null){
            setCommonAdapter(mRecyclerView,themeList,null, new ISendThemeListener() {
                @Override
                public void onSendTheme(ThemeItem[] themeItems, ThemeItem themeItem, int position) {
                    Intent intent;
                    // The tapped item's serverType must be non-null, since the first check calls
                    // equals on it. bg, ktp, fb_cover, bg_maker and ktp_bg open the wallpaper
                    // detail with THEME_ITEM and SERVER_TYPE. pack opens the package detail with
                    // only themeId. gif_wallpaper opens the GIF detail, diy_case opens the phone
                    // case detail, and every other type opens the common detail.
                    if (themeItem.serverType.equals("bg") || themeItem.serverType.equals("ktp") || themeItem.serverType.equals("fb_cover") || "bg_maker".equals(themeItem.serverType) || "ktp_bg".equals(themeItem.serverType) ){
                        intent = new Intent(getActivity(), WallPaperDetailActivity_new.class);
                        intent.putExtra("THEME_ITEM", themeItem);
                        intent.putExtra("SERVER_TYPE",themeItem.serverType);
                    } else if (themeItem.serverType.equals("pack")) {
                        intent = new Intent(getActivity(), PackageDetailActivity.class);
                        intent.putExtra("themeId",themeItem.id);
                    } else if (themeItem.serverType.equals("gif_wallpaper")) {
                        intent = new Intent(getActivity(), GIFDetailActivity.class);
                        intent.putExtra("THEME_ITEM", themeItem);
                    } else if ( themeItem.serverType.equals( "diy_case" )){
                        intent = new Intent( getActivity(), PhoneCaseDetailActivity.class );
                        intent.putExtra( "THEME_ITEM", themeItem );
                    } else {
                        intent = new Intent(getActivity(), CommonDetailActivity_new.class);
                        intent.putExtra("THEME_ITEM", themeItem);
                    }
                    // Started through the host activity, so each detail screen opens as a new
                    // activity on top of it.
                    getActivity().startActivity(intent);
                }

                @Override
                public void onLikeTheme(ThemeItem themeItem) {

                }
            });
        }



        return view;
    }
    @Override
    public void onMoveInnerFragment(String id) {

    }

    @Override
    public void onThumbClicked(ThemeItem themeItem, String prevSortType, int position, ThemeItem[] themeItems) {

    }
}
