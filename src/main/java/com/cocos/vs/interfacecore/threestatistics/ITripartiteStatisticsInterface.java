/*
 * Contract for a third party's statistics. It inits with a channel, sets the account and
 * registered server, and records charge requests and successes. It also tracks foreground state, a
 * heartbeat and game resume and pause.
 */
package com.cocos.vs.interfacecore.threestatistics;

import android.content.Context;

/**
 * A third party's statistics.
 */
public interface ITripartiteStatisticsInterface {
    void init(Context context, String channelInfo);

    void setAccount(String accountId);

    void setRegisterUser(String serverID);

    void onChargeRequest(String orderID, String productID, double productCount, String currencyType, double currencyAmount, String extra);

    void onChargeSuccess(String orderID, String productID, double productCount, String currencyType, double currencyAmount, String extra);

    boolean isAppOnForeground(Context context);

    void startHeartBeat(Context context);

    void onGameResume(Context context);

    void onGamePause(Context context);
}
