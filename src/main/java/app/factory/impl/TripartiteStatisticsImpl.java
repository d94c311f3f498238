/*
 * Fulfils the third-party statistics contract with empty bodies: account, registration, charge and
 * heartbeat calls send nothing, and only isAppOnForeground yields a value.
 */
package app.factory.impl;

import android.content.Context;

import com.cocos.vs.interfacecore.threestatistics.ITripartiteStatisticsInterface;
import com.cocos.vs.interfacefactory.FactoryManage;

public class TripartiteStatisticsImpl  implements ITripartiteStatisticsInterface {

    public final FactoryManage factory;

    public TripartiteStatisticsImpl(FactoryManage factory) {
        this.factory = factory;
    }

    @Override
    public void init(Context context, String channelInfo) {

    }

    @Override
    public void setAccount(String accountId) {

    }

    @Override
    public void setRegisterUser(String serverID) {

    }

    /**
     * Charge request and charge success events are both ignored, so no pairing of orders is kept.
     */
    @Override
    public void onChargeRequest(String orderID, String productID, double productCount, String currencyType, double currencyAmount, String extra) {

    }

    @Override
    public void onChargeSuccess(String orderID, String productID, double productCount, String currencyType, double currencyAmount, String extra) {

    }

    @Override
    public boolean isAppOnForeground(Context context) {
        // Always false whatever the context, so any caller that gates work on the app being in the
        // foreground will treat it as in the background.
        return false;
    }

    @Override
    public void startHeartBeat(Context context) {

    }

    @Override
    public void onGameResume(Context context) {

    }

    @Override
    public void onGamePause(Context context) {

    }
}
