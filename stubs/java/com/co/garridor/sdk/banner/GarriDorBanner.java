// Stand-in for the GarriDor ad SDK's banner controller (com.co.garridor.sdk.banner.GarriDorBanner): the ad
// network is not rebuilt. It shows no ad: every load reports "no fill" (onShowBannerResult(false)).
package com.co.garridor.sdk.banner;

import android.content.Context;
import android.view.View;

public class GarriDorBanner implements com.co.garridor.sdk.GarriDorBanner.BannerController {
    private final View view;
    private com.co.garridor.sdk.GarriDorBanner.GarriDorBannerListener listener;

    public GarriDorBanner(Context context) {
        this.view = new View(context);
    }

    public GarriDorBanner(Context context, com.co.garridor.sdk.GarriDorBanner.GarriDorKeyboardListener xBtnListener) {
        this(context);
    }

    public void start() {
        loadAd();
    }

    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    public void setBannerListener(com.co.garridor.sdk.GarriDorBanner.GarriDorBannerListener listener) {
        this.listener = listener;
    }

    public void reset() {
    }

    public void setRefreshInterval(int second) {
    }

    public void loadAd() {
        if (listener != null) {
            listener.onShowBannerResult(false);
        }
    }

    public View getView() {
        return view;
    }
}
