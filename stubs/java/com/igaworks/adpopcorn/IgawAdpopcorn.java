// Stand-in for IGAWorks AdPopcorn (com.igaworks.adpopcorn, a vendor SDK no registry here serves).
// An ad service: its offerwall has no offers, so opening it shows nothing.
package com.igaworks.adpopcorn;

import android.content.Context;
import android.util.Log;

public final class IgawAdpopcorn {
    private static final String TAG = "IgawAdpopcorn";
    private static String userId;

    private IgawAdpopcorn() {
    }

    public static synchronized void setUserId(Context context, String id) {
        userId = id;
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static void openOfferWall(Context context) {
        Log.i(TAG, "offerwall: no offers for user " + getUserId());
    }
}
