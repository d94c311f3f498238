/*
 * Each public method builds a Bundle of standard Firebase parameters and logs one standard
 * Firebase event through the private log helper. The four theme events share one item bundle of
 * id, title and server type. Three of them add the price in jellies as the value, and the purchase
 * event also sets the currency. Sign-up reads the login type saved in preferences.
 */
package com.telredex.app.pts.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The Firebase Analytics events of the app: app open, sign up, membership, top menu, theme viewed,
 * bought and wished for, share and search.
 */
public class FirebaseAnalyticsTracker {

    /**
     * getInstance returns the app-wide analytics instance, so this class keeps no state of its
     * own.
     */
    private static void log(Context context, String event, Bundle bundle) {
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }

    public static void APP_OPEN(Context context) {
        log(context, FirebaseAnalytics.Event.APP_OPEN, new Bundle());
    }

    public static void SIGN_UP(Context context) {
        Bundle bundle = new Bundle();
        // The method parameter is whatever was saved under login_type.
        bundle.putString(FirebaseAnalytics.Param.METHOD, (String) Pref.load(context, "login_type"));
        log(context, FirebaseAnalytics.Event.SIGN_UP, bundle);
    }

    public static void JOIN_GROUP(Context context, String group) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.GROUP_ID, group);
        log(context, FirebaseAnalytics.Event.JOIN_GROUP, bundle);
    }

    public static void TOP_MENU_CLICK(Context context, String menu) {
        Bundle bundle = new Bundle();
        // Top menu taps are logged as select_content with content type top_menu, which sets them
        // apart from the theme views that Select_Content logs without a content type.
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "top_menu");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, menu);
        log(context, FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public static void ADD_TO_WISHLIST(Context context, String id, String title, String serverType, String jellies) {
        Bundle bundle = item(id, title, serverType);
        // The price in jellies goes in the value parameter, as it does in Select_Content and
        // Purchase_Content.
        bundle.putString(FirebaseAnalytics.Param.VALUE, jellies);
        log(context, FirebaseAnalytics.Event.ADD_TO_WISHLIST, bundle);
    }

    public static void Select_Content(Context context, String id, String title, String serverType, String jellies) {
        Bundle bundle = item(id, title, serverType);
        bundle.putString(FirebaseAnalytics.Param.VALUE, jellies);
        log(context, FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /** A theme bought with jellies. */
    public static void Purchase_Content(Context context, String id, String title, String serverType, String jellies) {
        Bundle bundle = item(id, title, serverType);
        bundle.putString(FirebaseAnalytics.Param.VALUE, jellies);
        // JELLY is the app's own currency code and goes with the jelly value above.
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "JELLY");
        log(context, FirebaseAnalytics.Event.PURCHASE, bundle);
    }

    public static void SHARE(Context context, String id, String title, String serverType) {
        // A share carries only the item fields, without a value.
        log(context, FirebaseAnalytics.Event.SHARE, item(id, title, serverType));
    }

    public static void SEARCH(Context context, String term) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, term);
        log(context, FirebaseAnalytics.Event.SEARCH, bundle);
    }

    /**
     * Item fields common to the theme events, with the server type sent as the item category.
     */
    private static Bundle item(String id, String title, String serverType) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, serverType);
        return bundle;
    }
}
