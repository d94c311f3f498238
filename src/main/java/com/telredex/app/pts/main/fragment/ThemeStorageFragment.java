/*
 * Storage menu screen: onCreateView inflates the layout, routes five entries to this fragment's
 * onClick and adds a TitleBar whose left action goes back. onClick opens the favorite list, the
 * paid list, or NegaMakeBG in mode 0, 1 or 3. Before opening a maker mode it saves that entry's
 * boolean preference as true if it is not already true, checked through the matching getter.
 */
package com.telredex.app.pts.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.favorite.FavoriteCategoryList;
import com.telredex.app.pts.favorite.PaidThemeList;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.mypage.NegaMakeBG;
import com.telredex.app.pts.util.Pref;

public class ThemeStorageFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Layout inflated in onCreateView.
	 */
	private final int resource = R.layout.view_theme_storage_layout;
    private View view;

    private FrameLayout mTitleBarLayout;
    private TitleBar mTitleBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view = inflater.inflate(resource, container, false);

        view.findViewById(R.id.nega_upload_bg).setOnClickListener(this);
        view.findViewById(R.id.nega_make_bg).setOnClickListener(this);
        view.findViewById(R.id.nega_make_kakao).setOnClickListener(this);
        view.findViewById(R.id.like_theme_layout).setOnClickListener(this);
        view.findViewById(R.id.buy_kongal_theme_layout).setOnClickListener(this);

        // The title bar is built in code and added to the title_layout frame, not declared in the
        // layout.
        mTitleBar = new TitleBar( getActivity() );
        mTitleBar.setTitleName( getString( R.string.theme_storage ));
        mTitleBar.showLine();
        mTitleBar.setTitleBarListener( new TitleBar.ITitleBarListener() {

            @Override
            public void onRightAction() {

            }

            @Override
            public void onLeftAction() {
                // Only the left action does anything; the right action is empty.
                getActivity().onBackPressed();

            }
        });

        mTitleBarLayout = (FrameLayout) view.findViewById( R.id.title_layout );
        mTitleBarLayout.addView( mTitleBar );
        return view;
    }
	
	
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.like_theme_layout:{
                //start FavoriteCategoryList
                startFragment( FavoriteCategoryList.class, null );
                break;
            }

            case R.id.buy_kongal_theme_layout:{
                //start PaidThemeList
                startFragment(PaidThemeList.class, null);
                break;
            }
            case R.id.nega_make_bg:{

                // The first tap saves this flag as true; later taps read true and skip the save.
                if (!getnewImage()){
                    Pref.save(getActivity(), "pref_str_maker_wallpaper", true);
                }

                Bundle bundle = new Bundle();
                // The type value picks NegaMakeBG's mode: 0 here, 1 for the second maker entry and
                // 3 for upload.
                bundle.putInt("type", 0);
                startFragment(NegaMakeBG.class, bundle);
                break;
            }
            case R.id.nega_make_kakao:{
                // Same first-tap flag as the background maker, but under its own key.
                if (!getThemeNewImage()){
                    Pref.save(getActivity(), "pref_str_theme_maker_wallpaper", true);
                }

                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                startFragment(NegaMakeBG.class, bundle);
                break;
            }
            case R.id.nega_upload_bg:{
                // Sets the upload entry's own flag, kept separate from the two maker flags.
                if (!getUploadNewImage()){
                    Pref.save(getActivity(), "pref_str_theme_upload_wallpaper", true);
                }
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                startFragment(NegaMakeBG.class, bundle);
                break;

            }
        }
    }

    public boolean getThemeNewImage(){
        // The result is cast to Boolean and unboxed, so Pref.load must return a non-null Boolean
        // or a NullPointerException is thrown.
        return (Boolean)Pref.load(getActivity(), "pref_str_theme_maker_wallpaper");
    }

    public boolean getUploadNewImage(){
        // Reads the upload flag that onClick sets for nega_upload_bg.
        return (Boolean)Pref.load(getActivity(), "pref_str_theme_upload_wallpaper");
    }

    public boolean getnewImage(){
        // Reads the background maker flag that onClick sets for nega_make_bg.
        return (Boolean)Pref.load(getActivity(), "pref_str_maker_wallpaper");
    }

}
