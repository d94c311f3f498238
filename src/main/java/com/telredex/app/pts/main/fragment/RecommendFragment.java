/*
 * Shows server-supplied recommendations as a vertical list of sections, each with a title, a
 * "more" control and a row of three thumbnails. onCreate reads SERVER_TYPE from the arguments,
 * onCreateView starts loader 901 with it, and onLoadFinished passes the ThemeRecommendList result
 * to setRecommendView. setRecommendView builds one section per RecommendItem through
 * getRecommendView and addThemeItems. Thumbnail sizes are derived from the screen width, and
 * images arrive asynchronously through ImageManager3. The click listener reads back the tags those
 * methods set on the views.
 */
package com.telredex.app.pts.main.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.scrollview.ObservableScrollView;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.ThemeItemClass;
import com.telredex.packet.pts.RecommendItem;
import com.telredex.packet.pts.Result.ThemeRecommendList;

import java.net.URLEncoder;

import org.apache.commons.io.FilenameUtils;

public class RecommendFragment extends BaseFragment{

    private View view;
    private final int resource = R.layout.fragment_recommend_theme_layout;
    /**
     * Section height is the screen width scaled by 395/720; see the worked example in
     * addThemeItems.
     */
    private int BG_WIDTH = 720;
    private int BG_HEIGHT = 395;

    private ThemeItemClass themeClass;

    private ObservableScrollView mScrollView;
    private LinearLayout mLinearLayout;

    private String mServerType;

    private DisplayMetrics mDisplayMetrics;

    private ThemeRecommendList mRecommendItem;

    /**
     * Values are in dp and are converted to pixels with pxFromDp: 8 horizontally, 6 vertically.
     */
    private int DEFAULT_MARGINE_W = 8;
    private int DEFAULT_MARGINE_H = 6;

    private Bundle mBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once because addThemeItems reads widthPixels for every thumbnail.
        mDisplayMetrics = getActivity().getResources().getDisplayMetrics();

        mBundle = getArguments();

        if(mBundle != null) {
            // Without arguments mServerType stays null and is still passed on to the loader.
            mServerType = mBundle.getString("SERVER_TYPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(resource, container, false);
        final Activity activity = getActivity();

        mScrollView = (ObservableScrollView) view.findViewById(R.id.scroll);
        // Touch interception is handed to the activity's container view rather than to this
        // fragment's own views.
        mScrollView.setTouchInterceptionViewGroup((ViewGroup) activity.findViewById(R.id.container));

        mLinearLayout = (LinearLayout)view.findViewById(R.id.recommend_layout);

        // 901 is the only loader id that onLoadFinished acts on.
        onRequestLoader(false, 901, mServerType);

        return view;
    }

    /**
     * When mIsProgress is true nothing is requested; otherwise initLoader reuses a live loader
     * with this id or creates one through onCreateLoader, which reads SERVER_TYPE back out of the
     * bundle.
     */
    public void onRequestLoader(boolean mIsProgress, final int loaderID, String type) {
        if(mIsProgress) {
            return;
        } else {
            Bundle b = new Bundle();
            b.putString("SERVER_TYPE" , type);
            // Prepare the loader.  Either re-connect with an existing one, or start a new one.
            getLoaderManager().initLoader(loaderID, b, this);

        }
    }

    @Override
    public Loader<Object> onCreateLoader(int loaderID, Bundle b) {
        CommonLoader loader = new CommonLoader(getActivity(),loaderID, b.getString("SERVER_TYPE"));
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object d) {
        // A null result adds nothing and leaves the loader registered.
        if(d == null )
            return;

        int loaderID = loader.getId();

        try{
            // The loader is dropped from both the activity's and the fragment's managers, with
            // failures ignored, so a later onRequestLoader with the same id starts a fresh load.
            getActivity().getLoaderManager().destroyLoader(loader.getId());
            getLoaderManager().destroyLoader(loader.getId());

        }catch (Exception e){
        }
        if(loaderID ==  901) {
            mRecommendItem = (ThemeRecommendList)d;
            setRecommendView(mRecommendItem);
        }
    }


    /**
     * Appends without clearing mLinearLayout, so each finished load adds its sections below any
     * already shown; an exception from any section stops the loop and keeps the sections added
     * before it.
     */
    public void setRecommendView(ThemeRecommendList item){
        try {

            for (RecommendItem mItem : item.recommendItem) {

                View view = getRecommendView(mItem);
                if(view != null)
                    mLinearLayout.addView(view);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getRecommendView(RecommendItem item){
        // Inflated without a parent; setRecommendView attaches it.
        View recommendView = LayoutInflater.from(getActivity()).inflate(R.layout.magazine_item, null);

        if(item.title != null){
            ((TextView)recommendView.findViewById(R.id.title)).setText(item.title);
        }
        recommendView.findViewById(R.id.subtitle).setVisibility(View.GONE);

        recommendView.findViewById(R.id.layout_more).setOnClickListener(mAddViewClickListener);
        // The section's RecommendItem is stored as the more control's tag for the click listener.
        recommendView.findViewById(R.id.layout_more).setTag(item);

        addThemeItems(recommendView, item);

        return recommendView;
    }

    private View.OnClickListener mAddViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            final int id = view.getId();
            switch (id) {

                case R.id.layout_more:
                    RecommendItem mRecommendItem = (RecommendItem)view.getTag();


                    break;
                case R.id.thumb:
                    final ThemeItemClass mClass = (ThemeItemClass)view.getTag();
                    break;
            }
        }
    };

    /**
     * Expects mRecommendItem.item to hold at least three entries with non-null serverType, and
     * adds exactly three thumbnails to the section's layout_themeitem row.
     */
    public void addThemeItems(View recommendView, RecommendItem mRecommendItem){

        for(int i = 0; i < 3;i++) {
            View gv = LayoutInflater.from(getActivity()).inflate(R.layout.magazine_theme_item, null);
            ImageView thumb = (ImageView) gv.findViewById(R.id.thumb);
            thumb.setOnClickListener(mAddViewClickListener);
            thumb.setTag(mRecommendItem);
            thumb.setScaleType(ImageView.ScaleType.FIT_XY);

            TextView txt_theme = (TextView)gv.findViewById(R.id.txt_theme);

            int phoneW = mDisplayMetrics.widthPixels;
            int phoneH = mDisplayMetrics.heightPixels;

            int defaultMargineW = (int)pxFromDp(DEFAULT_MARGINE_W);
            int defaultMargineH = (int)pxFromDp(DEFAULT_MARGINE_H);

            // Background types show no caption under the thumbnail.
            if(mRecommendItem.item[i].serverType.equals("bg") || mRecommendItem.item[i].serverType.equals("bg_maker") || mRecommendItem.item[i].serverType.equals("ktp_bg") ){
                txt_theme.setVisibility(View.GONE);
            }

            if (mRecommendItem.item[i].title != null ) {
                txt_theme.setText(mRecommendItem.item[i].title);
            }

            LinearLayout mLayout = (LinearLayout) recommendView.findViewById(R.id.layout_themeitem);
            mLayout.addView(gv);

            // Example with a 1080 px wide screen at density 3: margins are 24 and 18 px, layout_h
            // = 1080*395/720 = 592, bg_h = 592-36 = 556, bg_w = 556*3/5 = 333 (a 3:5 portrait
            // tile), margine_h = 36/2 = 18 and w_gap = (1080-48-999)/2 = 16.
            int layout_h = (int)((float)mDisplayMetrics.widthPixels * BG_HEIGHT / BG_WIDTH);
            int bg_h = layout_h - defaultMargineH*2;
            int bg_w =(bg_h * 3 ) / 5;
            int margine_h = layout_h - bg_h;
            if(margine_h < 0){
                margine_h = 0;
            }else{
                margine_h = margine_h / 2;
            }


            // Half of the width left after the side padding and three thumbnails; it goes right of
            // the first thumbnail and left of the third, so the middle one sits between two gaps.
            int w_gap = (mDisplayMetrics.widthPixels - defaultMargineW*2 - (bg_w*3))/2;

            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(bg_w, bg_h);
            mParams.setMargins(0,0,0,0);

            if( i == 0){
                mParams.setMargins(0,0,w_gap,0);
            }else if(i == 1){
            }else if(i == 2){
                mParams.setMargins(w_gap,0,0,0);
            }

            thumb.setLayoutParams(mParams);
            thumb.setBackgroundResource(R.drawable.image_border);

            if(mRecommendItem.item[i].serverType.equals("pts_iconstyle"))
            {
                // Icon styles show image1Url instead of thumbUrl.
                setThemeThumbImage(gv, thumb, mRecommendItem.item[i].image1Url);
            }else{
                setThemeThumbImage(gv, thumb, mRecommendItem.item[i].thumbUrl);
            }

            themeClass = new ThemeItemClass();
            themeClass.item = mRecommendItem.item[i];
            themeClass.items = mRecommendItem.item;
            // Replaces the RecommendItem tag set above, so a thumbnail click sees a ThemeItemClass
            // holding the tapped item and all its siblings.
            thumb.setTag(themeClass);
            mLayout.setPadding(defaultMargineW,margine_h,defaultMargineW,margine_h);
        }
    }

    private void setThemeThumbImage(final View view, final ImageView thumb,  String url){

        try{
            String path = FilenameUtils.getFullPath(url);
            String name = FilenameUtils.getName(url);
            // Only the file name is encoded; URLEncoder turns spaces into '+', which is swapped
            // for %20, so "my theme.png" becomes "my%20theme.png".
            String encodeName = URLEncoder.encode(name, "utf-8").replace("+", "%20");

            url = path + encodeName;
            ImageManager3.getInstance(getActivity()).loadImage(url, true, new ImageManager3.OnloadImageCompleteListener() {
                @Override
                public void onLoadImageComplete(Bitmap bitmap) {
                    // A null bitmap leaves both the thumbnail and its item view as they were.
                    if(bitmap != null){
                        try {
                            thumb.setImageBitmap(bitmap);
                            view.setVisibility(View.VISIBLE);
                        }catch(Exception e){
                        }
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * For example 8 dp at density 2.0 gives 16 px; callers truncate the result to int.
     */
    public float pxFromDp(final float dp) {
        return dp * getActivity().getResources().getDisplayMetrics().density;
    }
}
