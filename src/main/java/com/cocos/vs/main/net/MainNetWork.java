/*
 * Holds the auth-token service name and creates one shared MainApi through ServiceCreator on the
 * first request, then reuses it.
 */
package com.cocos.vs.main.net;

import app.net.ServiceCreator;

import com.cocos.vs.core.net.CoreNetWork;

public class MainNetWork extends CoreNetWork {

    public static final String GET_AUTHTOKEN = JK_SERVICE_NAME + "api.getAuthToken";
    public static MainApi mMainApi;

    public static MainApi getMainApi(){
        if (mMainApi == null){
            mMainApi = ServiceCreator.create(MainApi.class);
        }
        return mMainApi;
    }
}
