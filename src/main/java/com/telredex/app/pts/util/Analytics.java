package com.telredex.app.pts.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs a user action (event name and one label) to Firebase Analytics.
 */
public class Analytics {

    public static void send(Context context, String event, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("label", label);
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }
}
