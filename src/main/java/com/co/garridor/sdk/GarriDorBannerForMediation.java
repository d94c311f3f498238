/*
 * A banner view for mediation that, unlike the plain banner, builds nothing until loadBanner is
 * called. loadBanner creates the controller once and forwards its results to bannerListener. On
 * the main thread it then adds the controller's view on the first call or resets the controller on
 * later calls. Finally it runs loadAd on a new background thread.
 */
package com.co.garridor.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.co.garridor.sdk.common.BaseGarriDorBanner;
import com.co.garridor.sdk.util.Logger2;
import com.co.garridor.sdk.util.SdkInitializer;

@SuppressLint("NewApi")
public class GarriDorBannerForMediation extends BaseGarriDorBanner {

    private Context appContext;

    public GarriDorBannerForMediation(Context context) {
        super(context);
        this.appContext = context.getApplicationContext();

        SdkInitializer.init(appContext);
        Logger2.init(appContext);
    }

    public void loadBanner() {
        // The controller is created on the first call and reused afterwards. The listener is attached
        // only if it was already set before this call.
        if (bannerController == null) {
            bannerController = new com.co.garridor.sdk.banner.GarriDorBannerForMediation(appContext);
        }

        if (bannerListener != null) {
            registerBannerListener();
        }

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // bannerView doubles as the first-load flag: the first call adds the centred view,
                // later calls only reset the controller, so the view is never added twice.
                if (bannerView == null) {
                    bannerView = bannerController.getView();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    bannerView.setLayoutParams(params);

                    addView(bannerView); // addLayout : 처음에만 add해야함.
                } else {
                    bannerController.reset();
                }

                // loadAd runs off the main thread; its result reaches the listener through the
                // callback set in registerBannerListener.
                new Thread(new Runnable() {
                    public void run() {
                        bannerController.loadAd();
                    }
                }).start();
            }
        });
    }

    @Override
    protected void registerBannerListener() {
        // The wrapper re-reads bannerListener when the callback fires, so a listener replaced or
        // cleared after registration is the one that receives, or drops, the result.
        bannerController.setBannerListener(new GarriDorBanner.GarriDorBannerListener() {
            public void onShowBannerResult(boolean result) {
                if (bannerListener != null)
                    bannerListener.onShowBannerResult(result);
            }
        });
    }
}
