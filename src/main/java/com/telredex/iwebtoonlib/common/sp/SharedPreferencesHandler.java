/*
 * Static helpers that store media settings and the user id in two private SharedPreferences files,
 * one per group. Each call opens the file through the given Context, writes go through apply, so
 * they are saved asynchronously, and getters return "" when a key is absent.
 */
package com.telredex.iwebtoonlib.common.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.telredex.iwebtoonlib.model.MediaInfo;

public class SharedPreferencesHandler {

    private static final String PREFERENCE_NAME_MEDIA = "ICONNECT_IWEBTOON_MEDIA";
    private static final String PREFERENCE_NAME_USER = "ICONNECT_IWEBTOON_USER";

    private static final String KEY_MEDIA_ID = "MEDIA_ID";
    private static final String KEY_MEDIA_NAME = "MEDIA_NAME";
    private static final String KEY_PAY_TYPE = "PAY_TYPE";
    private static final String KEY_PAY_RATE = "PAY_RATE";

    private static final String KEY_USER_ID = "USER_ID";

    /**
     * Writes only the id and leaves the other media keys as they are.
     */
    public static void setMediaId(Context context, String mediaId) {
        context.getSharedPreferences(PREFERENCE_NAME_MEDIA, Context.MODE_PRIVATE)
                .edit().putString(KEY_MEDIA_ID, mediaId).apply();
    }

    public static String getMediaId(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME_MEDIA, Context.MODE_PRIVATE)
                .getString(KEY_MEDIA_ID, "");
    }

    public static String getMediaPayType(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME_MEDIA, Context.MODE_PRIVATE)
                .getString(KEY_PAY_TYPE, "");
    }

    /**
     * The whole media file is cleared and then refilled with four fields in one apply; Android
     * performs the clear before the puts. A null mediaInfo leaves the file unchanged.
     */
    public static void setMediaInfo(Context context, MediaInfo mediaInfo) {
        if(mediaInfo != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME_MEDIA, Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.putString(KEY_MEDIA_ID, mediaInfo.getMediaId());
            editor.putString(KEY_MEDIA_NAME, mediaInfo.getMediaName());
            editor.putString(KEY_PAY_TYPE, mediaInfo.getPayType());
            editor.putFloat(KEY_PAY_RATE, mediaInfo.getPayRate()).apply();
        }
    }




    /**
     * Clearing first drops any other key in the user file, so after this call USER_ID is the only
     * entry.
     */
    public static void setUserId(Context context, String userId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME_USER, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.putString(KEY_USER_ID, userId).apply();
    }

    public static String getUserId(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME_USER, Context.MODE_PRIVATE)
                .getString(KEY_USER_ID, "");
    }


}
