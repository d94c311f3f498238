/*
 * Gives today's day of week as a Calendar constant, 1 (Sunday) to 7 (Saturday).
 */
package com.telredex.iwebtoonlib.common.utils;

import java.util.Calendar;

public class DateUtils {

    public static int getDayOfWeek() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.DAY_OF_WEEK);
    }
}
