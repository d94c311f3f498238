/*
 * Holds the settings for a Facebook native ad placed into a given RelativeLayout. There are three
 * placement keys, and a request type picks the ad height and layout resource. The constructor only
 * stores these values and hides the target layout.
 */
package com.telredex.app.pts.main.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAd;
import com.telredex.app.pts.a.R;

public class FacebookNativeExpress {

    private static final String KEY_FB_BALANCE = "YOUR_FB_PLACEMENT_ID_BALANCE";
    private static final String KEY_FB_ECPM = "YOUR_FB_PLACEMENT_ID_ECPM";
    private static final String KEY_FB_FILL_RATE = "YOUR_FB_PLACEMENT_ID_FILL_RATE";
    private Context mContext;
    private RelativeLayout mAddLayout;
    private int mAdOrd = 0;
    /**
     * Ordered ECPM, balance, fill rate; mAdOrd starts at 0, which is the ECPM key.
     */
    private String[] mFBKeys = new String[]{KEY_FB_ECPM, KEY_FB_BALANCE, KEY_FB_FILL_RATE};
    private NativeAd mFacebookNativeAd;
    private int mAdRequestType;
    public static final int TYPE_THEME_RECOMMAND = 2;
    public static final int TYPE_THEME_DETAIL = 0;
    public static final int TYPE_THEME_DOWNLOAD = 1;
    private int mAdHeight = 0;
    private int mMainResource;
    /**
     * Returning false from the callback lets the Handler's own handleMessage run as well.
     */
    private Handler mFbLoadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    });

    public FacebookNativeExpress(Context context, int type, RelativeLayout targetLayout) {
        this.mContext = context;
        this.mAdRequestType = type;
        this.mAddLayout = targetLayout;

        // Detail gets 188 with the detail layout, recommend gets 233 with the plain layout, and
        // download or any other value gets 188 with the plain layout.
        if (mAdRequestType == TYPE_THEME_DETAIL) {
            mAdHeight = 188;
            mMainResource = R.layout.view_fb_nativead_theme_detail;
        } else if (mAdRequestType == TYPE_THEME_RECOMMAND) {
            mAdHeight = 233;
            mMainResource = R.layout.view_fb_nativead_none;
        } else {
            mAdHeight = 188;
            mMainResource = R.layout.view_fb_nativead_none;
        }
        // GONE means the target takes no space in its parent.
        mAddLayout.setVisibility(View.GONE);
    }

}
