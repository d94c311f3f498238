// Stand-in for the GarriDor ad SDK's banner base view (com.co.garridor.sdk.common): the ad network
// is not rebuilt. It hosts the controller's view and hands the controller's result ("no fill" from
// the stand-in controllers) to the listener that the app sets.
package com.co.garridor.sdk.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.co.garridor.sdk.GarriDorBanner;

public class BaseGarriDorBanner extends RelativeLayout {
    protected GarriDorBanner.BannerController bannerController;
    protected GarriDorBanner.GarriDorBannerListener bannerListener;
    protected View bannerView;
    protected boolean loadFailed;
    private boolean started;

    public BaseGarriDorBanner(Context context) {
        super(context);
    }

    public BaseGarriDorBanner(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    protected void initBanner() {
        bannerView = bannerController.getView();
        addView(bannerView);
        registerBannerListener();
        if (started) {
            bannerController.start();
        }
    }

    protected void registerBannerListener() {
        bannerController.setBannerListener(new GarriDorBanner.GarriDorBannerListener() {
            public void onShowBannerResult(boolean result) {
                loadFailed = !result;
                if (bannerListener != null) {
                    bannerListener.onShowBannerResult(result);
                }
            }
        });
    }

    public void setGarriDorBannerListener(GarriDorBanner.GarriDorBannerListener listener) {
        this.bannerListener = listener;
    }

    public void setShow(int visibility) {
        if (bannerController != null) {
            bannerController.setVisibility(visibility);
        }
    }

    public void start() {
        started = true;
        if (bannerController != null) {
            bannerController.start();
        }
    }
}
