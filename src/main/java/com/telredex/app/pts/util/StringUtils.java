package com.telredex.app.pts.util;

import android.content.Context;

import com.telredex.app.pts.a.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of talk posts and comments, as the server sends them ("yyyy-MM-dd HH:mm:ss").
 */
public class StringUtils {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** A post's date: "방금 전", "n분 전", "n시간 전", "n일 전" within a week, else the day. */
    public static String getTalkDate(Context context, String indate) {
        Date date = parse(indate);
        if (date == null) {
            return indate == null ? "" : indate;
        }
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) return context.getString(R.string.toolkit_time_now);
        if (minutes < 60) return context.getString(R.string.toolkit_time_minutes, minutes);
        if (minutes < 60 * 24) return context.getString(R.string.toolkit_time_hours, minutes / 60);
        if (minutes < 60 * 24 * 7) return context.getString(R.string.toolkit_time_days, minutes / (60 * 24));
        return new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(date);
    }

    /** A comment's date and time: "yyyy.MM.dd HH:mm". */
    public static String getTalkComment(Context context, String indate) {
        Date date = parse(indate);
        if (date == null) {
            return indate == null ? "" : indate;
        }
        return new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.KOREA).format(date);
    }

    private static Date parse(String indate) {
        if (indate == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(SERVER_FORMAT, Locale.KOREA).parse(indate);
        } catch (ParseException e) {
            return null;
        }
    }
}
