/*
 * Retrofit service whose trade call POSTs a RequestBean to api/trade and emits the parsed
 * CommonBean.
 */
package com.cocos.vs.h5.net;

import com.cocos.vs.core.bean.CommonBean;
import com.cocos.vs.core.bean.requestbean.RequestBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface H5Api {

    @POST("api/trade")
    Observable<CommonBean> trade(@Body RequestBean requestBean);

}
