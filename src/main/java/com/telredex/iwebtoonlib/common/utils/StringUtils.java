/*
 * Treats null, blank text, "null" in any case (trimmed or followed by one newline) and "{}" (alone
 * or followed by one newline) as empty. For example " NULL " is empty through the trimmed check,
 * while "{} " is not.
 */
package com.telredex.iwebtoonlib.common.utils;

public class StringUtils {

    public static boolean isEmptyString(String str) {
        return (str == null) ||
                ("".equals(str)) ||
                (str.trim().length() == 0) ||
                ("null".equalsIgnoreCase(str)) ||
                ("null".equalsIgnoreCase(str.trim())) ||
                ("null\n".equalsIgnoreCase(str)) ||
                ("{}".equalsIgnoreCase(str)) ||
                ("{}\n".equalsIgnoreCase(str));
    }

    public static boolean isNotEmptyString(String str) {
        return !isEmptyString(str);
    }
}
