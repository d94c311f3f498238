/*
 * Binds an array of CollectionBannerItem banners into a RecyclerView grid of two or three columns,
 * chosen by the constructor's column argument. Each holder is sized once, when it is created, from
 * the screen width and the first item's banner_type, so all cells share one size. onBindViewHolder
 * then pads the cell by its column, loads the image through ImageManager3, and shows either the
 * posting layout (title plus two labels) or the thumbnail layout. Clicks report the item to an
 * optional ISendBannerListener and, when the context is a PhoneThemeShopMainActivity, follow the
 * item's link_type to a fragment, a URI or the browser.
 */
package com.telredex.app.pts.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.PhoneThemeShopMainActivity;
import com.telredex.app.pts.main.fragment.ThemeSearchFragment;
import com.telredex.app.pts.main.interfaces.ISendBannerListener;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.ServerRequestType;
import com.telredex.app.pts.util.ServerTypeNameMatcher;
import com.telredex.app.pts.viewhelper.FadeImageView;
import com.telredex.packet.pts.CollectionBannerItem;

public class ThemeTagRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_ITEM=3;

    private ISendBannerListener mIsendThemeListener;
    /**
     * Outer margin in dp, passed to DisplayHelper.PxFromDp and kept as mGabTop; used as the left
     * and right padding of the outermost columns.
     */
    private float DEFAULT_MARGIN_TOP=12.33f;
    /**
     * Gap between neighbouring images in dp, passed to DisplayHelper.PxFromDp and kept as
     * mGabImage.
     */
    private float DEFAULT_MARGIN_IMAGE_GAB=6.67f;
    private DisplayMetrics mDisplayMetrics;
    private float mWidth;
    private float mHeight;
    private int mGabTop, mGabImage;
    private Context mContext;
    private int mColumn;
    private CollectionBannerItem[] mThemeItems;
    private LayoutInflater mInflater;
    private boolean is3Array= false;
    private String mServerType;
    private boolean isPostingData=false;

    public ThemeTagRecyclerAdapter(Context context, CollectionBannerItem[]  themes, int column) {
        this.mContext = context;
        this.mThemeItems = themes;

        // Only 2 and 3 are recognised; any other column count leaves is3Array false and so gets
        // the two-column layout.
        if( column == 2 ) {
            is3Array = false;
        }
        else if( column == 3 ) {
            is3Array = true;
        }

        mInflater = LayoutInflater.from(mContext);
    }

    public void setISendBannerListener(ISendBannerListener aListener) {
        mIsendThemeListener = aListener;
    }

    /**
     * Sizes a thumbnail from the screen width and the first item's banner_type. The params are
     * RelativeLayout ones, so aTarget's parent must be a RelativeLayout. In three-column mode any
     * banner_type other than small is sized like tag.
     */
    public void initUI(ImageView aTarget )
    {
            // Gaps are recomputed on every call, and onBindViewHolder reads them later for
            // padding, so a holder must be created before any bind uses mGabTop or mGabImage.
            mDisplayMetrics = mContext.getResources().getDisplayMetrics();
            RelativeLayout.LayoutParams aLPL = null;

            aTarget.setBackgroundResource(R.drawable.image_border);

            mGabTop = DisplayHelper.PxFromDp( mContext, DEFAULT_MARGIN_TOP );
            mGabImage = DisplayHelper.PxFromDp( mContext, DEFAULT_MARGIN_IMAGE_GAB );

        // Reads item 0, so the array must be non-empty; getItemCount returns 0 otherwise, so
        // RecyclerView never creates a holder for a null or empty array.
        mServerType = mThemeItems[0].servertype;
        String banner_type = mThemeItems[0].banner_type;

        if( is3Array ) {
                if ( "small".equalsIgnoreCase(banner_type)) {
                    // Float division keeps the fraction. For example, with widthPixels 1080,
                    // mGabImage 20 and mGabTop 37: (1080 - 40 - 74) / 3.0 = 322.0 wide and 322 /
                    // 33 * 23 ≈ 224.4, cast to 224 high.
                    mWidth = ( mDisplayMetrics.widthPixels - mGabImage*2 - mGabTop*2 ) / 3.0f;
                    mHeight = (mWidth / 33.0f) * 23;
                    aLPL = new RelativeLayout.LayoutParams((int) mWidth, (int) mHeight);
                    aLPL.setMargins(0, 0, 0, 0);
                }
                else {
                    // The whole expression is int, so the division by 3 truncates before the
                    // result is stored as a float. With the same numbers this gives 322 wide and
                    // 322 * 320 / 509 ≈ 202.4, cast to 202 high.
                    mWidth = (mDisplayMetrics.widthPixels - mGabImage*2 - mGabTop*2 ) / 3;
                    mHeight = (mWidth * 320) / 509;
                    aLPL = new RelativeLayout.LayoutParams((int) mWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    aLPL.setMargins(0, 0, 0, 0);
                    aLPL.width = (int) mWidth;
                    aLPL.height= (int) mHeight;
                    aTarget.setBackgroundResource(R.drawable.image_border);

                }
        }
        else {

                if ( "posting".equalsIgnoreCase(banner_type)) {
                    // Two columns share one inner gap. Example: (1080 - 74 - 20) / 2 = 493 wide
                    // and 493 * 580 / 509 ≈ 561.8, cast to 561 high, a taller card than the
                    // 320/509 ratio.
                    mWidth = (mDisplayMetrics.widthPixels - mGabTop*2 - mGabImage) / 2;
                    mHeight = (mWidth * 580) / 509;
                    aLPL = new RelativeLayout.LayoutParams((int) mWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    aLPL.setMargins(0, 0, 0, 0);
                    aLPL.width = (int) mWidth;
                    aLPL.height= (int) mHeight;
                    aTarget.setBackgroundResource(R.drawable.image_border);
                }
                else if( "small".equalsIgnoreCase(banner_type)){
                    // Same width as posting with the wide ratio: 493 * 320 / 509 ≈ 309.9, cast to
                    // 309. The MATCH_PARENT width is replaced by the explicit width two lines
                    // below.
                    mWidth = (mDisplayMetrics.widthPixels - mGabTop*2 - mGabImage) / 2;
                    mHeight = (mWidth * 320) / 509;
                    aLPL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    aLPL.setMargins(0, 0, 0, 0);
                    aLPL.width = (int) mWidth;
                    aLPL.height= (int) mHeight;
                    aTarget.setBackgroundResource(R.drawable.image_border);
                }
                else {
                    // Two-column items that are neither posting nor small get the three-column
                    // width, so they come out narrower than their cell.
                    mWidth = (mDisplayMetrics.widthPixels - mGabImage*2 - mGabTop*2 ) / 3;
                    mHeight = (mWidth * 320) / 509;
                    aLPL = new RelativeLayout.LayoutParams((int) mWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    aLPL.setMargins(0, 0, 0, 0);
                    aLPL.width = (int) mWidth;
                    aLPL.height= (int) mHeight;
                    aTarget.setBackgroundResource(R.drawable.image_border);
                }
        }

            // One pixel of padding leaves the image_border background visible around the image.
            aTarget.setPadding(1,1,1,1);
            aTarget.setLayoutParams(aLPL);
    }

    /**
     * Gives the same size as the two-column posting case in initUI, but with LinearLayout params,
     * so the posting image's parent must be a LinearLayout.
     */
    public void initPostingUI(ImageView aTarget ) {
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        mGabTop = DisplayHelper.PxFromDp( mContext, DEFAULT_MARGIN_TOP );
        mGabImage = DisplayHelper.PxFromDp( mContext, DEFAULT_MARGIN_IMAGE_GAB );

        mWidth = (mDisplayMetrics.widthPixels - mGabTop*2 - mGabImage)/2;
        mHeight = (mWidth * 580)/509;

        LinearLayout.LayoutParams aLPL = new LinearLayout.LayoutParams((int)mWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        aLPL.setMargins(0, 0, 0, 0);
        aLPL.width = (int) mWidth;
        aLPL.height= (int) mHeight;

        aTarget.setPadding(1,1,1,1);
        aTarget.setLayoutParams(aLPL);
        aTarget.setBackgroundResource(R.drawable.image_border);
    }

    /**
     * Only sets the starting visibility; onBindViewHolder sets it again from each item's
     * banner_type.
     */
    public void initText(TextView aTarget ) {

            if ( is3Array ) {
                    aTarget.setVisibility(View.VISIBLE);
            }
            else{
                    aTarget.setVisibility(View.GONE);
            }
    }


    @Override
    public int getItemCount() {

        if ( mThemeItems == null || mThemeItems.length == 0){
            return 0;
        }

        return mThemeItems.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the item view itself; parent is
        // still passed so the layout's root params are resolved.
        View itemView = mInflater.inflate(R.layout.adapter_tag_theme_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {

            // Three-column padding: the left column gets the outer margin on its left, the right
            // column gets it on its right, and the middle one gets none. Each gets mGabImage on
            // top.
            if( is3Array ) {
                if( position%3 == 0 ){
                    ((ViewHolder) holder).mRootView.setPadding(mGabTop, mGabImage, 0, 0);
                }else if( position%3 == 1 ) {
                    ((ViewHolder) holder).mRootView.setPadding(0, mGabImage, 0, 0);
                }else{
                    ((ViewHolder) holder).mRootView.setPadding(0, mGabImage, mGabTop, 0);
                }
            }
            else
            {
                // The root's layout params must be LinearLayout ones, so the root's parent in the
                // layout must be a LinearLayout, or this cast throws.
                LinearLayout.LayoutParams aLPL = (LinearLayout.LayoutParams)((ViewHolder) holder).mRootView.getLayoutParams();
                // Even positions are left cells and odd positions right cells. Each gives half the
                // image gap on its inner side, so the two halves add up to one mGabImage between
                // columns.
                if( position%2 == 0 ){
                    ((ViewHolder) holder).mRootView.setPadding(mGabTop, mGabTop/2, mGabImage/2, 0);
                }else{
                    ((ViewHolder) holder).mRootView.setPadding(mGabImage/2, mGabTop/2, mGabTop, 0);
                }

                ((ViewHolder) holder).mRootView.setLayoutParams(aLPL);
            }

            // Text is shown only for tag items. txtcolor must be a string Color.parseColor
            // accepts, such as #RRGGBB, or the bind throws.
            CollectionBannerItem aThemeItem = mThemeItems[position];
            if ( "tag".equalsIgnoreCase(aThemeItem.banner_type ) ){
                ((ViewHolder) holder).mTextView.setText(aThemeItem.banner_title);
                ((ViewHolder) holder).mTextView.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).mTextView.setTextColor(Color.parseColor(aThemeItem.txtcolor));
            }
            else {
                ((ViewHolder) holder).mTextView.setVisibility(View.GONE);
            }

            // Posting items load into the posting image. The image and the contents panel both get
            // the same click handling, so a tap on either one opens the banner.
            if ( "posting".equalsIgnoreCase(aThemeItem.banner_type ) ){
                ImageManager3.getInstance(mContext).displayImage(aThemeItem.banner_img_path, ((ViewHolder) holder).mPostingImage);

                ((ViewHolder) holder).mPostingImage.setTag("" + position);
                ((ViewHolder) holder).mPostingImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag holds the bound position as a string, so aIdex equals position
                        // here. It picks the item passed to the listener and the link that is
                        // followed.
                        int aIdex = Integer.parseInt(view.getTag().toString());

                        if (mIsendThemeListener != null) {
                            mIsendThemeListener.onSendTheme(mThemeItems, mThemeItems[position], aIdex);
                        }

                        // This guard also protects the casts in goBannerLink, which assume this
                        // context type.
                        if ( mContext instanceof PhoneThemeShopMainActivity ) {
                            goBannerLink(aIdex);
                        }

                    }
                });

                ((ViewHolder) holder).mPositingContents.setTag("" + position);
                ((ViewHolder) holder).mPositingContents.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int aIdex = Integer.parseInt(view.getTag().toString());

                        if (mIsendThemeListener != null) {
                            mIsendThemeListener.onSendTheme(mThemeItems, mThemeItems[position], aIdex);
                        }

                        if ( mContext instanceof PhoneThemeShopMainActivity ) {
                            goBannerLink(aIdex);
                        }

                    }
                });
            }
            else {
                // Non-posting items load into the plain thumbnail with the same click handling as
                // posting ones.
                ImageManager3.getInstance(mContext).displayImage(aThemeItem.banner_img_path, ((ViewHolder) holder).mImageView);

                ((ViewHolder) holder).mImageView.setTag("" + position);
                ((ViewHolder) holder).mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int aIdex = Integer.parseInt(view.getTag().toString());

                        if (mIsendThemeListener != null) {
                            mIsendThemeListener.onSendTheme(mThemeItems, mThemeItems[position], aIdex);
                        }

                        if ( mContext instanceof PhoneThemeShopMainActivity ) {
                            goBannerLink(aIdex);
                        }

                    }
                });
            }

            // Both branches set every view that differs between the two layouts, because a
            // recycled holder may still show the other layout from an earlier item.
            if ( "posting".equalsIgnoreCase(aThemeItem.banner_type ) ){
                ((ViewHolder) holder).mPositingContents.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).mPositingTitle.setText(aThemeItem.banner_title);
                ((ViewHolder) holder).mPositingTitle.setVisibility(View.VISIBLE);
                setLabel1( ((ViewHolder) holder).mTextLabel1, aThemeItem.label1 );
                setLabel2( ((ViewHolder) holder).mTextLabel2, aThemeItem.label2 );
                ((ViewHolder) holder).mPostingImage.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).mImageView.setVisibility(View.GONE);
                ((ViewHolder) holder).mLayoutCollections.setVisibility(View.GONE);

                ((ViewHolder) holder).mPositingTitle.bringToFront();
            }
            else {
                ((ViewHolder) holder).mPositingContents.setVisibility(View.GONE);
                ((ViewHolder) holder).mPostingImage.setVisibility(View.GONE);
                ((ViewHolder) holder).mImageView.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).mLayoutCollections.setVisibility(View.VISIBLE);
            }


        }
    }



    @Override
    public int getItemViewType(int position) {
        // The grid has a single view type, so every holder comes from the same layout.
        return VIEW_TYPE_ITEM;
    }


    /**
     * Null or empty hides the label. Otherwise the text comes from ServerTypeNameMatcher and the
     * background colour from the type that ServerRequestType returns.
     */
    private void setLabel1( TextView aTarget, String aLabel1 ) {
        if ( aLabel1 == null || TextUtils.isEmpty( aLabel1 ) ) {
            aTarget.setVisibility( View.GONE );
            return;
        }

        // Removes every "kr" substring, not only a prefix or suffix, before both lookups.
        aLabel1 = aLabel1.replace("kr", "");
        aTarget.setText( ServerTypeNameMatcher.getThemeName(mContext, aLabel1) );

        // Types matched by none of the branches below leave the current background unchanged.
        String aServerType = ServerRequestType.requestType(aLabel1);
        if ( "bg".equalsIgnoreCase( aServerType) ) {
            aTarget.setBackgroundResource( R.drawable.pts_lable_red );
        }
        else if ( "kt30".equalsIgnoreCase(aServerType) ) {
            aTarget.setBackgroundResource( R.drawable.pts_lable_yellow );
        }
        else if ( "dodol_launcher".equalsIgnoreCase(aServerType) ) {
            aTarget.setBackgroundResource( R.drawable.pts_lable_blue );
        }
        else if ( "ptslocker".equalsIgnoreCase(aServerType) ||
                "charge_lock".equalsIgnoreCase(aServerType) ) {
            aTarget.setBackgroundResource( R.drawable.pts_lable_green );
        }
        else if ( "ptskeyboard".equalsIgnoreCase(aServerType) ) {
            aTarget.setBackgroundResource( R.drawable.pts_lable_violet );
        }
        else if ( "pts_clock".equalsIgnoreCase(aServerType) ) {
            aTarget.setBackgroundResource( R.drawable.pts_lable_mint );
        }
        else if ( "pts_stamp".equalsIgnoreCase(aServerType) ) {
            aTarget.setBackgroundResource( R.drawable.pts_lable_orange );
        }


        aTarget.setVisibility( View.VISIBLE );
    }

    /**
     * Null or empty hides the label. The text is shown upper-cased and matched without regard to
     * case, so "hot" shows HOT with the hot style.
     */
    private void setLabel2(TextView aTarget, String aLabel2) {
        if ( aLabel2 == null || TextUtils.isEmpty( aLabel2 ) ) {
            aTarget.setVisibility( View.GONE );
            return;
        }


        aTarget.setText( aLabel2.toUpperCase() );

        if ( "HOT".equalsIgnoreCase(aLabel2) ) {
            aTarget.setTextColor( Color.parseColor("#f462f4") );
            aTarget.setBackgroundResource( R.drawable.pts_lable2_hot );
        }
        else if ( "NEW".equalsIgnoreCase(aLabel2) ) {
            aTarget.setTextColor( Color.parseColor("#32a0a8") );
            aTarget.setBackgroundResource( R.drawable.pts_lable2_new );
        }
        else if ( "\uc774\ubca4\ud2b8".equalsIgnoreCase(aLabel2) ) {
            // Matches the escaped label text and gives it the event style.
            aTarget.setTextColor( Color.parseColor("#ac9508") );
            aTarget.setBackgroundResource( R.drawable.pts_lable2_event );
        }
        else {
            // Any other text gets the neutral etc style.
            aTarget.setTextColor( Color.parseColor("#8497b0") );
            aTarget.setBackgroundResource( R.drawable.pts_lable2_etc );
        }


        aTarget.setVisibility( View.VISIBLE );
    }

    /**
     * Reads link_type and link_url from the clicked item. A link_type not listed in the switch
     * does nothing.
     */
    private void goBannerLink( int aIndex ) {
        String aLinkType = mThemeItems[aIndex].link_type;
        String aLinkUrl = mThemeItems[aIndex].link_url;

        switch( aLinkType ) {
            case "IG":
                String aLinks = aLinkUrl.replace("pts://", "");
                Bundle args = new Bundle();
                args.putString("KEYWORD", mThemeItems[aIndex].banner_title);
                args.putString("SERVER_TYPE", mThemeItems[aIndex].servertype);
                args.putString("GROUP_IDEX", aLinks);
                // Click type 102 is passed to ThemeSearchFragment together with the banner title
                // and server type.
                args.putInt("COLLECTION_CLICK_TYPE", 102);

                ((PhoneThemeShopMainActivity) mContext).changeFragment(ThemeSearchFragment.class, args);
                break;
            // These five link types all hand the full URL to the activity's moveToFragmentUri.
            case "TD":
            case "TP":
            case "TC":
            case "OL":
            case "IL":
                ((PhoneThemeShopMainActivity) mContext).moveToFragmentUri(aLinkUrl);
                break;
            case "ET":
                // ET links open link_url in a browser through BrowserUtil.
                BrowserUtil.openBrowser(mContext, aLinkUrl);
                break;
        }
    }

    /**
     * Each holder is sized when it is built, from item 0's banner_type, not from the item it later
     * shows. A mixed array therefore gets one cell size for every item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRootView;
        private FadeImageView mImageView;
        private LinearLayout mTagContents;
        private TextView mTextView;

        private FadeImageView mPostingImage;
        private LinearLayout mPositingContents;
        private TextView mPositingTitle;
        private TextView mTextLabel1, mTextLabel2;
        private LinearLayout mLayoutCollections;

        public ViewHolder(View aView) {
            super(aView);

            mRootView = (RelativeLayout) aView.findViewById(R.id.rootView);
            mImageView = (FadeImageView) aView.findViewById(R.id.thumb);
            mTextView = (TextView) aView.findViewById(R.id.thumb_text);

            mPositingContents = (LinearLayout) aView.findViewById(R.id.posting_contents);
            mTagContents = (LinearLayout) aView.findViewById(R.id.tag_contents);

            mPositingTitle = (TextView) aView.findViewById(R.id.txt_posting_title);
            mTextLabel1 = (TextView) aView.findViewById(R.id.txt_label1);
            mTextLabel2 = (TextView) aView.findViewById(R.id.txt_label2);
            mPostingImage = (FadeImageView) aView.findViewById(R.id.posting_thum);
            mLayoutCollections = (LinearLayout) aView.findViewById(R.id.thumb_layout);

            // A posting first item sizes the posting image. Any other first item sizes the plain
            // thumbnail with initUI, which also sets mServerType and the gap fields.
            if ( "posting".equalsIgnoreCase(mThemeItems[0].banner_type) ){
                initPostingUI(mPostingImage);
            }
            else{
                initUI(mImageView);
            }

            initText(mTextView);
        }
    }
}
