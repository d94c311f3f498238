/*
 * Contract for the platform's own statistics. It covers resume and pause hooks, payment steps
 * tagged with a PayState, custom events carrying JSON, and platform and game init, login, logout
 * and time uploads.
 */
package com.cocos.vs.interfacecore.statistics;

import android.content.Context;

import org.json.JSONObject;

/**
 * The platform's own statistics.
 */
public interface IStatisticsInterface {
    void onResume(Context context);

    void onPause(Context context);

    void onPay(PayState payState, int currentRMB, String orderID, String productID, String currencyType, String currentVirtualCoin);

    void onCustom(String eventID, JSONObject jsonObject);

    void platformInit(Context context);

    void platformLogin(String account);

    void platformLogout();

    void platformTimeUpload();

    void gameInit(Context context, String channelInfo, String userInfo);

    void gameToGameLogout();

    void gameLogout(Context context, String userId);
}
