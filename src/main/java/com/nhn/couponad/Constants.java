/*
 * Holds shared constant values: a buffer size, two content-type strings (AdNetworkApi sends every
 * request as form-encoded), Play Store page URL prefixes in plain and HTTPS form, three
 * consecutive request codes and one parameter key.
 */
package com.nhn.couponad;

public class Constants {
    public static final int BUFFER_SIZE = 8192;

    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";

    // 구글 플레이스토어 상세 페이지
    public static final String MARKET_DETAILS_URL = "http://market.android.com/details?";
    public static final String MARKET_DETAILS_URL_SECURE = "https://market.android.com/details?";

    // 구글 플레이스토어 검색 페이지
    public static final String MARKET_SEARCH_URL = "http://market.android.com/search?";
    public static final String MARKET_SEARCH_URL_SECURE = "https://market.android.com/search?";

    public static final int REQUEST_CODE_FIRST = 1001;
    public static final int REQUEST_CODE_SECOND = 1002;
    public static final int REQUEST_CODE_THIRD = 1003;

    public static final String PARAM_FIRST_LOADING_URL = "param_first_loading_url";
}
