/*
 * Declares the Retrofit POST calls for home info and the game list; each sends a RequestBean body
 * and emits one CommonBean.
 */
package app.net.api2;

import com.cocos.vs.core.bean.CommonBean;
import com.cocos.vs.core.bean.requestbean.RequestBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GameApi {

  @POST("api/homeInfo")
  Observable<CommonBean> getHomeInfo(@Body RequestBean body);


  @POST("api/gameList")
  Observable<CommonBean> getGameList(@Body RequestBean body);
}
