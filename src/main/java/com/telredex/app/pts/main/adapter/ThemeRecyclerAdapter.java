/*
 * Binds a grid of theme thumbnails to a RecyclerView, with an optional header view at row 0, rows
 * for native ad objects found in the item list and, when stored preferences supply banners, banner
 * slots placed at a start row and then at a fixed interval. The serverType of the first ThemeItem
 * decides the thumbnail size, the gaps, which labels show and whether banner slots are allowed.
 * Every theme holder constructor calls initUI and initText, which recompute the shared size, gap,
 * date and image-option fields, so those fields are ready before any theme row is bound.
 * getItemCount and onBindViewHolder share the slot arithmetic: the first adds rows for slots, the
 * second maps each non-slot row back to a list index by subtracting the slots above it.
 */
package com.telredex.app.pts.main.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.fragment.MainFragmentManager;
import com.telredex.app.pts.main.interfaces.ISendThemeListener;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.viewhelper.FadeImageView;
import com.telredex.packet.pts.BannerItem;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.ThemeItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ThemeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, normally ThemeItem entries with UnifiedNativeAd entries where native ads
     * appear; every constructor replaces this default with the caller's list reference, so later
     * changes to that list change getItemCount directly.
     */
    private List<Object> mRecyclerViewItems = new ArrayList<>();

    private Context mContext;
    /**
     * Thumbnail size in pixels, recomputed by initUI from the screen width for the current
     * serverType.
     */
    private float mWidth;
    private float mHeight;
    /**
     * Only element 0 is read for layout decisions; getItemCount returns 0 when this is null or
     * empty, which keeps initUI and the holders from indexing an empty array.
     */
    private ThemeItem[] mThemeItems;
    /**
     * When non-null, row 0 is this header and every other row is shifted down by one before slot
     * math or list access.
     */
    private View mHeaderView;

    private Calendar mCalendar;
    /**
     * mCalendar and mNow are reset each time a holder is created; the new badge compares an item's
     * modifyDate plus one day against mNow.
     */
    private Date mNow;
    private DisplayMetrics mDisplayMetrics;

    private ISendThemeListener mIsendThemeListener;
    /**
     * mGabTop is the outer gap and mGabImage the gap between images, both in pixels; initUI
     * recomputes them per serverType and onBindViewHolder applies them as item padding.
     */
    private int mGabTop;
    private int mGabImage;

    /**
     * True only after initItemBanner finds at least one stored banner and the serverType is not
     * one that turns slots off.
     */
    private boolean mShowCategoryAd = false;
    /**
     * Rows from one banner slot to the next; initItemBanner replaces this and mStartPosition from
     * preferences, otherwise both stay at 10.
     */
    private int CATEGORY_AD_COUNT = 10;
    /**
     * Row, counted below the header, that holds the first banner slot.
     */
    private int mStartPosition = 10;
    private BannerItem[] mBannerItem;
    /**
     * One flag per banner, set the first time that banner's inform URL is requested, so each URL
     * is requested at most once per adapter instance.
     */
    private boolean[] mbCaulyInfoUrlCalled;

    /**
     * Gap sizes in dp, converted to pixels in initUI.
     */
    private float DEFAULT_MARGIN_TOP = 12.33f;
    private float DEFAULT_MARGIN_IMAGE_GAB = 6.67f;

    /**
     * Copy of mThemeItems[0].serverType, set by initItemBanner when banners exist and again by
     * initUI, read during binding.
     */
    private String mServerType;
    private MainFragmentManager mMainFragmentManager;
    private LayoutInflater mInflater;
    private int mLoadType = -1;
    private boolean isHeaderBoolean;

    /**
     * Shared Glide options; initUI adds a center crop and 16 pixel rounded corners before any
     * image is loaded through them.
     */
    RequestOptions requestOptions = new RequestOptions();


    /**
     * Must be set before a thumbnail is tapped, since both click handlers call it directly.
     */
    public void setISendThemeListener(ISendThemeListener sendThemeListener) {
        this.mIsendThemeListener = sendThemeListener;
    }

    /**
     * Sizes one thumbnail and resets the shared gaps, date fields and image options; it runs once
     * per new holder and reads mThemeItems[0], which must exist.
     */
    public void initUI(ImageView imageView) {
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(16));

        mCalendar = Calendar.getInstance();
        mNow = new Date();

        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams layoutParams = null;

        imageView.setBackgroundResource(R.drawable.image_border_round);

        mGabTop = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_TOP);
        mGabImage = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_IMAGE_GAB);

        mServerType = mThemeItems[0].serverType;
        // Two-column types: each cell gets half the screen width less 36 dp, the division by 2
        // being integer division, and the height is the width times 4.86 / 3, that is 1.62 times
        // the width.
        if (mThemeItems[0].serverType.equals("pts_clock") || mThemeItems[0].serverType.equals("theme_mp3")
                || mThemeItems[0].serverType.equals("pts_cleaner") || mThemeItems[0].serverType.equals("dodol")
                || mThemeItems[0].serverType.equals("day_week_bar") || mThemeItems[0].serverType.equals("pts_shop")
                || mThemeItems[0].serverType.equals("pts_iconstyle")) {

            mWidth = (mDisplayMetrics.widthPixels - DisplayHelper.PxFromDp(mContext, 36f)) / 2;
            mHeight = (mWidth / 3 * 4.86f);
            layoutParams = new RelativeLayout.LayoutParams((int) mWidth, (int) mHeight);
            layoutParams.setMargins(0, 0, 0, 0);
            mGabImage = DisplayHelper.PxFromDp(mContext, 5.67f);
        } else if (mThemeItems[0].serverType.equals("ktp") || mThemeItems[0].serverType.equals("diy_sticker")) {
            // Four square columns of a quarter of the screen width; a 1080 pixel screen gives 270
            // by 270 cells with a 270 / 6 = 45 pixel gap, and the transparent background replaces
            // the round border.
            mWidth = (mDisplayMetrics.widthPixels / 4);
            mHeight = mWidth;
            mGabImage = (int) (mWidth / 6);
            layoutParams = new RelativeLayout.LayoutParams((int) mWidth, (int) mHeight);
            layoutParams.setMargins(0, 0, 0, 0);
            imageView.setBackgroundDrawable( new ColorDrawable(0) );

        } else if (mThemeItems[0].serverType.equals("fb_cover") || mThemeItems[0].serverType.equals("pack")) {
            // One full-width cell less 24.66 dp, kept at a 695:262 ratio; a 1000 pixel width gives
            // a height of 262000 / 695, about 376.98.
            mWidth = (mDisplayMetrics.widthPixels - DisplayHelper.PxFromDp(mContext, 24.66f));
            mHeight = (mWidth * 262) / 695;
            layoutParams = new RelativeLayout.LayoutParams((int) mWidth, (int) mHeight);
            layoutParams.setMargins(0, 0, 0, 0);
        } else if ("event_wallpaper_make".equals(mThemeItems[0].serverType)) {
            // A tenth of the width is kept for gaps and the rest is split into two square cells:
            // on 1080 pixels that is (1080 - 108) / 2 = 486 per cell and a gap of 108 / 3 = 36.
            mWidth = (mDisplayMetrics.widthPixels - (mDisplayMetrics.widthPixels / 10)) / 2;
            mHeight = mWidth;
            mGabImage = (mDisplayMetrics.widthPixels / 10) / 3;
            layoutParams = new RelativeLayout.LayoutParams((int) mWidth, (int) mHeight);
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            // Three columns: the width left after two image gaps and two outer gaps is split in
            // three and the height is five thirds of that; with gaps of 20 and 37 pixels on 1080,
            // 966 / 3 = 322 wide and about 536 high.
            int availableWidth = mDisplayMetrics.widthPixels - mGabImage * 2 - (mGabTop * 2);
            mWidth = availableWidth / 2;
            mWidth = availableWidth / 3;
            mHeight = (mWidth / 3 * 5);
            layoutParams = new RelativeLayout.LayoutParams((int) mWidth, (int) mHeight);
            layoutParams.setMargins(0, 0, 0, 0);

        }

        // The one-pixel padding leaves the background set above visible around the image.
        imageView.setPadding(1, 1, 1, 1);

        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Hides the caption for the nine serverType values listed and shows it for every other type.
     */
    public void initText(TextView textView) {
        if (mThemeItems[0].serverType.equals("bg") || mThemeItems[0].serverType.equals("lbg")
                || mThemeItems[0].serverType.equals("gif_wallpaper") || mThemeItems[0].serverType.equals("fb_cover")
                || mThemeItems[0].serverType.equals("ktp") || mThemeItems[0].serverType.equals("diy_sticker")
                || mThemeItems[0].serverType.equals("bg_maker") || mThemeItems[0].serverType.equals("ktp_bg")
                || mThemeItems[0].serverType.equals("event_wallpaper_make")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delegates with hideCategoryAd false, so initItemBanner still decides whether slots show.
     */
    public ThemeRecyclerAdapter(Context context, ThemeItem[] themeItems, List<Object> items, View headerView, int mLoadType) {
        this(context, themeItems, items, headerView, mLoadType, false);
    }


    /**
     * hideCategoryAd true skips initItemBanner entirely, so no banner slots appear and the start
     * row and interval keep their defaults of 10.
     */
    public ThemeRecyclerAdapter(Context context, ThemeItem[] themeItems, List<Object> items, View headerView, int mLoadType, boolean hideCategoryAd) {
        this.mRecyclerViewItems = items;
        this.mContext = context;
        this.mThemeItems = themeItems;
        mHeaderView = headerView;
        this.mLoadType = mLoadType;

        mMainFragmentManager = new MainFragmentManager();
        mInflater = LayoutInflater.from(context);

        if (hideCategoryAd) {
            mShowCategoryAd = false;
        } else {
            initItemBanner();
        }
    }

    /**
     * No header view is set here, so rows map to list indexes with only banner slots in between.
     */
    public ThemeRecyclerAdapter(Context context, ThemeItem[] themeItems, List<Object> items, boolean viewHeader) {
        this.mRecyclerViewItems = items;
        this.mContext = context;
        this.mThemeItems = themeItems;
        isHeaderBoolean = viewHeader;

        mMainFragmentManager = new MainFragmentManager();
        mInflater = LayoutInflater.from(context);

        initItemBanner();

    }


    /**
     * initItemBanner is not called, so mShowCategoryAd stays false and no banner slots are counted
     * or bound.
     */
    public ThemeRecyclerAdapter(Context context, View headerView, int mLoadType, List<Object> items,
                                ThemeItem[] themeItems) {
        this.mContext = context;
        this.mRecyclerViewItems = items;
        mHeaderView = headerView;
        this.mThemeItems = themeItems;
        this.mLoadType = mLoadType;

        mMainFragmentManager = new MainFragmentManager();
        mInflater = LayoutInflater.from(context);

    }


    /**
     * Holder for both theme rows and banner slots; binding decides which content it shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private FadeImageView mImageView;
        private TextView mTextView;
        private ImageView mImageNew;
        private TextView img_new_bottom;
        private ImageView img_kakao_new;

        private ImageView mImgSponsor;
        private TextView mTxtVersion;

        /**
         * Calling initUI and initText here sizes the thumbnail and sets caption visibility once
         * per holder rather than on every bind.
         */
        public ViewHolder(View view) {
            super(view);
            mImageView = (FadeImageView) view.findViewById(R.id.thumb);
            mTextView = (TextView) view.findViewById(R.id.thumb_text);
            mImageNew = view.findViewById(R.id.img_new);
            img_new_bottom = view.findViewById(R.id.img_new_bottom);
            img_kakao_new = view.findViewById(R.id.img_kakao_new);

            mImgSponsor = (ImageView) view.findViewById(R.id.img_sponsor);

            mTxtVersion = view.findViewById(R.id.txt_version);

            initUI(mImageView);
            initText(mTextView);

            // Square sticker-style cells get a framed item background.
            if (mThemeItems[0].serverType.equals("ktp") || mThemeItems[0].serverType.equals("diy_sticker")) {
                view.setBackgroundResource(R.drawable.image_border2);
            }

            // The version label exists only for these two types; binding then shows it only when
            // an item has a version.
            if (mThemeItems[0].serverType.equals("instagram") || mThemeItems[0].serverType.equals("ks")) {
                mTxtVersion.setVisibility(View.VISIBLE);
            } else {
                mTxtVersion.setVisibility(View.GONE);
            }

            // For other types the kt30 badge is hidden once here; onBindViewHolder toggles it only
            // for kt30.
            if (!mThemeItems[0].serverType.equals("kt30")) {
                img_kakao_new.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the stored banner packet and ad settings; slots stay off when the packet is missing,
     * holds no banners, or the first item's serverType is one of the eight listed below.
     */
    private void initItemBanner() {
        Packet itemData = (Packet) Pref.load(mContext, "pref_class_category_ad");
        if (itemData != null) {
            mBannerItem = (BannerItem[]) itemData.getData();
            if (mBannerItem == null || mBannerItem.length <= 0) {
                mShowCategoryAd = false;
            } else {
                if (mThemeItems != null && mThemeItems.length > 0) {
                    mServerType = mThemeItems[0].serverType;
                }

                mShowCategoryAd = true;
                // Both values are unboxed from Integer, so these two preference keys must hold
                // values whenever a banner packet is stored.
                CATEGORY_AD_COUNT = (Integer) Pref.load(mContext, "pref_int_category_ad_count");
                mStartPosition = (Integer) Pref.load(mContext, "pref_int_category_ad_start_pos");

                if (mThemeItems != null && mThemeItems.length > 0) {
                    if ("pts_stamp".equals(mThemeItems[0].serverType) || "ktp".equals(mThemeItems[0].serverType)
                            || "pts_iconstyle".equals(mThemeItems[0].serverType) || "pack".equals(mThemeItems[0].serverType)
                            || "fb_cover".equals(mThemeItems[0].serverType) || "diy_case".equals(mThemeItems[0].serverType)
                            || "diy_sticker".equals(mThemeItems[0].serverType) || "event_wallpaper_make".equals(mThemeItems[0].serverType)) {

                        mShowCategoryAd = false;
                    }
                }
                // Allocated whenever banners exist, even if the serverType turned slots off, and
                // sized to match mBannerItem.
                mbCaulyInfoUrlCalled = new boolean[mBannerItem.length];
            }
        } else {
            mShowCategoryAd = false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than header or native ad gets the theme item layout, including rows that
        // are banner slots; the header holder wraps the one header view given to the constructor.
        if (viewType == VIEW_TYPE_HEADER1) {
            return new HeaderHolder1(mHeaderView);
        } else if (viewType == UNIFIED_NATIVE_AD_VIEW_TYPE) {
            View unifiedNativeLayoutView = LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.ad_unified,
                    parent, false);
            return new UnifiedNativeAdViewHolder(unifiedNativeLayoutView);
        }
        return new ViewHolder(mInflater.inflate(R.layout.adapter_theme_item, parent, false));
    }


    /**
     * True for row 0 only, and only when a header exists.
     */
    public boolean isHeader(int position) {
        return mHeaderView != null && position == 0;
    }


    /**
     * Fills a theme holder with a banner: the caption shows showtime unless the type hides it, the
     * image loads with the shared options, and a tap opens link_url when adType is pts or the
     * banner has an inform URL.
     */
    private void setItemAd(int position, RecyclerView.ViewHolder holder, final BannerItem bannerItem) {
        if ("bg".equals(mServerType) || "bg_maker".equals(mServerType) || "ktp_bg".equals(mServerType)) {
            ((ViewHolder) holder).mTextView.setVisibility(View.GONE);
        } else {
            ((ViewHolder) holder).mTextView.setText(bannerItem.showtime);
        }


        Glide.with(mContext).load(bannerItem.img_url)
                .centerCrop()
                .apply(requestOptions)
                .into(((ViewHolder) holder).mImageView);

        ((ViewHolder) holder).mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // equals is called on adType itself, so a null adType throws and is caught
                    // below, leaving the tap without effect.
                    if (bannerItem.adType.equals("pts")) {
                        BrowserUtil.openBrowser(mContext, bannerItem.link_url);
                    } else if (bannerItem.inform != null) {
                        BrowserUtil.openBrowser(mContext, bannerItem.link_url);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Makes the row header-relative, then pads theme holders by column, resets their badges, and
     * shows either a banner when the row is a slot or the list entry at the row minus the slots
     * above it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int realPos = 0;

        if (isHeader(position)) {
            return;
        }

        // From here position counts rows below the header, matching mStartPosition and list
        // indexes.
        if (mHeaderView != null) position--;

        if (holder instanceof UnifiedNativeAdViewHolder) {
            // Native ad rows read the list at the header-relative row, with no slot offset.
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) mRecyclerViewItems.get(position);
            populateNativeAdView(nativeAd, ((UnifiedNativeAdViewHolder) holder).getAdView());

        } else if (holder instanceof ViewHolder) {

            // In two-column types an even row is the left cell and gets the outer gap on the left
            // and the image gap on the right; odd rows mirror it, and slots take a cell like any
            // item.
            if (mThemeItems[0].serverType.equals("pts_clock") || mThemeItems[0].serverType.equals("theme_mp3")
                    || mThemeItems[0].serverType.equals("pts_cleaner") || mThemeItems[0].serverType.equals("dodol")
                    || mThemeItems[0].serverType.equals("day_week_bar") || mThemeItems[0].serverType.equals("pts_shop")
                    || mThemeItems[0].serverType.equals("pts_iconstyle")) {
                if (position % 2 == 0) {
                    holder.itemView.setPadding(mGabTop, mGabTop, mGabImage, 0);
                } else {
                    holder.itemView.setPadding(mGabImage, mGabTop, mGabTop, 0);
                }
            } else if (mThemeItems[0].serverType.equals("ktp") || mThemeItems[0].serverType.equals("diy_sticker")) {
                holder.itemView.setPadding(mGabImage, mGabImage, mGabImage, mGabImage);
            } else if ("event_wallpaper_make".equals(mThemeItems[0].serverType)) {
                // Each cell takes a full gap on its outer side and half a gap toward its
                // neighbour, so the two halves make one gap between them.
                if (position % 2 == 0) {
                    holder.itemView.setPadding(mGabImage, mGabImage, mGabImage / 2, 0);
                } else {
                    holder.itemView.setPadding(mGabImage / 2, mGabImage, mGabImage, 0);
                }

            } else if (mThemeItems[0].serverType.equals("fb_cover") || mThemeItems[0].serverType.equals("pack")) {
                holder.itemView.setPadding(mGabTop, mGabTop, mGabTop, 0);
            } else if (mThemeItems[0].serverType.equals("bg") || mThemeItems[0].serverType.equals("lbg")
                    || mThemeItems[0].serverType.equals("gif_wallpaper") || mThemeItems[0].serverType.equals("ktp_bg")
                    || mThemeItems[0].serverType.equals("bg_maker")) {
                holder.itemView.setPadding(0, mGabTop, 0, 0);
            } else {
                holder.itemView.setPadding(0, mGabTop, 0, 0);
            }

            ((ViewHolder) holder).mImageNew.setVisibility(View.GONE);
            ((ViewHolder) holder).img_new_bottom.setVisibility(View.GONE);
            ((ViewHolder) holder).mImgSponsor.setVisibility(View.GONE);

            // count is the number of the slot at or before this row, used both to test whether the
            // row is itself a slot and to choose its banner.
            if (mShowCategoryAd) {
                int count = 0;

                // With start 10 and interval 10, row 5 gives 0, row 15 gives 0 raised to 1, row 20
                // gives 1 and row 30 gives 2.
                if (mStartPosition > position) {
                    count = 0;
                } else {
                    count = (position - mStartPosition) / CATEGORY_AD_COUNT;
                    if (count < 0)
                        count = 0;

                    // Rows just past the first slot would get 0 here; raising it to 1 makes the
                    // slot test below compare against the second slot, row 20 in the example
                    // above.
                    if (count == 0 && mStartPosition < position) {
                        count = 1;
                    }


                }

                // The first slot always shows banner 0; if it has an inform URL that URL is
                // requested and the sponsor mark is shown.
                if (mStartPosition == position) {
                    if (mBannerItem[0].inform != null) {
                        // The flag is set before the thread starts, so rebinding the same row does
                        // not start a second request, and the new thread keeps binding from
                        // waiting on it.
                        if (!mbCaulyInfoUrlCalled[0]) {
                            mbCaulyInfoUrlCalled[0] = true;

                            new Thread(new Runnable() {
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

                    setItemAd(position + 1, holder, mBannerItem[0]);

                    if ("ks".equals(mServerType) || "instagram".equals(mServerType)) {
                        ((ViewHolder) holder).mTxtVersion.setVisibility(View.GONE);
                    }

                    // Returning skips the theme binding below, so the row keeps the banner's
                    // image, caption and click handler.
                    return;
                } else if (position != 0 && ((CATEGORY_AD_COUNT * count) + mStartPosition) == position) {

                    if (mBannerItem[count % mBannerItem.length].inform != null) {

                        ((ViewHolder) holder).mImgSponsor.setVisibility(View.VISIBLE);

                        if (!mbCaulyInfoUrlCalled[count % mBannerItem.length]) {
                            mbCaulyInfoUrlCalled[count % mBannerItem.length] = true;

                            // Copied to a final local because count changes above and an anonymous
                            // Runnable can only capture final or effectively final locals.
                            final String url = mBannerItem[count % mBannerItem.length].inform;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ServerList.requestUrl(url);
                                }
                            }).start();
                        }
                    } else {
                        ((ViewHolder) holder).mImgSponsor.setVisibility(View.GONE);

                    }

                    setItemAd(position + count, holder, mBannerItem[count % mBannerItem.length]);

                    if ("ks".equals(mServerType) || "instagram".equals(mServerType)) {
                        ((ViewHolder) holder).mTxtVersion.setVisibility(View.GONE);
                    }

                    return;
                } else {
                    // Number of ad slots placed before this position
                    int adCount = (position - mStartPosition) / CATEGORY_AD_COUNT;
                    // Rows before the first slot give a zero or negative quotient, since Java
                    // division truncates toward zero, and it is clamped so those rows map to
                    // themselves.
                    if (adCount < 0)
                        adCount = 0;

                    // Row 25 with start 10 and interval 10: (25 - 10) / 10 = 1, plus 1 for the
                    // slot at row 10, gives 2 slots above, so the list index is 23.
                    if (mStartPosition < position)
                        adCount++;

                    realPos = position - adCount;
                }
            } else {
                // Without banner slots every row maps to the same list index.
                realPos = position;
            }

            // themePos is the list index, not the adapter row, and it is what the click handler
            // reports.
            final int themePos = realPos;

            // The cast expects every row that is neither a slot nor a native ad to hold a
            // ThemeItem.
            final ThemeItem item = (ThemeItem) mRecyclerViewItems.get(themePos);

            // The badges were hidden just above, so an item without modifyDate keeps them hidden
            // on a reused holder; otherwise they show while modifyDate plus one day is after mNow,
            // so 20 hours before mNow shows them and 30 hours before does not.
            if (item.modifyDate != null) {
                mCalendar.setTimeInMillis(item.modifyDate);
                mCalendar.add(Calendar.DATE, 1);

                if (mCalendar.getTimeInMillis() > mNow.getTime()) {
                    ((ViewHolder) holder).mImageNew.setVisibility(View.VISIBLE);

                    // Only kt30 also shows the bottom new label.
                    if (mThemeItems[0].serverType.equals("kt30")) {
                        ((ViewHolder) holder).img_new_bottom.setVisibility(View.VISIBLE);
                    } else {
                        ((ViewHolder) holder).img_new_bottom.setVisibility(View.GONE);
                    }
                } else {
                    ((ViewHolder) holder).mImageNew.setVisibility(View.GONE);
                    ((ViewHolder) holder).img_new_bottom.setVisibility(View.GONE);
                }
            }

            ((ViewHolder) holder).mTextView.setText(item.title);

            if ("pts_iconstyle".equals(mServerType) || "fb_cover".equals(mServerType) || "pts_stamp".equals(mServerType)) {
                Glide.with(mContext).load(item.image1Url)
                        .centerCrop()
                        .apply(requestOptions)
                        .into(((ViewHolder) holder).mImageView);
            } else {
                Glide.with(mContext).load(item.image1Url)
                        .centerCrop()
                        .apply(requestOptions)
                        .into(((ViewHolder) holder).mImageView);
            }



            ((ViewHolder) holder).mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the whole item array, the tapped item and its list index.
                    mIsendThemeListener.onSendTheme(mThemeItems, item, themePos);
                }
            });

            // For these two types the version text shows only when it is longer than one
            // character.
            if ("ks".equals(mServerType) || "instagram".equals(mServerType)) {
                if (item != null && item.version != null && item.version.length() > 1) {
                    ((ViewHolder) holder).mTxtVersion.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).mTxtVersion.setText((item.version));
                } else {
                    ((ViewHolder) holder).mTxtVersion.setVisibility(View.GONE);
                }

            }

            // kt30 always hides the general new badge and shows its own badge only when version is
            // exactly "1".
            if ("kt30".equals(mServerType)) {
                ((ViewHolder) holder).mImageNew.setVisibility(View.GONE);

                // For kt30, a null version hides the kakao badge.
                if (item.version == null) {
                    ((ViewHolder) holder).img_kakao_new.setVisibility(View.GONE);
                    return;
                }

                if (item.version.equals("1")) {
                    ((ViewHolder) holder).img_kakao_new.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) holder).img_kakao_new.setVisibility(View.GONE);
                }
            }


        } else if (holder instanceof ThemeRecyclerAdapter.ViewHolder_global) {
            // Pads like the two-column types, even rows left and odd rows right.
            if (position % 2 == 0) {
                holder.itemView.setPadding(mGabTop, mGabTop, mGabImage, 0);
            } else {
                holder.itemView.setPadding(mGabImage, mGabTop, mGabTop, 0);
            }

            // This branch reads mThemeItems at the header-relative row, not mRecyclerViewItems,
            // and adds no slot offset.
            final ThemeItem item = mThemeItems[position];
            ((ViewHolder_global) holder).mTextView.setText(item.title);

            if (item.modifyDate != null) {
                mCalendar.setTimeInMillis(item.modifyDate);
                mCalendar.add(Calendar.DATE, 1);

                if (mCalendar.getTimeInMillis() > mNow.getTime()) {
                    ((ViewHolder_global) holder).mImageNew.setVisibility(View.VISIBLE);

                } else {
                    ((ViewHolder_global) holder).mImageNew.setVisibility(View.GONE);
                }
            }
            ((ViewHolder_global) holder).maker_name.setText(item.maker_nm);

            Glide.with(mContext).load(item.image1Url)
                    .centerCrop()
                    .apply(requestOptions)
                    .into(((ViewHolder) holder).mImageView);

            // Here the reported index is the row itself.
            final int themePos = position;
            ((ViewHolder_global) holder).mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsendThemeListener.onSendTheme(mThemeItems, item, themePos);
                }
            });
        }
    }


    /**
     * Total rows are the list entries, plus one for the header, plus ad slots when category ads
     * are on. For example, 25 entries, no header, start 10 and every 10 need slots at rows 10 and
     * 20, so 27 rows.
     */
    @Override
    public int getItemCount() {
        // Returning 0 for a missing or empty mThemeItems means no holder is created, so initUI
        // never reads a missing first element.
        if (mThemeItems == null || mThemeItems.length == 0) return 0;
        int addCount = 0;
        int count = 0;

        count = mRecyclerViewItems.size();

        if (mHeaderView != null) {
            count++;
        }

        if (mShowCategoryAd) {
            // Slots sit on rows, so each slot after the first is preceded by CATEGORY_AD_COUNT - 1 entries.
            int entries = mRecyclerViewItems.size();
            // The division is a ceiling of (entries - start) / (interval - 1): with 20 entries,
            // start 10 and interval 10, (20 - 10 + 8) / 9 = 2 slots, at rows 10 and 20. Math.max
            // keeps the divisor at least 1 when the interval is 1.
            if (entries > mStartPosition)
                addCount = (entries - mStartPosition + CATEGORY_AD_COUNT - 2) / Math.max(1, CATEGORY_AD_COUNT - 1);
        }

        return count + addCount;
    }


    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int VIEW_TYPE_HEADER1 = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    private static final int VIEW_TYPE_ITEM = 3;


    /**
     * Rows past the end of the list exist only because of banner slots and are theme item rows;
     * other rows take their type from the list entry at the header-relative row, with no slot
     * offset.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return VIEW_TYPE_HEADER1;
        }
        if (mHeaderView != null) position--;

        if (mRecyclerViewItems.size() <= position) {
            return VIEW_TYPE_ITEM;
        }

        Object recyclerViewItem = mRecyclerViewItems.get(position);
        if (recyclerViewItem instanceof UnifiedNativeAd) {
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        }
        return VIEW_TYPE_ITEM;
    }

    private void populateNativeAdView(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd,
                                      com.google.android.gms.ads.formats.UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Headline, body and call to action are filled unconditionally; only the icon is checked
        // for absence.
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
            // between ads with and without icons.
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view is filled, handing the ad to the view that now shows its
        // content.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Holder for native ad rows; the asset views are registered with the ad view once, when the
     * holder is created, so binding only sets their content.
     */
    public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {

        private UnifiedNativeAdView adView;

        public com.google.android.gms.ads.formats.UnifiedNativeAdView getAdView() {
            return adView;
        }

        UnifiedNativeAdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.ad_view);

            adView.setMediaView((com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.ad_media));

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
        }
    }

    /**
     * Wraps the single header view; onBindViewHolder returns before binding anything to it.
     */
    public static class HeaderHolder1 extends RecyclerView.ViewHolder {
        public HeaderHolder1(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder with an extra maker name label; like ViewHolder its constructor runs initUI and
     * initText.
     */
    public class ViewHolder_global extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        private TextView mTextView;
        private TextView maker_name;

        private ImageView mImageNew;


        public ViewHolder_global(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.thumb);
            maker_name = (TextView) view.findViewById(R.id.maker_name);
            mTextView = (TextView) view.findViewById(R.id.thumb_text);
            mImageNew = (ImageView) view.findViewById(R.id.img_new);
            initUI(mImageView);
            initText(mTextView);

        }
    }
}
