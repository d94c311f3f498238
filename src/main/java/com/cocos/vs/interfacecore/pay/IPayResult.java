package com.cocos.vs.interfacecore.pay;

/**
 * The outcome of a payment.
 */
public interface IPayResult {
    void onPaySucceeded(String message);

    void onPayFailed(int errorCode, String message);
}
