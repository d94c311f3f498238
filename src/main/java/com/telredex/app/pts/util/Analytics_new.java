package com.telredex.app.pts.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs a user action as category / action / label to Firebase Analytics. The screens keep
 * where the user is (bottom tab, top tab, collection) in the LABEL_ fields, to build labels.
 */
public class Analytics_new {
    public static String LABEL_TYPE = "0";
    public static String LABEL_BOTTOM_TAB = "";
    public static String LABEL_TOP_TAB = "";
    public static String LABEL_COLLECTION_TYPE = "";
    public static String LABEL_COLLECTION_NAME = "";

    public static void send(Context context, String category, String action, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        if (label != null) bundle.putString("label", label);
        FirebaseAnalytics.getInstance(context).logEvent(category, bundle);
    }

    public static void Set_Bottomtab_name(String name) {
        LABEL_BOTTOM_TAB = name;
    }

    /** The category name of a server type, as the labels show it. */
    public static String Get_Category(String serverType) {
        if (serverType == null) return "기타";
        switch (serverType) {
            case "bg": return "배경화면";
            case "kt30": return "카카오톡";
            case "tag": return "태그";
            case "dodol_launcher": return "런처아이콘";
            case "ptslocker": return "잠금화면";
            case "ptskeyboard": return "키패드/폰트";
            case "sorimoa": return "벨소리";
            case "pts_shop": return "OGQ샵";
            default: return "기타";
        }
    }
}
