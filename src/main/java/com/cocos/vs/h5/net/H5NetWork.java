/*
 * Lazily builds the H5Api service through ServiceCreator on first request and returns that cached
 * instance afterwards.
 */
package com.cocos.vs.h5.net;

import app.net.ServiceCreator;

import com.cocos.vs.core.net.CoreNetWork;

public class H5NetWork extends CoreNetWork {
    public static H5Api mH5Api;

    public static H5Api getH5Api() {
        if (mH5Api == null) {
            mH5Api = ServiceCreator.create(H5Api.class);
        }
        return mH5Api;
    }

}
