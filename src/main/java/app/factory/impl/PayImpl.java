/*
 * Fulfils the payment contract with empty bodies: init does nothing, and pay neither starts a
 * purchase nor calls the given IPayResult, so a caller waiting on that callback hears nothing.
 */
package app.factory.impl;

import android.app.Application;
import android.content.Context;

import com.cocos.vs.interfacecore.pay.IPayInterface;
import com.cocos.vs.interfacecore.pay.IPayResult;
import com.cocos.vs.interfacefactory.FactoryManage;

public class PayImpl  implements IPayInterface {
    public final FactoryManage factory;

    public PayImpl(FactoryManage factory) {
        this.factory = factory;
    }

    @Override
    public void init(Application application) {

    }

    @Override
    public void pay(Context context, String orderID, String productID, String goodName, int goodPrice, String rate, String callbackInfo, IPayResult callback) {

    }
}
