package com.fennera.manager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the Fennera SDK. Times are stored as text that sorts in time order.
 */
public class Utils {
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String getDateTime() {
		return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date());
	}

	/** Whether more than limitDay days have passed since the stored time; unreadable text has not. */
	public static boolean isOverDays(String time, int limitDay) {
		try {
			Date date = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(time);
			return System.currentTimeMillis() - date.getTime() > limitDay * 24L * 60 * 60 * 1000;
		} catch (ParseException | NullPointerException e) {
			return false;
		}
	}
}
