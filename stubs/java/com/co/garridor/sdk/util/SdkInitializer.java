// Stand-in for the GarriDor ad SDK's initialiser (com.co.garridor.sdk.util): the ad network is not
// rebuilt; there is nothing to initialise.
package com.co.garridor.sdk.util;

import android.content.Context;

public class SdkInitializer {
    public static void init(Context context) {
    }
}
