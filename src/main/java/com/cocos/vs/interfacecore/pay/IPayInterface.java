/*
 * Contract for a payment provider: init it once with the application, then pay for one order,
 * reporting through the given IPayResult.
 */
package com.cocos.vs.interfacecore.pay;

import android.app.Application;
import android.content.Context;

/**
 * A payment provider for purchases inside games.
 */
public interface IPayInterface {
    void init(Application application);

    void pay(Context context, String orderID, String productID, String goodName, int goodPrice, String rate, String callbackInfo, IPayResult callback);
}
