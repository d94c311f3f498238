/*
 * Retrofit interface that posts a RequestBean to the auth-token endpoint and gets the reply as an
 * RxJava Observable of CommonBean.
 */
package com.cocos.vs.main.net;

import com.cocos.vs.core.bean.CommonBean;
import com.cocos.vs.core.bean.requestbean.RequestBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MainApi {
    @POST("api/getAuthToken")
    Observable<CommonBean> getAuthToken(@Body RequestBean requestBean);
}
