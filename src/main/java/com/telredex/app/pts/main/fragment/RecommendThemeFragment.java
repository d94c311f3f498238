/*
 * Renders server recommendations beneath a collapsible header: the scroll view reports to this
 * fragment's scroll callbacks, a header view is sized by MainFragmentManager for the server type,
 * and scroll positions are forwarded to an IUpdateSpaceListener. Loader 901 delivers a
 * ThemeRecommendList, which setRecommendView turns into sections of three thumbnails each, with a
 * native ad inserted before the third section. A position recorded through
 * updateFlexibleSpace(int) is reapplied by mScrollHandler shortly after the content loads. Clicks
 * go to an IRecommendMoreListener when one is set; otherwise they open AddMoreFragment or a detail
 * activity.
 */
package com.telredex.app.pts.main.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.activity.CommonDetailActivity_new;
import com.telredex.app.pts.main.ads.FacebookNativeExpress;
import com.telredex.app.pts.main.interfaces.IRecommendMoreListener;
import com.telredex.app.pts.main.interfaces.IUpdateSpaceListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.scrollview.FlexibleSpaceWithImageBaseFragment;
import com.telredex.app.pts.main.scrollview.ObservableScrollView;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.main.scrollview.ScrollUtils;
import com.telredex.app.pts.main.wallpaper.activity.WallPaperDetailActivity_new;
import com.telredex.app.pts.util.Analytics;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.ThemeItemClass;
import com.telredex.packet.pts.RecommendItem;
import com.telredex.packet.pts.Result.ThemeRecommendList;

import java.net.URLEncoder;

import org.apache.commons.io.FilenameUtils;

public class RecommendThemeFragment extends FlexibleSpaceWithImageBaseFragment<ObservableScrollView> {

    private View view;
    private final int resource = R.layout.fragment_recommend_layout;
    /**
     * Section height is the screen width scaled by 395/720.
     */
    private int BG_WIDTH = 720;
    private int BG_HEIGHT = 395;

    private ThemeItemClass themeClass;

    private ObservableScrollView mScrollView;
    private LinearLayout mLinearLayout;

    private DisplayMetrics mDisplayMetrics;

    private ThemeRecommendList mRecommendItem;

    /**
     * Values are in dp and are converted with pxFromDp.
     */
    private int DEFAULT_MARGINE_W = 8;
    private int DEFAULT_MARGINE_H = 6;

    private Bundle mBundle;

    /**
     * Last position passed in through updateFlexibleSpace(int); zero means nothing is restored
     * after loading.
     */
    private int mCurrentScrollPosition = 0;

    private IUpdateSpaceListener mListener;
    /**
     * Request codes passed as the first argument of onMore: ADD_MORE for a section's more control,
     * ADD_THUBM for a thumbnail.
     */
    public static final int ADD_MORE = 444;
    public static final int ADD_THUBM = 445;

    private IRecommendMoreListener iRecommendListener;
    /**
     * When set, clicks are delegated to this listener instead of navigating from here.
     */
    public void setIRecommendMoreListener(IRecommendMoreListener listener) {
        iRecommendListener = listener;
    }

    /**
     * Receives each position passed to updateFlexibleSpace(int, View); while it is null those
     * calls do nothing.
     */
    public void setOnIUpdateListener(IUpdateSpaceListener listener) {
        mListener = listener;
    }

    @Override
    public void adjustScroll(int scrollPosition) {
    }

    @Override
    public void onDiffYFromTopPosition(float diffY) {

    }

    private String mServerType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the width-based sizing in addThemeItems.
        mDisplayMetrics = getActivity().getResources().getDisplayMetrics();

        mBundle = getArguments();

        if(mBundle != null) {
            mServerType = mBundle.getString("SERVER_TYPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(resource, container, false);

        mScrollView = (ObservableScrollView) view.findViewById(R.id.scroll);
        // Touch interception is handed to this fragment's own root view.
        mScrollView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));
        Bundle args = getArguments();
        // ARG_SCROLL_Y restores a starting offset: the scroll itself waits for the first global
        // layout, when the content has height, while the listener is told the position
        // immediately.
        if (args != null && args.containsKey("ARG_SCROLL_Y")) {
            final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
            ScrollUtils.addOnGlobalLayoutListener(mScrollView, new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(0, scrollY);
                }
            });
            updateFlexibleSpace(scrollY, view);
        } else {
            updateFlexibleSpace(0, view);
        }

        // Scroll events from the view now reach this fragment's callbacks.
        mScrollView.setScrollViewCallbacks(this);

        mLinearLayout = (LinearLayout)view.findViewById(R.id.recommend_layout);

        // mServerType from onCreate selects the header height; the header view is set to that
        // height so the first section starts below the header's space.
        mFlexibleSpaceHeight = new MainFragmentManager().getHeaderViewSpaceSize(getActivity(), mServerType);

        View headerView = view.findViewById(R.id.view_header);
        LinearLayout.LayoutParams headerParam = (LinearLayout.LayoutParams)headerView.getLayoutParams();
        headerParam.height = mFlexibleSpaceHeight;
        headerView.setLayoutParams(headerParam);

        // 901 is the only loader id onLoadFinished renders.
        onRequestLoader(false, 901, mServerType);

        return view;
    }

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
        // Any exception while handling the result is swallowed.
        try{
            if(d == null )
                return;

            int loaderID = loader.getId();

            try{
                // Only the fragment's loader manager drops the loader, so the next initLoader with
                // 901 loads again.
                getLoaderManager().destroyLoader(loader.getId());

            }catch (Exception e){
            }
            if(loaderID ==  901) {
                mRecommendItem = (ThemeRecommendList)d;
                setRecommendView(mRecommendItem);
            }

            // Reapplies a recorded position after 50 ms, giving the newly added sections time to
            // lay out so the offset can be reached.
            if(mCurrentScrollPosition != 0) {
                mScrollHandler.sendEmptyMessageDelayed(0, 50);
            }
        }catch (Exception e){

        }
    }

    private Handler mScrollHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Scrolls to the recorded offset and forwards it to the listener through
            // updateFlexibleSpace(int, View).
            mScrollView.setScrollY(mCurrentScrollPosition);
            updateFlexibleSpace(mCurrentScrollPosition, view);

            return false;
        }
    });

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, int authenticity) {
        Log.d("tag", "onScroll Changed " + scrollY);
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollState) {

    }

    @Override
    public void onActionDown(int position) {

    }

    @Override
    public void updateFlexibleSpace(int scrollPosition) {
        // Only records the position; it takes effect when mScrollHandler runs after the next load.
        mCurrentScrollPosition = scrollPosition;
    }

    @Override
    protected void updateFlexibleSpace(int scrollPosition, View view){
        // Pass the scroll position on to the listener
        ObservableScrollView listView = (ObservableScrollView)view.findViewById(R.id.scroll);

        if(mListener != null){
            mListener.setOnIUpdateSpace(scrollPosition, listView);
        }
    }

    public void setRecommendView(ThemeRecommendList item){
        try {
            // Earlier sections are cleared so a repeated load replaces them instead of appending.
            mLinearLayout.removeAllViews();

            boolean isNativeAdded = false;
            int itemCount = 0;
            for (RecommendItem mItem : item.recommendItem) {

                // itemCount counts only sections actually added, so the ad goes just before the
                // third: four sections give section, section, ad, section, section, while two or
                // fewer sections get no ad.
                if(isNativeAdded == false && itemCount == 2 ){
                    View nativeAdView = getAdNativeExpressView();
                    mLinearLayout.addView(nativeAdView);
                    isNativeAdded = true;
                }

                View view = getRecommendView(mItem);
                if(view != null) {
                    mLinearLayout.addView(view);
                    // The first section's title_line is made INVISIBLE, so its space stays in the
                    // layout.
                    if(itemCount == 0) {
                        View lineView = view.findViewById(R.id.title_line);
                        lineView.setVisibility(View.INVISIBLE);
                    }
                    itemCount++;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects mRecommendItem.item to hold at least three entries with non-null serverType; an
     * exception propagates to setRecommendView's catch and ends rendering there.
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

            // Background types show no caption.
            if(mRecommendItem.item[i].serverType.equals("bg") || mRecommendItem.item[i].serverType.equals("bg_maker") || mRecommendItem.item[i].serverType.equals("ktp_bg") ){
                txt_theme.setVisibility(View.GONE);
            }

            if (mRecommendItem.item[i].title != null ) {
                txt_theme.setText(mRecommendItem.item[i].title);
            }

            LinearLayout mLayout = (LinearLayout) recommendView.findViewById(R.id.layout_themeitem);
            mLayout.addView(gv);

            // Example at 1080 px width and density 3: layout_h = 592, bg_h = 592-36 = 556, bg_w =
            // 333, margine_h = 18, w_gap = (1080-48-999)/2 = 16.
            int layout_h = (int)((float)mDisplayMetrics.widthPixels * BG_HEIGHT / BG_WIDTH);
            int bg_h = layout_h - defaultMargineH*2;
            int bg_w =(bg_h * 3 ) / 5;
            int margine_h = layout_h - bg_h;
            if(margine_h < 0){
                margine_h = 0;
            }else{
                margine_h = margine_h / 2;
            }


            // The first thumbnail takes this gap on its right and the third on both sides, so the
            // row holds three thumbnails and three gaps.
            int w_gap = (mDisplayMetrics.widthPixels - defaultMargineW*2 - (bg_w*3))/2;

            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(bg_w, bg_h);
            mParams.setMargins(0,0,0,0);

            if( i == 0){
                mParams.setMargins(0,0,w_gap,0);
            }else if(i == 1){
            }else if(i == 2){
                mParams.setMargins(w_gap,0,w_gap,0);
            }

            thumb.setLayoutParams(mParams);
            thumb.setBackgroundResource(R.drawable.image_border);

            // Icon styles show image1Url instead of thumbUrl.
            if(mRecommendItem.item[i].serverType.equals("pts_iconstyle"))
            {
                setThemeThumbImage(gv, thumb, mRecommendItem.item[i].image1Url);
            }else{
                setThemeThumbImage(gv, thumb, mRecommendItem.item[i].thumbUrl);
            }

            themeClass = new ThemeItemClass();
            themeClass.item = mRecommendItem.item[i];
            themeClass.items = mRecommendItem.item;
            // Replaces the RecommendItem tag set above; the thumb case of the click listener
            // relies on this ThemeItemClass.
            thumb.setTag(themeClass);
            mLayout.setPadding(defaultMargineW,margine_h,defaultMargineW,margine_h);
        }
    }


    private void setThemeThumbImage(final View view, final ImageView thumb,  String url){

        try{
            String path = FilenameUtils.getFullPath(url);
            String name = FilenameUtils.getName(url);
            // Only the file name is encoded, and '+' becomes %20, so "my theme.png" turns into
            // "my%20theme.png".
            String encodeName = URLEncoder.encode(name, "utf-8").replace("+", "%20");

            url = path + encodeName;
            ImageManager3.getInstance(getActivity()).loadImage(url, true, new ImageManager3.OnloadImageCompleteListener() {
                @Override
                public void onLoadImageComplete(Bitmap bitmap) {
                    // A null bitmap leaves the thumbnail and its item view unchanged.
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

    public float pxFromDp(final float dp) {
        // For example 6 dp at density 3.0 gives 18 px.
        return dp * getActivity().getResources().getDisplayMetrics().density;
    }

    private View.OnClickListener mAddViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            final int id = view.getId();
            switch (id) {

                case R.id.layout_more:

                    // The event is logged before the click is routed, whether or not a listener is
                    // set.
                    Analytics.send(getActivity(), "recommand_item_more", mServerType);

                    RecommendItem mRecommendItem = (RecommendItem)view.getTag();

                    if(iRecommendListener != null) {
                        // Only the RecommendItem is passed; the item-array and item arguments stay
                        // null.
                        iRecommendListener.onMore(ADD_MORE, mRecommendItem, null, null);
                    }else{
                        Bundle args = new Bundle();
                        args.putInt("TYPE", 0);
                        args.putSerializable("RECOMMEND_ITEM", mRecommendItem);
                        // SERVER_TYPE is taken from the section's first item, and TYPE is fixed at
                        // 0.
                        args.putString("SERVER_TYPE", mRecommendItem.item[0].serverType);
                        args.putString("TITLE", mRecommendItem.title);

                        startFragment(AddMoreFragment.class, args);
                    }
                    break;
                case R.id.thumb:
                    // Tag set in addThemeItems, holding the tapped item and its section's full
                    // item array.
                    final ThemeItemClass mClass = (ThemeItemClass)view.getTag();

                    if(iRecommendListener != null)
                    {
                        iRecommendListener.onMore(ADD_THUBM, null , mClass.items, mClass.item);
                    }else{
                        // The bg, ktp, fb_cover, bg_maker and ktp_bg types open the wallpaper
                        // detail screen; any other type opens the common detail screen, and both
                        // receive the item and its server type as extras.
                        if (mClass.item.serverType.equals("bg") || mClass.item.serverType.equals("ktp") || mClass.item.serverType.equals("fb_cover") || mClass.item.serverType.equals("bg_maker") || mClass.item.serverType.equals("ktp_bg")) {

                            Intent mWallpaperIntent = new Intent(getActivity(), WallPaperDetailActivity_new.class);
                            mWallpaperIntent.putExtra("THEME_ITEM", mClass.item);
                            mWallpaperIntent.putExtra("SERVER_TYPE", mClass.item.serverType);
                            startActivity(mWallpaperIntent);
                        } else {

                            Intent mDetailIntent = new Intent(getActivity(), CommonDetailActivity_new.class);
                            mDetailIntent.putExtra("THEME_ITEM", mClass.item);
                            mDetailIntent.putExtra("SERVER_TYPE", mClass.item.serverType);

                            startActivity(mDetailIntent);
                        }
                    }
                    break;
            }
        }
    };


    private View getAdNativeExpressView(){
        View nativeView = LayoutInflater.from(getContext()).inflate(R.layout.view_nativead_theme_recommand, null);
        // The ad helper is given the layout_adview container and is not kept here; the returned
        // view is the one holding that container.
        new FacebookNativeExpress(getContext(), FacebookNativeExpress.TYPE_THEME_RECOMMAND,  (RelativeLayout)nativeView.findViewById(R.id.layout_adview));

        return nativeView;
    }

    public View getRecommendView(RecommendItem item){
        // Inflated without a parent; setRecommendView attaches it.
        View recommendView = LayoutInflater.from(getActivity()).inflate(R.layout.magazine_item, null);

        if(item.title != null){
            ((TextView)recommendView.findViewById(R.id.title)).setText(item.title);
        }
        recommendView.findViewById(R.id.subtitle).setVisibility(View.GONE);

        recommendView.findViewById(R.id.layout_more).setOnClickListener(mAddViewClickListener);
        // The section's RecommendItem is stored as the more control's tag, and the layout_more
        // case reads it back.
        recommendView.findViewById(R.id.layout_more).setTag(item);

        addThemeItems(recommendView, item);

        return recommendView;
    }
}
