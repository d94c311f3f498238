/*
 * Fulfils the platform statistics contract with empty bodies, so lifecycle hooks, pay and custom
 * events, and the platform and game login, logout, init and time-upload calls are all dropped
 * without sending data.
 */
package app.factory.impl;

import android.content.Context;

import com.cocos.vs.interfacecore.statistics.IStatisticsInterface;
import com.cocos.vs.interfacecore.statistics.PayState;
import com.cocos.vs.interfacefactory.FactoryManage;

import org.json.JSONObject;

public class StatisticsImpl implements IStatisticsInterface {

    /**
     * Kept from the constructor but not read by any method here.
     */
    public final FactoryManage factory;

    public StatisticsImpl(FactoryManage factory) {
        this.factory = factory;
    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onPay(PayState payState, int currentRMB, String orderID, String productID, String currencyType, String currentVirtualCoin) {

    }

    /**
     * The event ID and JSON payload are not read, so any value, null included, is accepted.
     */
    @Override
    public void onCustom(String eventID, JSONObject jsonObject) {

    }

    @Override
    public void platformLogout() {

    }

    @Override
    public void platformInit(Context context) {

    }

    @Override
    public void platformLogin(String account) {

    }

    @Override
    public void platformTimeUpload() {

    }

    @Override
    public void gameInit(Context context, String channelInfo, String userInfo) {

    }

    @Override
    public void gameToGameLogout() {

    }

    @Override
    public void gameLogout(Context context, String userId) {

    }

}
