/*
 * Shared ad constants and state: error codes from 1001 to 1008, ad type ids, statistics states,
 * static mutable lists of ad positions for each type, and an app id. Four lookup methods turn raw
 * failure codes 0 to 3 into these error codes and Chinese messages. Load failures and show
 * failures use separate tables, so the same raw code means different things depending on which
 * pair is called.
 */
package com.cocos.vs.interfacecore.ad;

import java.util.ArrayList;
import java.util.List;

public class AdConstant {

    public final static int ERROR_CODE_REQUEST_ERROR = 1001;//广告请求错误（内部问题）

    public final static int ERROR_CODE_INTERNAL_ERROR = 1002;//内部错误

    public final static int ERROR_CODE_INVALID_REQUEST = 1003;//无效的广告请求（广告ID错误）

    public final static int ERROR_CODE_NETWORK_ERROR = 1004;//网络错误  不优质或者 无网络

    public final static int ERROR_CODE_NO_FILL = 1005;  //缺少广告存货

    public final static int ERROR_CODE_AD_REUSED = 1006;//广告已使用

    public final static int ERROR_CODE_NOT_READY = 1007;//广告尚未加载

    public final static int ERROR_CODE_APP_NOT_FOREGROUND = 1008;//应用未在前台运行时，广告无法展示


    /**
     * 9 stands for all types together, while 1 to 3 each name a single type.
     */
    public final static int AD_ALL = 9;//所有

    public final static int AD_BANNER = 1;//banner

    public final static int AD_INTERSTITIAL = 2;//插屏

    public final static int AD_VIDEO = 3;//视频

    /**
     * Public, static and mutable, so all callers read and write the same lists for the whole
     * process.
     */
    public static List<String> bannerAdPositions = new ArrayList<>();

    public static List<String> interstitialAdPositions = new ArrayList<>();

    public static List<String> videoAdPositions = new ArrayList<>();

    public static String admobAppId = "";

    /**
     * Status values 0 to 2 for ad statistics: loading, success and failure.
     */
    public final static int AD_STATISTICS_LOADING = 0;

    public final static int AD_STATISTICS_SUCCESS = 1;

    public final static int AD_STATISTICS_FAIL = 2;

    /**
     * Raw codes outside 0 to 3 fall through the switch and return 0, which matches none of the
     * error constants. For example, 2 maps to 1004, network error.
     */
    public static int getLoadErrorCode(int code) {
        int errorCode = 0;
        switch (code) {
            case 0://内部错误
                errorCode = ERROR_CODE_INTERNAL_ERROR;
                break;
            case 1://无效的广告请求
                errorCode = ERROR_CODE_INVALID_REQUEST;
                break;
            case 2://网络错误
                errorCode = ERROR_CODE_NETWORK_ERROR;
                break;
            case 3://缺少广告存货
                errorCode = ERROR_CODE_NO_FILL;
                break;
        }
        return errorCode;
    }

    /**
     * Unknown codes return an empty string rather than null.
     */
    public static String getLoadErrorMessage(int code) {
        String message = "";
        switch (code) {
            case 0:
                message = "内部出现问题；例如，收到广告服务器的无效响应";
                break;
            case 1:
                message = "广告请求无效；例如，广告单元 ID 不正确";
                break;
            case 2:
                message = "由于网络连接问题，广告请求失败";
                break;
            case 3:
                message = "广告请求成功，但由于缺少广告资源，未返回广告";
                break;
        }
        return message;
    }


    /**
     * Show-side table: raw 2 maps here to 1007, not ready, while the load table maps 2 to network
     * error.
     */
    public static int getShowErrorCode(int code) {
        int errorCode = 0;
        switch (code) {
            case 0://内部错误
                errorCode = ERROR_CODE_INTERNAL_ERROR;
                break;
            case 1://广告已使用
                errorCode = ERROR_CODE_AD_REUSED;
                break;
            case 2://广告尚未加载
                errorCode = ERROR_CODE_NOT_READY;
                break;
            case 3://应用未在前台运行
                errorCode = ERROR_CODE_APP_NOT_FOREGROUND;
                break;
        }
        return errorCode;
    }

    public static String getShowErrorMessage(int code) {
        String message = "";
        switch (code) {
            case 0:
                message = "内部出现问题";
                break;
            case 1:
                message = "激励广告已展示";
                break;
            case 2:
                message = "广告尚未成功加载";
                break;
            case 3:
                message = "应用未在前台运行时，广告无法展示";
                break;
        }
        return message;
    }
}
