/*
 * Turns an array of theme items, a row list that can mix theme items with native ads, and an
 * optional header view into RecyclerView rows. The three-argument constructor also reads category
 * banner settings from Pref. RecyclerView first asks getItemCount and getItemViewType, then
 * creates holders, whose constructors size the thumbnail from the screen through initUI. It then
 * binds rows in onBindViewHolder, which sets text, images, like state and click handlers that
 * report to the ISendThemeListener. A header view shifts every list index by one, and most layout
 * choices key off the serverType of the first theme item. themeShare separately builds share text
 * on a worker thread and shows the share popup on the main thread.
 */
package com.telredex.app.pts.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.DefaultFragmentActivity;
import com.telredex.app.pts.main.fragment.MainFragmentManager;
import com.telredex.app.pts.main.interfaces.IEventListener;
import com.telredex.app.pts.main.interfaces.ISendThemeListener;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.popup.FriendSharePopup;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.user.FacebookShareFragment;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.PTSSchemeParser;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.util.ShareApps;
import com.telredex.app.pts.viewhelper.FadeImageView;
import com.telredex.app.pts.viewhelper.HeartAction;
import com.telredex.packet.pts.BannerItem;
import com.telredex.packet.pts.GiftItem;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.ThemeItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Rows are addressed by adapter position, and positions past the header map to mRecyclerViewItems
 * indexes one lower.
 */
public class ThemeRecyclerAdapter_new extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type returned only for position 0 when a header view exists.
     */
    private static final int VIEW_TYPE_HEADER1 = 0;

    /**
     * View type for rows whose list entry is a UnifiedNativeAd.
     */
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    /**
     * View type for every other row; onCreateViewHolder serves it with ViewHolder_global.
     */
    private static final int VIEW_TYPE_ITEM = 3;

    private Context mContext;
    private View mHeaderView;
    /**
     * Besides supplying rows, element 0 decides serverType-specific layout, so any code that reads
     * it needs a non-empty array.
     */
    private ThemeItem[] mThemeItems;
    private DisplayMetrics mDisplayMetrics;
    /**
     * Can hold ThemeItem and UnifiedNativeAd objects side by side. The list constructors assign
     * the caller's list itself, so later changes the caller makes to that list are what this
     * adapter sees.
     */
    public List<Object> mRecyclerViewItems = new ArrayList<>();
    private MainFragmentManager mMainFragmentManager;
    private BannerItem[] mBannerItem;
    /**
     * One flag per banner, indexed like mBannerItem, so each banner's inform URL is requested at
     * most once per adapter.
     */
    private boolean[] mbCaulyInfoUrlCalled;
    private String mServerType;
    private boolean mShowCategoryAd = false;
    /**
     * Spacing in rows between banner slots after the first; the default 10 is replaced by the pref
     * value in initItemBanner.
     */
    private int CATEGORY_AD_COUNT = 10;
    /**
     * Row index of the first banner slot; the default 10 is likewise replaced from Pref.
     */
    private int mStartPosition = 10;
    private LayoutInflater mInflater;
    private float mWidth, mHeight;
    /**
     * mCalendar and mNow are set in initUI and used for the "new" badge check; mNow is re-read
     * each time a holder is created.
     */
    private Calendar mCalendar;
    private Date mNow;
    /**
     * Pixel gaps derived from the two dp defaults below in initUI; binding uses them for item
     * padding.
     */
    private int mGabTop, mGabImage;
    private float DEFAULT_MARGIN_TOP = 3, DEFAULT_MARGIN_IMAGE_GAB = 3;

    private int mLoadType = -1;
    public static final int REQUEST_ACCOUNT_REFRESH = 103;
    private AccountManager manager;
    private ISendThemeListener mIsendThemeListener;
    private boolean isHeaderBoolean;
    
    /**
     * Stays at default options unless the five-argument constructor adds center crop and rounded
     * corners.
     */
    RequestOptions requestOptions = new RequestOptions();


    /**
     * Leaves mRecyclerViewItems as the empty list created above and mHeaderView null. Rows
     * therefore appear only after a caller fills the public list.
     */
    public ThemeRecyclerAdapter_new(Context context, ThemeItem[] items, boolean isHeader) {
        mContext = context;
        mThemeItems = items;
        this.isHeaderBoolean = isHeader;
        mMainFragmentManager = new MainFragmentManager();
        mInflater = LayoutInflater.from(mContext);

        // Only this constructor loads banner settings; the other forms leave mShowCategoryAd
        // false.
        initItemBanner();
    }

    /**
     * The isHeader argument is not stored here, and initItemBanner is not called, so category
     * banners stay off for this form.
     */
    public ThemeRecyclerAdapter_new(Context context, ThemeItem[] items, List<Object> list, View headerView, int loadType, boolean isHeader) {
        mRecyclerViewItems = list;
        mContext = context;
        mThemeItems = items;
        mHeaderView = headerView;
        mLoadType = loadType;
        mMainFragmentManager = new MainFragmentManager();
        mInflater = LayoutInflater.from(mContext);
    }
    
    /**
     * Delegates with isHeader false, then adds the rounded-corner transform that Glide applies to
     * ViewHolder_global thumbnails.
     */
    public ThemeRecyclerAdapter_new(Context context, ThemeItem[] items, List<Object> list, View headerView, int loadType) {
        this(context, items, list, headerView, loadType, false);
        // 이미지 둥근모서리
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(16));
    }

    /**
     * Must be set before any row click or heart click reaches the adapter, because those handlers
     * call the listener without a null check.
     */
    public void setISendThemeListener(ISendThemeListener listener) {
        mIsendThemeListener = listener;
    }

    /**
     * Called from every ViewHolder_global constructor. It refreshes the display metrics, the gaps
     * and the reference time, then sets the thumbnail container size. The ImageView argument is
     * not used.
     */
    public void initUI(ImageView view, RelativeLayout relativeLayout) {
        mCalendar = Calendar.getInstance();
        mNow = new Date();
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        mGabTop = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_TOP);
        mGabImage = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_IMAGE_GAB);

        // Safe to read index 0 here because getItemCount returns 0 for an empty array, so no
        // holder is ever created for one.
        mServerType = mThemeItems[0].serverType;
        if (mThemeItems[0].serverType.equals("ktp") || mThemeItems[0].serverType.equals("diy_sticker")) {
            // Square cells for these types. For example, widthPixels 1080 with a 9 px gap gives
            // 1080/2 - 18 = 522 for both width and height.
            mWidth = (mDisplayMetrics.widthPixels / 2) - (mGabImage * 2);
            mHeight = mWidth;
            relativeLayout.setLayoutParams(new LinearLayout.LayoutParams((int) mWidth, (int) mHeight));
        } else {
            // Other types get a 3:5 portrait cell. With the same numbers, (1080 - 18) / 2 = 531
            // wide and 531 / 3 * 5 = 885 tall; the int division happens before the value is stored
            // as a float.
            mWidth = (mDisplayMetrics.widthPixels - (mGabImage * 2)) / 2;
            mHeight = (mWidth / 3) * 5;
            relativeLayout.setLayoutParams(new LinearLayout.LayoutParams((int) mWidth, (int) mHeight));
        }
    }

    /**
     * Hides the title text for image-only types, such as wallpapers, covers and makers, and shows
     * it for every other serverType.
     */
    public void initText(TextView view) {
        if (mThemeItems[0].serverType.equals("bg") || mThemeItems[0].serverType.equals("lbg")
                || mThemeItems[0].serverType.equals("gif_wallpaper") || mThemeItems[0].serverType.equals("fb_cover")
                || mThemeItems[0].serverType.equals("ktp") || mThemeItems[0].serverType.equals("diy_sticker")
                || mThemeItems[0].serverType.equals("bg_maker") || mThemeItems[0].serverType.equals("ktp_bg")
                || mThemeItems[0].serverType.equals("event_wallpaper_make")) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reads the cached banner packet and the spacing prefs. mShowCategoryAd ends true only when
     * banners exist and the first item's serverType is not in the excluded list.
     */
    private void initItemBanner() {
        Packet packet = (Packet) Pref.load(mContext, "pref_class_category_ad");
        if (packet != null) {
            mBannerItem = (BannerItem[]) packet.getData();

            // An empty or missing banner array disables banners before any spacing prefs are read.
            if (mBannerItem == null || mBannerItem.length <= 0) {
                mShowCategoryAd = false;
                return;
            }

            if(mThemeItems != null && mThemeItems.length > 0) {
                mServerType = mThemeItems[0].serverType;
            }
            mShowCategoryAd = true;
            // Overwrites the defaults with the stored spacing and start slot; both prefs are read
            // as Integer and unboxed.
            CATEGORY_AD_COUNT = (Integer) Pref.load(mContext, "pref_int_category_ad_count");
            mStartPosition = (Integer) Pref.load(mContext, "pref_int_category_ad_start_pos");
            if (mThemeItems != null && mThemeItems.length > 0) {
                // These serverTypes never show category banners, even when banners are configured.
                if ("pts_stamp".equals(mThemeItems[0].serverType) ||
                        "ktp".equals(mThemeItems[0].serverType) ||
                        "pts_iconstyle".equals(mThemeItems[0].serverType) ||
                        "pack".equals(mThemeItems[0].serverType) ||
                        "fb_cover".equals(mThemeItems[0].serverType) ||
                        "diy_case".equals(mThemeItems[0].serverType) ||
                        "diy_sticker".equals(mThemeItems[0].serverType) ||
                        "event_wallpaper_make".equals(mThemeItems[0].serverType)
                        ) {

                    mShowCategoryAd = false;
                }
            }

            // Sized after the exclusion check, so the flags exist whenever mBannerItem is
            // non-empty, even if banners are switched off.
            mbCaulyInfoUrlCalled = new boolean[mBannerItem.length];

        } else {
            mShowCategoryAd = false;
        }
    }

    @Override
    public int getItemCount() {
        // An empty theme array gives zero rows even when the list has entries, which also guards
        // every mThemeItems[0] read in holder creation and binding.
        if(mThemeItems == null || mThemeItems.length == 0) {
            return 0;
        }

        int sum = mRecyclerViewItems.size();
        if (mHeaderView != null ) {
            sum++;
        }

        // No holder type serves banner slots, so they are not added to the row count.
        return sum;
    }

    @Override
    public int getItemViewType(int position){
        // Position 0 is the header only when mHeaderView is non-null; otherwise it is the first
        // list entry.
        if(isHeader(position)) {
            return VIEW_TYPE_HEADER1;
        }

        // Converts the adapter position to a list index, so with a header, position 5 reads list
        // entry 4.
        if (mHeaderView != null ) {
            position -= 1;
        }

        Object recyclerViewItem = mRecyclerViewItems.get(position);
        if (recyclerViewItem instanceof UnifiedNativeAd) {
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        }

        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header reuses the caller's view instead of inflating a layout; it is wrapped in the
        // HeaderHolder1 type declared in ThemeRecyclerAdapter.
        if (viewType == VIEW_TYPE_HEADER1) {
            return new ThemeRecyclerAdapter.HeaderHolder1(mHeaderView);
        } else if (viewType == UNIFIED_NATIVE_AD_VIEW_TYPE) {
            // Inflates with the parent's context but without attaching, as RecyclerView requires,
            // so RecyclerView adds the view itself.
            View unifiedNativeLayoutView = LayoutInflater.from(
                    parent.getContext())
                    .inflate(R.layout.ad_unified, parent, false);
            return new UnifiedNativeAdViewHolder(unifiedNativeLayoutView);
        } else {
            // Every non-header, non-ad row uses the global item layout; its holder sizes itself
            // through initUI when constructed.
            return new ViewHolder_global(mInflater.inflate(R.layout.adapter_theme_item_global, parent, false));
        }

    }

    /**
     * Wraps a ready-made header view; nothing is bound into it.
     */
    public static class HeaderHolder1 extends RecyclerView.ViewHolder {
        public HeaderHolder1(View view) {
            super(view);
        }
    }

    /**
     * Holds the views the banner and "new" badge logic in onBindViewHolder writes to; the
     * constructor shown does not look any of them up.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private FadeImageView mImageView;
        private TextView mTextView;
        private TextView mTxtVersion;
        private ImageView mImageNew;
        private TextView img_new_bottom;
        private ImageView mImgSponsor;
        private ImageView img_kakao_new;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * True only for position 0 and only when a header view was supplied.
     */
    public boolean isHeader(int position) {
        boolean isHeader = false;
        if (mHeaderView != null) {
            if (position == 0) {
                isHeader = true;
            }
        }

        return isHeader;
    }

    /**
     * Shows a banner in a theme cell: the showtime text (hidden for bg, bg_maker and ktp_bg), the
     * banner image, and a click that opens link_url.
     */
    private void setItemAd(final int position, RecyclerView.ViewHolder holder, final BannerItem banner) {
        if ("bg".equals(mServerType) || "bg_maker".equals(mServerType) || "ktp_bg".equals(mServerType)){
            ((ViewHolder) holder).mTextView.setVisibility(View.GONE);
        } else {
            ((ViewHolder) holder).mTextView.setText(banner.showtime);
        }

        ImageManager3.getInstance(mContext)
                .displayImage(banner.img_url, ((ViewHolder) holder).mImageView);

        ((ViewHolder) holder).mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Banners of adType "pts" always open their link. Other banners open it only
                    // when inform is set, and a null adType throws inside the try, so the click
                    // does nothing.
                    if(banner.adType.equals("pts")){
                        BrowserUtil.openBrowser(mContext, banner.link_url);
                    } else {
                        if(banner.inform != null){
                            BrowserUtil.openBrowser(mContext, banner.link_url);
                        }
                    }
                } catch(Exception e){

                }
            }
        });
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header view is bound by whoever created it, so there is nothing to fill in.
        if (isHeader(position)) {
            return;
        }

        int normalPosition = position;
        if (mHeaderView != null) {
            normalPosition -= 1;
        }

        // The holder's class decides the branch, and each branch reads mRecyclerViewItems at the
        // header-adjusted index.
        if (holder instanceof UnifiedNativeAdViewHolder) {
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) mRecyclerViewItems.get(normalPosition);
            populateNativeAdView(nativeAd, ((UnifiedNativeAdViewHolder) holder).getAdView());

        } else if (holder instanceof ViewHolder) {
            // For these types, even indexes get the inner gap mGabImage on the right and odd
            // indexes on the left, with mGabTop on the outer side and top.
            if (mThemeItems[0].serverType.equals("pts_clock") ||
                    mThemeItems[0].serverType.equals("theme_mp3")
                    || mThemeItems[0].serverType.equals("pts_cleaner")
                    || mThemeItems[0].serverType.equals("dodol")
                    || mThemeItems[0].serverType.equals("day_week_bar")
                    || mThemeItems[0].serverType.equals("pts_shop")
                    || mThemeItems[0].serverType.equals("pts_iconstyle")) {
                if (normalPosition % 2 == 0) {
                    holder.itemView.setPadding(mGabTop, mGabTop, mGabImage, 0);
                } else {
                    holder.itemView.setPadding(mGabImage, mGabTop, mGabTop, 0);
                }
            } else if (mThemeItems[0].serverType.equals("ktp") || mThemeItems[0].serverType.equals("diy_sticker")) {
                holder.itemView.setPadding(mGabImage, mGabImage, mGabImage, mGabImage);
            } else if (mThemeItems[0].serverType.equals("event_wallpaper_make")) {
                if (normalPosition % 2 == 0) {
                    holder.itemView.setPadding(mGabImage, mGabImage, (mGabImage / 2), 0);
                } else {
                    holder.itemView.setPadding((mGabImage / 2), mGabImage, mGabImage, 0);
                }
            } else if (mThemeItems[0].serverType.equals("fb_cover")
            || mThemeItems[0].serverType.equals("pack")) {
                holder.itemView.setPadding(mGabTop, mGabTop, mGabTop, 0);
            }

            ((ViewHolder) holder).mImageNew.setVisibility(View.GONE);
            ((ViewHolder) holder).mImgSponsor.setVisibility(View.GONE);
            // Number of banner slots that precede this row, subtracted from normalPosition to find
            // the theme item.
            int adIndex = 0;
            if(mShowCategoryAd){
                int offset = 0;
                if(mStartPosition > normalPosition){
                    offset = 0;
                } else {
                    // Full banner intervals past the first slot. With start 10 and spacing 10,
                    // index 20 gives 1 and index 25 gives 1.
                    offset = ((normalPosition) - mStartPosition) / CATEGORY_AD_COUNT;

                    // Java integer division rounds toward zero, so a negative value cannot arise
                    // once start is not above the index. The check only clamps.
                    if(offset < 0){
                        offset = 0;
                    }

                    // 중간이 넘어가면......
                    if(offset == 0 && mStartPosition < normalPosition){
                        offset = 1;
                    }
                }

                // The first banner slot always shows mBannerItem[0]. When it has an inform URL,
                // the sponsor mark is shown and the URL is requested once on a background thread.
                if(mStartPosition == normalPosition){	// 첫번째 광고
                    if(mBannerItem[0].inform != null){
                        if(mbCaulyInfoUrlCalled[0] == false){
                            mbCaulyInfoUrlCalled[0] = true;
                            new Thread(new Runnable(){
                                @Override
                                public void run() {
                                    ServerList.requestUrl(mBannerItem[0].inform);
                                }
                            }).start();
                        }
                        ((ViewHolder) holder).mImgSponsor.setVisibility(View.VISIBLE);
                    } else {
                        ((ViewHolder) holder).mImgSponsor.setVisibility(View.GONE);
                    }

                    // Returns after filling the slot with banner content, so this row shows no
                    // theme item.
                    setItemAd(normalPosition + 1, holder, mBannerItem[0]);
                    if("ks".equals(mServerType) ||
                            "instagram".equals(mServerType)) {
                        ((ViewHolder) holder).mTxtVersion.setVisibility(View.GONE);
                    }

                    return;
                } else if (normalPosition != 0 && (mStartPosition + CATEGORY_AD_COUNT * offset) == (normalPosition)) { // 두번째 이후 광고
                    if(mBannerItem[offset%mBannerItem.length].inform != null){
                        ((ViewHolder) holder).mImgSponsor.setVisibility(View.VISIBLE);
                        if(mbCaulyInfoUrlCalled[offset%mBannerItem.length] == false){
                            mbCaulyInfoUrlCalled[offset%mBannerItem.length] = true;
                            // Copies the URL into a final local so the thread reads the value
                            // chosen at bind time.
                            final String url = mBannerItem[offset%mBannerItem.length].inform;
                            new Thread(new Runnable(){
                                @Override
                                public void run() {
                                    ServerList.requestUrl(url);
                                }
                            }).start();
                        }
                    } else {
                        ((ViewHolder) holder).mImgSponsor.setVisibility(View.GONE);
                    }

                    setItemAd(normalPosition + offset, holder, mBannerItem[offset%mBannerItem.length]);
                    if("ks".equals(mServerType) ||
                            "instagram".equals(mServerType)) {
                        ((ViewHolder) holder).mTxtVersion.setVisibility(View.GONE);
                    }
                    return;
                } else {
                    // Theme rows after slots skip the banners before them. With start 10 and
                    // spacing 10, index 15 gives 0 + 1 = 1, reading item 14, and index 25 gives 1
                    // + 1 = 2, reading item 23.
                    adIndex = ((normalPosition) - mStartPosition) / CATEGORY_AD_COUNT;
                    if(adIndex < 0){
                        adIndex = 0;
                    }

                    // 중간이 넘어가면......
                    if(mStartPosition < normalPosition){
                        adIndex += 1;
                    }
                }
            }

            // Index into the shared list after removing banner slots; with banners off, adIndex
            // stays 0 and this equals normalPosition.
            ThemeItem item =	(ThemeItem) mRecyclerViewItems.get(normalPosition - adIndex);
            if(item.modifyDate != null){
                // Shows the "new" badge while modifyDate plus one day is after mNow. An item
                // changed 23 hours before mNow shows it, and one changed 25 hours before does not.
                mCalendar.setTimeInMillis(item.modifyDate);
                mCalendar.add(Calendar.DATE, 1);
                if(mCalendar.getTimeInMillis() > mNow.getTime()){
                    ((ViewHolder) holder).mImageNew.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).img_new_bottom.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) holder).mImageNew.setVisibility(View.GONE);
                    ((ViewHolder) holder).img_new_bottom.setVisibility(View.GONE);
                }
            }

            ((ViewHolder) holder).mTextView.setText(item.title);

            // 아이콘 상점, fb_cover 및 stamp는 항상 image1를 넣어줍니다
            if("pts_iconstyle".equals(mServerType) ||
                    "fb_cover".equals(mServerType) ||
                    "pts_stamp".equals(mServerType)){
                // These three types display image1Url; all other types display the thumbnail URL.
                ImageManager3.getInstance(mContext)
                        .displayImage(item.image1Url, ((ViewHolder) holder).mImageView);
            } else {
                ImageManager3.getInstance(mContext)
                        .displayImage(item.thumbUrl, ((ViewHolder) holder).mImageView);
            }

            // Position reported to the listener, in theme-item terms with banner slots removed.
            final int themePos = normalPosition - adIndex;
            ((ViewHolder) holder).mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the full theme array together with the tapped item and its position.
                    mIsendThemeListener.onSendTheme(mThemeItems, item, themePos);
                }
            });

            if("ks".equals(mServerType) ||
                    "instagram".equals(mServerType)) {
                // Version text is shown only when it has at least two characters; shorter or null
                // versions hide the label.
                if(item != null && item.version != null && item.version.length() > 1){
                    ((ViewHolder) holder).mTxtVersion.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).mTxtVersion.setText(item.version);
                } else {
                    ((ViewHolder) holder).mTxtVersion.setVisibility(View.GONE);
                }
            }

            // The kt30 type swaps the general "new" badge for img_kakao_new, which is shown only
            // when version is "1".
            if("kt30".equals(mServerType)){
                ((ViewHolder) holder).mImageNew.setVisibility(View.GONE);
                if(item.version == null){
                    // A null version leaves img_kakao_new as the recycled view last set it.
                    return;
                } else if (item.version.equals("1")){
                    ((ViewHolder) holder).img_kakao_new.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) holder).img_kakao_new.setVisibility(View.GONE);
                }
            }

        } else if (holder instanceof ViewHolder_global) {
            ((ViewHolder_global) holder).itemView.setPadding(mGabImage, mGabTop, mGabImage, 0);
            // Global rows do not skip banner slots, so the list index is used directly.
            final ThemeItem item =	(ThemeItem) mRecyclerViewItems.get(normalPosition);
            ((ViewHolder_global) holder).mTextView.setText(item.title);
            ((ViewHolder_global) holder).heart_btn.setSelected(item.like_ck);
            ((ViewHolder_global) holder).heart_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null login_type pref means no login, so the tap opens the login selector
                    // instead of liking. mContext must be an Activity for this cast.
                    String id = (String) Pref.load(mContext, "login_type");
                    if (id == null) {
                        manager = new AccountManager();
                        // The result comes back to the hosting Activity with request code
                        // REQUEST_ACCOUNT_REFRESH.
                        manager.showLoginSelector((Activity) mContext, REQUEST_ACCOUNT_REFRESH);
                    } else {
                        // The listener is called before like_ck flips, so it sees the state from
                        // before the tap.
                        mIsendThemeListener.onLikeTheme(item);
                        // Flips the cached flag so a rebind of this row shows the new state
                        // without reloading.
                        item.like_ck = !item.like_ck;
                        ((ViewHolder_global) holder).heart_btn.setSelected(item.like_ck);

                        // Plays the heart animation on the tapped view after the selection state
                        // changes.
                        HeartAction.on(v).show();
                    }
                }
            });
            ((ViewHolder_global) holder).maker_name.setText(item.maker_nm);
            // Uses requestOptions, which includes the rounded corners only when the five-argument
            // constructor was used, and shows a placeholder while loading.
            Glide.with(mContext).load(item.thumbUrl).apply(requestOptions)
                    .placeholder(R.drawable.contents_empty).into(((ViewHolder_global) holder).mImageView);
            // Captured as final for the click handler; equals the list index because global rows
            // have no banner offset.
            final int themePos = normalPosition;
            ((ViewHolder_global) holder).mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsendThemeListener.onSendTheme(mThemeItems, item, themePos);
                }
            });
        }
    }

    /**
     * Fills the asset views registered in UnifiedNativeAdViewHolder, then hands the ad to the view
     * last so the SDK sees them already filled.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd,
                                      UnifiedNativeAdView adView) {
        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        // Ads without an icon hide the icon view, so a recycled holder does not keep an earlier
        // ad's icon.
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // This method call assigns UnifiedNativeAd to the UnifiedNativeAdView and
        // informs the Google Mobile Ads SDK that the ad is being displayed.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Registers each asset view with the UnifiedNativeAdView once per holder, so binding only has
     * to set content.
     */
    public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {

        private UnifiedNativeAdView adView;

        public UnifiedNativeAdView getAdView() {
            return adView;
        }

        UnifiedNativeAdViewHolder(View view) {
            super(view);
            // The ad layout must contain ad_view and the asset ids below; a missing id leaves that
            // asset unregistered.
            adView = (UnifiedNativeAdView) view.findViewById(R.id.ad_view);

            // The MediaView will display a video asset if one is present in the ad, and the
            // first image asset otherwise.
            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
        }
    }

    /**
     * Holder for the standard theme cell; creating it also resizes the thumbnail container and
     * decides title visibility for the current serverType.
     */
    public class ViewHolder_global extends RecyclerView.ViewHolder{
        private ImageView mImageView;
        private TextView maker_name;
        private TextView mTextView;
        private RelativeLayout info_layout;
        private RelativeLayout thumb_layout;
        private ImageView heart_btn;

        public ViewHolder_global(View view){
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.thumb);
            maker_name = (TextView) view.findViewById(R.id.maker_name);
            mTextView = (TextView) view.findViewById(R.id.thumb_text);
            info_layout = (RelativeLayout) view.findViewById(R.id.info_layout);
            thumb_layout = (RelativeLayout) view.findViewById(R.id.thumb_layout);
            heart_btn = (ImageView) view.findViewById(R.id.heart_btn);

            // The info area with maker name and heart is visible only for kt30 items and hidden
            // for every other type.
            if(mThemeItems[0].serverType.equals("kt30")) {
                info_layout.setVisibility(View.VISIBLE);
            } else {
                info_layout.setVisibility(View.GONE);
            }

            // Runs layout sizing for each new holder; this also refreshes the shared gap and time
            // fields that binding reads.
            initUI(mImageView, thumb_layout);
            initText(mTextView);

        }
    }

    /**
     * Builds the share text and link off the main thread, then shows the share popup on the main
     * thread. Any failure in the network or JSON step ends the thread without a popup.
     */
    void themeShare(final ThemeItem mResultThemeItem) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                HashMap<String, String> linkMap = new HashMap<String, String>();
                // Link parameters built from the adapter's current serverType and the item's id.
                linkMap.put("serverType", mServerType);
                linkMap.put("themeId", String.valueOf(mResultThemeItem.id));
                PTSSchemeParser.createLink("detail", linkMap);
                try {
                    // The text starts with the localized share sentence containing the title, and
                    // the server's share URL is appended after it.
                    sb.append(mContext.getString(R.string.share_theme_detail, mResultThemeItem.title));
                    String urlString = String.format("http://app.example:602/event/share_url.so?idx=%d&server_type=%s", mResultThemeItem.id, mResultThemeItem.serverType);
                    // Adds the device language so the server can localize the shared page.
                    urlString += "&nation=" + mContext.getResources().getConfiguration().locale.getLanguage();
                    JSONObject json = new JSONObject(ServerList.getrequestUrl(urlString));
                    // The JSON response must have a "data" string; a missing key throws and aborts
                    // sharing.
                    String temp = json.getString("data");
                    sb.append(temp);
                    // Stores the title and preview URL in ShareApps for the target-specific share
                    // calls that follow.
                    ShareApps.setThemeTitleUrl(mResultThemeItem.title);
                    ShareApps.setThemePreviewUrl(temp);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // Switches to the main thread to build UI, with no delay; the popup needs mContext
                // to be a BaseActivity.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final FriendSharePopup popup = new FriendSharePopup();
                        final StringBuilder msg = sb;
                        // Loads the message into ShareApps before the popup, so whichever target
                        // the user picks shares the same text.
                        ShareApps.shareText(msg.toString(), ShareApps.SHARE_THEME);
                        popup.showPopup((BaseActivity) mContext, mContext.getString(R.string.friend_shared_theme), new IEventListener() {

                            @Override
                            public void onIEvent(int event, GiftItem params) {
                                // Each event code from the popup selects one share target; codes
                                // not listed do nothing.
                                switch (event) {
                                    case 901:
                                        ShareApps.shareKakaoTalk(mContext);
                                        break;

                                    case 902:
                                        ShareApps.shareMessage(mContext);
                                        break;

                                    case 903:
                                        ShareApps.shareTwitter(mContext);
                                        break;

                                    case 900: {
                                        // Opens the share fragment by passing its class name as
                                        // clsName to DefaultFragmentActivity.
                                        Intent intent = new Intent(mContext, DefaultFragmentActivity.class);
                                        intent.putExtra("clsName", FacebookShareFragment.class.getName());
                                        mContext.startActivity(intent);
                                        break;

                                    }
                                    case 904:
                                        ShareApps.shareKakaoStory(mContext);
                                        break;

                                    case 905:
                                        ShareApps.shareBand(mContext);
                                        break;

                                    case 906:
                                        // Copies the prepared share text to the clipboard instead
                                        // of launching another app.
                                        ShareApps.copyClipboard(mContext);
                                        break;
                                }
                            }
                        });
                    }
                }, 0);
            }
        }).start();
    }
}
