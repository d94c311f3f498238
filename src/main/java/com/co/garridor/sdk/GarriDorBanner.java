/*
 * A banner ad view that builds its ad controller from the application context and, on the main
 * thread, hands it to the base class through initBanner. The attribute-set constructor, which the
 * two shorter ones delegate to, also starts ShI with the SDK id, key and package name read through
 * DeviceInfo. The keyboard constructor skips ShI and passes an X-button listener to the controller
 * instead. Because the controller is created in a posted Runnable, bannerController is still null
 * right after any constructor returns.
 */
package com.co.garridor.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.co.garridor.sdk.common.BaseGarriDorBanner;
import com.co.garridor.sdk.util.DeviceInfo;
import com.co.garridor.sdk.util.Logger2;
import com.co.garridor.sdk.util.SdkInitializer;
import com.garridorI.sh_utils.ShI;

@SuppressLint("NewApi")
public class GarriDorBanner extends BaseGarriDorBanner {

    public GarriDorBanner(Context context) {
        this(context, null, 0);
    }

    public GarriDorBanner(final Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GarriDorBanner(final Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        final Context appContext = context.getApplicationContext();

        SdkInitializer.init(appContext);

        Logger2.init(appContext);
        try {
            // Any exception from ShI.start is dropped, so construction still reaches the
            // controller setup below.
            ShI.start(context, String.valueOf(DeviceInfo.getSdkId(context)),
                DeviceInfo.getSdkKey(context), context.getPackageName());
        } catch (Exception e) {
        }

        final Handler handler = new Handler(Looper.getMainLooper());
        // Posting defers controller creation until after the constructor returns, even when
        // already on the main thread, so nothing that reads bannerController may run before this
        // Runnable.
        handler.post(new Runnable() {
            public void run() {
                bannerController = new com.co.garridor.sdk.banner.GarriDorBanner(appContext);
                initBanner();

            }
        });
    }

    /**
     * 키보드용 배너광고 생성
     */
    public GarriDorBanner(final Context context, final GarriDorKeyboardListener xBtnListener) {
        super(context);
        final Context appContext = context.getApplicationContext();

        SdkInitializer.init(appContext);

        Logger2.init(appContext);

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                bannerController = new com.co.garridor.sdk.banner.GarriDorBanner(appContext, xBtnListener);
                initBanner();
            }
        });
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A load failure recorded before the view was attached is reported to the listener as
        // false once it is attached.
        if (loadFailed) {
            if (bannerListener != null)
                bannerListener.onShowBannerResult(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeAllViews();
        // After detach the controller, listener and view references are dropped, so later code on
        // this instance that uses them sees null.
        bannerController = null;
        bannerListener = null;
        bannerView = null;
    }

    public interface GarriDorBannerListener {
        public void onShowBannerResult(boolean result);
    }

    public interface GarriDorKeyboardListener {
        public void onClickXBtn();
    }

    /**
     * 배너광고 컨트롤러
     */
    public interface BannerController {
        public void start();

        public void setVisibility(int visibility);

        public void setBannerListener(GarriDorBannerListener listener);

        public void reset();

        public void setRefreshInterval(int second);

        public void loadAd();

        public View getView();
    }
}
