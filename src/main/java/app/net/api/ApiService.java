/*
 * Retrofit interface for the app's server calls. Each method POSTs its RequestBean to a path under
 * api/, with the Retrofit instance's converter turning the bean into the body, and returns an
 * RxJava Observable of CommonBean. The paths have no leading slash, so Retrofit resolves them
 * against the full base URL, including any path the base URL carries. Returning Observable needs
 * an RxJava 2 call adapter on the Retrofit instance; with that adapter, a request is sent only
 * when the Observable is subscribed.
 */
package app.net.api;

import com.cocos.vs.core.bean.CommonBean;
import com.cocos.vs.core.bean.requestbean.RequestBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    @POST("api/recordOnlineDuration")
    Observable<CommonBean> recordOnlineDuration(@Body RequestBean params);

    @POST("api/recommendGameList")
    Observable<CommonBean> recommendGameList(@Body RequestBean params);

    @POST("api/admobPositionList")
    Observable<CommonBean> admobPositionList(@Body RequestBean params);

    @POST("api/gameGiftList")
    Observable<CommonBean> gameGiftList(@Body RequestBean params);

    @POST("api/customerServiceContact")
    Observable<CommonBean> customerServiceContact(@Body RequestBean params);

    @POST("api/recordPlayedGame")
    Observable<CommonBean> recordPlayedGame(@Body RequestBean params);

    @POST("api/uploadBehaviorError")
    Observable<CommonBean> uploadBehaviorError(@Body RequestBean params);

    @POST("api/giftRedeemCode")
    Observable<CommonBean> giftRedeemCode(@Body RequestBean params);

    @POST("api/checkCocosAdUnit")
    Observable<CommonBean> checkCocosAdUnit(@Body RequestBean params);

    @POST("api/oftenGameList")

    Observable<CommonBean> oftenGameList(@Body RequestBean params);

    @POST("api/modifyUserInfo")
    Observable<CommonBean> modifyUserInfo(@Body RequestBean params);

    @POST("api/login")
    Observable<CommonBean> login(@Body RequestBean params);

    @POST("api/adUnitPosition")
    Observable<CommonBean> adUnitPosition(@Body RequestBean params);

    @POST("api/recordShowSuccessAd")
    Observable<CommonBean> recordShowSuccessAd(@Body RequestBean params);

    @POST("api/refreshOnlineNum")
    Observable<CommonBean> refreshOnlineNum(@Body RequestBean params);

    @POST("api/crossSpreadGameList")
    Observable<CommonBean> crossSpreadGameList(@Body RequestBean params);

    @POST("api/trade")
    Observable<CommonBean> trade(@Body RequestBean params);
}
