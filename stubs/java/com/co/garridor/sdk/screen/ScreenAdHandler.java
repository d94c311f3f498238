// Stand-in for the GarriDor ad SDK's screen on/off ad handler (com.co.garridor.sdk.screen): the ad
// network is not rebuilt, so no screen ad is ever shown.
package com.co.garridor.sdk.screen;

import android.content.Context;

import com.co.garridor.sdk.GarriDorService;

public class ScreenAdHandler implements GarriDorService.ScreenEventListener {

    public ScreenAdHandler(Context context) {
    }

    public void onScreenOn(Context context) {
    }

    public void onScreenOff(Context context) {
    }
}
