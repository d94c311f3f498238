/*
 * Fulfils the login contract with empty bodies: init, login, logout and gameLogin have no effect,
 * and parameters given to setLoginParam are not kept.
 */
package app.factory.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cocos.vs.interfacecore.login.ILoginInterface;
import com.cocos.vs.interfacecore.login.ILoginResult;
import com.cocos.vs.interfacefactory.FactoryManage;

import java.util.Map;

public class LoginImpl implements ILoginInterface {

    public final FactoryManage factory;

    public LoginImpl(FactoryManage factory) {
        this.factory = factory;
    }

    @Override
    public void init(Application application) {

    }

    @Override
    public void login(Activity activity) {

    }

    @Override
    public void logout(Context context) {

    }

    @Override
    public void gameLogin(Activity activity, String accountID, String accountSign, String accountType) {

    }

    @Override
    public void setLoginParam(Map<String, Object> params) {

    }

    @Override
    public Map<String, Object> getLoginParam() {
        // Always null, even after setLoginParam, so callers must check for null before reading
        // entries.
        return null;
    }

    @Override
    public ILoginInterface setLoginResult(ILoginResult result) {
        // Returns null rather than this, so a chained call on the result throws
        // NullPointerException.
        return null;
    }

}
