/*
 * Fills the footer of a theme detail screen: maker profile, like and download counts, price, tag
 * chips and a native ad container. setPackageDetailInfo is the main entry; it stores the detail
 * object before filling the profile, because initProfileView falls back on that stored object when
 * the profile has no homepage. Clicks on tag chips and on the "more" control are forwarded to an
 * optional OnPackageLIstener, checked for null at click time so it can be set after construction.
 */
package com.telredex.app.pts.main.view;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.ads.FacebookNativeExpress;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.packet.pts.MakerProfile;
import com.telredex.packet.pts.Result;
import com.telredex.packet.pts.ThemeTag;

public class PackageFooterView extends FrameLayout {

    private ImageView profileImage,imgKong;
    private LinearLayout tagLayout;
    private TextView profileId;
    private TextView profileContent;
    private TextView profileHomePage;
    private TextView downloadCount;
    private TextView price;
    private Result.ThemeDetailInfo mThemeDetailInfo;
    private TextView themeLikeCount;

    private OnPackageLIstener mPackageListener;

    public interface OnPackageLIstener {
        void onPackageTagClicked(ThemeTag themeTag);

        void onPackageMore();
    }

    public void setOnPackageListener(OnPackageLIstener listener) {
        mPackageListener = listener;
    }


    public PackageFooterView(Context context) {
        this(context, null);
    }

    public PackageFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackageFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates straight into this FrameLayout, so the findViewById calls below find the
        // layout's views as descendants.
        inflater.inflate(R.layout.view_package_footer, this);

        profileImage = (ImageView) findViewById(R.id.profile_photo_image);
        profileId = (TextView) findViewById(R.id.profile_id_text);
        profileContent = (TextView) findViewById(R.id.profile_content_text);
        profileHomePage = (TextView) findViewById(R.id.profile_homepage_text);
        downloadCount = (TextView) findViewById(R.id.package_theme_download_count);
        // Marked selected, which TextView requires for marquee scrolling when the layout gives
        // these views marquee ellipsizing.
        profileContent.setSelected(true);
        profileHomePage.setSelected(true);

        imgKong = (ImageView) findViewById(R.id.img_price);
        price = (TextView) findViewById(R.id.txt_price);
        themeLikeCount = (TextView) findViewById(R.id.like_count_text);

        findViewById(R.id.more_package).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPackageListener != null) {
                    mPackageListener.onPackageMore();
                }
            }
        });

    }

    /**
     * themeDetailInfo must not be null, since its profile is read at once; each call also
     * constructs a new ad object for the same container.
     */
    public void setPackageDetailInfo(Result.ThemeDetailInfo themeDetailInfo) {
        mThemeDetailInfo = themeDetailInfo;
        initProfileView(mThemeDetailInfo.profile);
        initThemeLikeCount(mThemeDetailInfo);
        addNativeAdMobExpress();
    }

    public void initProfileView(MakerProfile profile) {
        if (profile != null) {
            // Image URLs of five characters or fewer count as absent and show the launcher icon
            // instead.
            if (profile.imageUrl != null && profile.imageUrl.length() > 5) {
                ImageManager3.getInstance(getContext()).displayImage(profile.imageUrl, profileImage);
            } else {
                profileImage.setImageResource(R.drawable.ic_launcher);
            }
            profileId.setText(profile.name);
            profileContent.setText(profile.introduce);
            profileHomePage.setText(profile.homepage);
            if (profile.homepage != null) {
                // Homepages that start with "http" are wrapped in a coloured anchor, and
                // LinkMovementMethod makes that link respond to taps.
                if (profile.homepage.startsWith("http")) {
                    profileHomePage.setMovementMethod(LinkMovementMethod.getInstance());
                    profileHomePage.setText(Html.fromHtml("<font color=\"#4299FF\"><a href=\"" + profile.homepage + "\">" + profile.homepage + "</a></font>"));
                } else {
                    profileHomePage.setText(profile.homepage);
                }
            } else if (mThemeDetailInfo.themeItem.whence != null) {
                if (mThemeDetailInfo.themeItem.whence.startsWith("http")) {
                    if (mThemeDetailInfo.themeItem.whence != null) {
                        profileHomePage.setMovementMethod(LinkMovementMethod.getInstance());
                        profileHomePage.setText(Html.fromHtml("<font color=\"#4299FF\"><a href=\"" + mThemeDetailInfo.themeItem.whence + "\">" + mThemeDetailInfo.themeItem.whence + "</a></font>"));
                    }
                } else {
                    // A whence value that is not a link clears the text; if whence is also null,
                    // the text stays as set from the null homepage above.
                    profileHomePage.setText("");
                }
            }
        }

    }

    public void initThemeLikeCount(Result.ThemeDetailInfo themeDetailInfo) {
        if (themeDetailInfo == null)
            return;
        String likeCount;
        if (themeDetailInfo.like_count != null) {
            // A missing like count is formatted as 0, so the label is always filled.
            likeCount = String.format(this.getResources().getText(R.string.like_theme_count).toString(), themeDetailInfo.like_count);
        } else {
            likeCount = String.format(this.getResources().getText(R.string.like_theme_count).toString(), 0);
        }
        themeLikeCount.setText(likeCount);

        if (themeDetailInfo.themeItem != null && themeDetailInfo.themeItem.downloadCount != null && downloadCount != null) {
            downloadCount.setText(String.valueOf(themeDetailInfo.themeItem.downloadCount));
        }

        if (themeDetailInfo.themeItem != null && themeDetailInfo.themeItem.point != null) {
            // The price icon and text are shown only for a point value above 0; zero, negative or
            // null values hide both.
            if(themeDetailInfo.themeItem.point > 0) {
                imgKong.setVisibility(VISIBLE);
                price.setVisibility(VISIBLE);
                price.setText(String.valueOf(themeDetailInfo.themeItem.point));
            }else {
                imgKong.setVisibility(GONE);
                price.setVisibility(GONE);
            }
        }else {
            imgKong.setVisibility(GONE);
            price.setVisibility(GONE);
        }
    }

    /**
     * tags must be non-null; earlier chips are removed first, so calling this again replaces the
     * tag list.
     */
    public void initTag(ThemeTag[] tags) {
        tagLayout = (LinearLayout) findViewById(R.id.tag_layout);
        tagLayout.removeAllViews();

        for (ThemeTag tag : tags) {
            ThemeTagText tagText = new ThemeTagText(getContext());
            tagText.setTextTag(tag.tag_name);
            // The tag is stored on the view, so the shared click handler reads it back from v
            // instead of capturing the loop variable.
            tagText.setTag(tag);

            // Chips with a null, empty or single-space name are built but never added, so they are
            // not displayed and get no click handler.
            if (tag.tag_name == null || tag.tag_name.length() <= 0 || tag.tag_name.equals(" "))
                continue;

            tagLayout.addView(tagText);

            tagText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThemeTag tag = (ThemeTag) v.getTag();
                    if (mPackageListener != null) {
                        mPackageListener.onPackageTagClicked(tag);
                    }
                }
            });
        }
    }

    private void addNativeAdMobExpress() {
        RelativeLayout container = (RelativeLayout)findViewById(R.id.layout_admob_native_express);
        // The ad object is not kept here; it is constructed with this view's context, the
        // theme-detail type and the container.
        new FacebookNativeExpress(this.getContext(), FacebookNativeExpress.TYPE_THEME_DETAIL, container);
    }

}
