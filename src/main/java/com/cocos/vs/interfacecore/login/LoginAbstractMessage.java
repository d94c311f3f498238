package com.cocos.vs.interfacecore.login;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of a sign-in: keeps the parameters it is given.
 */
public abstract class LoginAbstractMessage implements ILoginInterface {

    private Map<String, Object> loginParam = new HashMap<>();

    @Override
    public void setLoginParam(Map<String, Object> params) {
        loginParam = params;
    }

    @Override
    public Map<String, Object> getLoginParam() {
        return loginParam;
    }
}
