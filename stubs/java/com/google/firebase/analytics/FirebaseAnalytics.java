// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served by any registry here).
// Records the logged events in memory, in order; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final List<Pair<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * This stub keeps every event name as given, with no check, unlike Firebase Analytics, which
     * drops events whose names break its naming rules.
     */
    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(Pair.create(name, params == null ? new Bundle() : new Bundle(params)));
        }
    }

    /** The events logged so far: event name and a copy of its parameters. */
    public List<Pair<String, Bundle>> getLoggedEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }

    public static class Event {
        public static final String APP_OPEN = "app_open";
        public static final String SIGN_UP = "sign_up";
        public static final String JOIN_GROUP = "join_group";
        public static final String SELECT_CONTENT = "select_content";
        public static final String ADD_TO_WISHLIST = "add_to_wishlist";
        public static final String SHARE = "share";
        public static final String SEARCH = "search";
        public static final String PURCHASE = "purchase";
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String CONTENT_TYPE = "content_type";
        public static final String SEARCH_TERM = "search_term";
        public static final String GROUP_ID = "group_id";
        public static final String METHOD = "method";
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }
}
