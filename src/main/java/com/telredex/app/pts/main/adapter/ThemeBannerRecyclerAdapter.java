package com.telredex.app.pts.main.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.PhoneThemeShopMainActivity;
import com.telredex.app.pts.main.interfaces.ISendCollectionThemeListener;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.viewhelper.FadeImageView;
import com.telredex.packet.pts.CollectionThemeItem;

public class ThemeBannerRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned for every position, so all cells share one holder type.
     */
    private static final int VIEW_TYPE_ITEM = 3;
    private Context mContext;
    private String mBannerType;
    private CollectionThemeItem[] mThemeItems;
    private String mServerType;
    /**
     * Last computed image size in pixels; initUI sets it and initPostingUI overwrites it right
     * after, so once a holder is built it holds the posting size.
     */
    private float mWidth;
    private float mHeight;
    /**
     * Margins in dp; the sizing methods convert them to pixels through DisplayHelper before use.
     */
    private float DEFAULT_MARGIN_TOP = 12.33f;
    private float DEFAULT_MARGIN_IMAGE_GAB = 6.67f;
    /**
     * Pixel values of the two margins above, rewritten on each holder creation.
     */
    private int mGabTop;
    private int mGabImage;
    private LayoutInflater mInflater;
    private DisplayMetrics mDisplayMetrics;
    private ISendCollectionThemeListener mIsendThemeListener;
    
    /**
     * The array is kept as given; a null or empty array makes getItemCount return 0, so no holder
     * is created and the sizing code never reads mThemeItems[0].
     */
    public ThemeBannerRecyclerAdapter(Context context, CollectionThemeItem[] items, String bannerType) {
        mContext = context;
        mThemeItems = items;
        mBannerType = bannerType;

        mInflater = LayoutInflater.from(mContext);
    }

    public void setISendBannerListener(ISendCollectionThemeListener iSendBannerListener) {
        mIsendThemeListener = iSendBannerListener;
    }

    /**
     * Sizes the thumbnail to a third of the usable width (half for SB2 and SB4), where usable
     * width is the screen width minus two image gaps and two top margins. It reads mThemeItems[0],
     * so it needs at least one item.
     */
    public void initUI(ImageView imageView) {
        imageView.setBackgroundResource(R.drawable.image_border);

        if("TR3".equalsIgnoreCase(mBannerType)) {
            mGabTop = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_TOP);
            mGabImage = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_IMAGE_GAB);
            mDisplayMetrics = mContext.getResources().getDisplayMetrics();
            mServerType = mThemeItems[0].servertype;
            // The subtraction and division run in int before widening to float, so the remainder
            // is dropped. For example, a 1080 px screen with gaps of 37 and 20 px gives (1080 - 40
            // - 74) / 3 = 322.
            mWidth = (mDisplayMetrics.widthPixels - mGabImage*2 - mGabTop*2) / 3;
            // Portrait 3:5 cell: 322 / 3 * 5 gives about 536.67, which the int cast below turns
            // into 536 px.
            mHeight = (mWidth/3*5);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)mWidth, (int)mHeight);
            lp.setMargins(0, 0, 0, 0);
            imageView.setPadding(1, 1, 1, 1);
            imageView.setLayoutParams(lp);
        } else if("TS3".equalsIgnoreCase(mBannerType) || "TS6".equalsIgnoreCase(mBannerType)) {
            mGabTop = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_TOP);
            mGabImage = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_IMAGE_GAB);
            mDisplayMetrics = mContext.getResources().getDisplayMetrics();
            mServerType = mThemeItems[0].servertype;
            mWidth = (mDisplayMetrics.widthPixels - mGabImage*2 - mGabTop*2) / 3;
            // Square cell for TS3 and TS6.
            mHeight = mWidth;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)mWidth, (int)mHeight);
            lp.setMargins(0, 0, 0, 0);
            imageView.setPadding(1, 1, 1, 1);
            imageView.setLayoutParams(lp);
        } else if("SB2".equalsIgnoreCase(mBannerType) || "SB4".equalsIgnoreCase(mBannerType)) {
            mGabTop = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_TOP);
            mGabImage = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_IMAGE_GAB);
            mDisplayMetrics = mContext.getResources().getDisplayMetrics();
            mServerType = mThemeItems[0].servertype;
            // Two columns here: with the numbers above, 966 / 2 = 483 wide and 2 * 483 / 3 = 322
            // high.
            mWidth = (mDisplayMetrics.widthPixels - mGabImage*2 - mGabTop*2) / 2;
            mHeight = (2*mWidth/3);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)mWidth, (int)mHeight);
            lp.setMargins(0, 0, 0, 0);
            imageView.setPadding(1, 1, 1, 1);
            imageView.setLayoutParams(lp);
        } else {
            mGabTop = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_TOP);
            mGabImage = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_IMAGE_GAB);
            mDisplayMetrics = mContext.getResources().getDisplayMetrics();
            mServerType = mThemeItems[0].servertype;
            mWidth = (mDisplayMetrics.widthPixels - mGabImage*2 - mGabTop*2) / 3;
            mHeight = (mWidth/3*5);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)mWidth, (int)mHeight);
            lp.setMargins(0, 0, 0, 0);
            imageView.setPadding(1, 1, 1, 1);
            imageView.setLayoutParams(lp);
        }
    }

    /**
     * Sizes the posting image to a third of the usable width with a 509:580 width-to-height ratio.
     * For example, 322 px wide gives 322 * 580 / 509 ≈ 366.9, cast to 366.
     */
    private void initPostingUI(ImageView imageView) {
        imageView.setBackgroundResource(R.drawable.image_border);

        mGabTop = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_TOP);
        mGabImage = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_IMAGE_GAB);
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        mServerType = mThemeItems[0].servertype;
        mWidth = (mDisplayMetrics.widthPixels - mGabImage*2 - mGabTop*2) / 3;
        mHeight = (mWidth*580) / 509.f;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)mWidth, (int)mHeight);
        lp.setMargins(0, 0, 0, 0);
        imageView.setPadding(1, 1, 1, 1);
        imageView.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        if(mThemeItems == null || mThemeItems.length == 0) {
            return 0;
        } else {
            return mThemeItems.length;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored because there is only one layout.
        return new ThemeBannerRecyclerAdapter.ViewHolder(mInflater.inflate(R.layout.adapter_banner_theme_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ThemeBannerRecyclerAdapter.ViewHolder) {
            // Position indexes the array directly; there is no header offset in this adapter.
            CollectionThemeItem themeItem = mThemeItems[position];
            // PS items show only the posting block, and every other type shows only the thumbnail
            // block. Both visibilities are set on every bind because holders are reused across
            // positions.
            if("PS".equalsIgnoreCase(mBannerType)) {

                ImageManager3.getInstance(mContext).displayImage(themeItem.thumb_url, ((ThemeBannerRecyclerAdapter.ViewHolder) holder).mPostingImage);
                ((ThemeBannerRecyclerAdapter.ViewHolder) holder).mContentsLayout.setVisibility(View.GONE);
                ((ThemeBannerRecyclerAdapter.ViewHolder) holder).mPositingContents.setVisibility(View.VISIBLE);
                ((ThemeBannerRecyclerAdapter.ViewHolder) holder).mPositingTitle.setText(themeItem.theme_title);
                ((ThemeBannerRecyclerAdapter.ViewHolder) holder).mPostingImage.setTag(position + "");
                ((ThemeBannerRecyclerAdapter.ViewHolder) holder).mPostingImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read back from the view tag set during binding; it is
                        // stored as a string and parsed here.
                        int tagPosition = Integer.parseInt(v.getTag().toString());
                        if (mContext instanceof PhoneThemeShopMainActivity) {
                            // serverType has every "kr" substring removed, and themeId comes from
                            // the item at the position captured when this listener was bound.
                            String uri = "pts://detail?" + "serverType=" + mThemeItems[tagPosition].servertype.replace("kr", "") + "&" + "themeId=" + mThemeItems[position].theme_idx;
                            ((PhoneThemeShopMainActivity) mContext).moveToFragmentUri(uri);
                        }
                    }
                });
            } else {
                ImageManager3.getInstance(mContext).displayImage(themeItem.thumb_url, ((ThemeBannerRecyclerAdapter.ViewHolder) holder).mImageView);
                ((ThemeBannerRecyclerAdapter.ViewHolder) holder).mPositingContents.setVisibility(View.GONE);
                ((ThemeBannerRecyclerAdapter.ViewHolder) holder).mContentsLayout.setVisibility(View.VISIBLE);
                // Only TR3 shows the title; the else branch hides it again on a reused holder.
                if("TR3".equalsIgnoreCase(mBannerType)) {
                    ((ThemeBannerRecyclerAdapter.ViewHolder) holder).mTextView.setText(themeItem.theme_title);
                    ((ThemeBannerRecyclerAdapter.ViewHolder) holder).mTextView.setVisibility(View.VISIBLE);
                } else {
                    ((ThemeBannerRecyclerAdapter.ViewHolder) holder).mTextView.setVisibility(View.GONE);
                }

                ((ThemeBannerRecyclerAdapter.ViewHolder) holder).mImageView.setTag(position + "");
                ((ThemeBannerRecyclerAdapter.ViewHolder) holder).mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same tag lookup as in the posting branch.
                        int tagPosition = Integer.parseInt(v.getTag().toString());
                        if (mContext instanceof PhoneThemeShopMainActivity) {
                            String uri = "pts://detail?" + "serverType=" + mThemeItems[tagPosition].servertype.replace("kr", "") + "&" + "themeId=" + mThemeItems[position].theme_idx;
                            ((PhoneThemeShopMainActivity) mContext).moveToFragmentUri(uri);
                        }
                    }
                });

            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    /**
     * Inner, non-static class, so its constructor can call the adapter's sizing methods.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private FadeImageView mImageView;
        private TextView mTextView;
        private RelativeLayout mPositingContents;
        private FadeImageView mPostingImage;
        private TextView mPositingTitle;
        private RelativeLayout mContentsLayout;

        public ViewHolder (View view) {
            super(view);

            mContentsLayout = (RelativeLayout) view.findViewById(R.id.content_container);
            mImageView = (FadeImageView) view.findViewById(R.id.thumb);
            mTextView = (TextView) view.findViewById(R.id.thumb_text);

            mPositingContents = (RelativeLayout) view.findViewById(R.id.layout_posting_image_info);
            mPostingImage = (FadeImageView) view.findViewById(R.id.img_posting);
            mPositingTitle = (TextView) view.findViewById(R.id.txt_posting_title);

            // Sizing runs once per created holder, not once per bind. initPostingUI runs second,
            // so the shared width and height fields end with the posting values.
            initUI(mImageView);
            initPostingUI(mPostingImage);
        }
    }
}
