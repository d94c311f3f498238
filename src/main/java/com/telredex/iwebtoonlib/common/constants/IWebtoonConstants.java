/*
 * Shared constants for the library: the API base URL, charset names, "T"/"F" text flags, the
 * network timeout, string result codes grouped by purpose (general success and fail, bookmark,
 * episode availability and episode type), list command names and integer activity result codes.
 */
package com.telredex.iwebtoonlib.common.constants;

public class IWebtoonConstants {
    public static final String URL_IWEBTOON = "http://webtoon.example:201/api";

    public static final String CHARSET_UTF_8 = "UTF-8";
    public static final String CHARSET_EUC_KR = "EUC-KR";
    public static final String TEXT_TRUE = "T";
    public static final String TEXT_FALSE = "F";

    /**
     * Thirty seconds; HttpConnectionHandler applies it to both the connect and the read timeout.
     */
    public static final int TIMEOUT_MILLISECOND = 30000;

    public static final String RESULT_CODE_SUCCESS = "0000";
    public static final String RESULT_CODE_FAIL = "9999";
    public static final String RESULT_MSG_SUCCESS = "success";
    public static final String RESULT_MSG_FAIL = "fail";

    public static final String RESULT_CODE_ADD_BOOKMARK = "0201";
    public static final String RESULT_CODE_REMOVE_BOOKMARK = "0202";

    public static final String RESULT_WT_CODE_AVALIABLE_WEBTOON_EPISODE = "5501";
    public static final String RESULT_WT_CODE_AVALIABLE_WEBTOON_EPISODE_AFTER_PURCHASE = "5502";
    public static final String RESULT_WT_CODE_DONT_AVALIABLE_WEBTOON_EPISODE_NOT_ENOUGH_CASH = "5503";
    public static final String RESULT_WT_CODE_EPISODE_PURCHASE_COMPLETE = "5510";

    public static final String RESULT_WT_EPISODE_TYPE_FREE = "5601";
    public static final String RESULT_WT_EPISODE_TYPE_CHARGED = "5602";

    /**
     * These two are not final, unlike the rest, so code can reassign them at runtime.
     */
    public static String LIST_WEBTOON_CMD_DEFAULT = "DEFAULT";
    public static String LIST_WEBTOON_CMD_BOOKMARK = "BOOKMARK";

    /**
     * These are ints, not strings, so they compare with == rather than equals.
     */
    public static final int ACTIVITY_RESULT_CODE_DO_NOT_LOGIN 			= 9001;
    public static final int ACTIVITY_RESULT_CODE_NOT_ENOUGHT_CASH 		= 9002;

}
