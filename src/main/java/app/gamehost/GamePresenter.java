/*
 * Sends a game screen's requests to the platform server: it records a played game, fetches and
 * checks ad units, queries a pay order and reports an ad shown. Each method fills a request bean
 * with the user id and auth token from UserInfoCache. It wraps that bean in a RequestBean named by
 * a CoreNetWork service constant and calls the matching CoreNetWork API. ResponseMapper turns a
 * reply whose result is not 0 into a BusinessException, which reaches the subscriber as an error,
 * and otherwise parses dataContent into the reply class. The mapping sits before observeOn, so
 * only the callback, which gets this presenter, runs on the Android main thread.
 */
package app.gamehost;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cocos.vs.core.bean.ResponseAdListPositionInfo;
import com.cocos.vs.core.bean.ReturnCommonBean;
import com.cocos.vs.core.bean.TradeBean;
import com.cocos.vs.core.bean.cache.HostInfoCache;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestAdPositionList;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestCheckAdBean;
import com.cocos.vs.core.bean.requestbean.RequestRecordPlayedGame;
import com.cocos.vs.core.bean.requestbean.RequestRecordShowSuccessAd;
import com.cocos.vs.core.bean.requestbean.RequestTrade;
import com.cocos.vs.core.net.CoreNetWork;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import app.mvp.BasePresenter;
import app.net.ResponseMapper;

/**
 * getIView() returns null once release() has run, and release() cancels none of the requests
 * already sent, so anything reporting to the view through this presenter must allow for a null
 * view.
 */
public class GamePresenter extends BasePresenter<GameView> {


    public GamePresenter(Context context, GameView iVIew) {
        // Context and view are kept in BasePresenter's public fields.
        super(context, iVIew);
    }

    /**
     * None of these methods checks UserInfoCache.isHaveUserInfo(). With no logged-in user they
     * send whatever the empty LoginBean holds as id and token.
     */
    public void RecordPlayedGame(int gameId) {
        RequestRecordPlayedGame requestRecordPlayedGame = new RequestRecordPlayedGame();
        requestRecordPlayedGame.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestRecordPlayedGame.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestRecordPlayedGame.setGameId(gameId);
        RequestBean<RequestRecordPlayedGame> requestBean = new RequestBean<>();
        requestBean.setService(CoreNetWork.UPDATE_OTHER_GAME);
        requestBean.setDataContent(requestRecordPlayedGame);
        // The reply is mapped only as a ReturnCommonBean, so a nonzero result still ends as a
        // BusinessException at IgnoreReturnCallback.
        CoreNetWork.getCoreApi()
                .recordPlayedGame(requestBean)
                .map(new ResponseMapper<ReturnCommonBean>(ReturnCommonBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new IgnoreReturnCallback(this));

    }

    /**
     * 请求广告位列表
     */
    public void adPositionList(String cocoUnitId, int adType, int gameID, HashMap<String, Object> params) {
        // The log line is the only place here that mentions adType; the request below does not
        // carry it.
        Log.i("GoogleAd", "runtime 获取广告位列表接口  cocounitId" +
                cocoUnitId + "    游戏Id  " + gameID + "   广告类型 " + adType);
        RequestAdPositionList requestAdPositionList = new RequestAdPositionList();
        requestAdPositionList.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestAdPositionList.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestAdPositionList.setGameId(gameID);
        // The server gets just the game and the unit id. For example, adType 2 with unit "u1"
        // sends gameId and "u1" alone, and adType 2 reaches only the callback.
        requestAdPositionList.setCocoUnitId(cocoUnitId);
        RequestBean<RequestAdPositionList> requestBean = new RequestBean<>();
        requestBean.setService(CoreNetWork.ADMOB_POSITION_LIST);
        requestBean.setDataContent(requestAdPositionList);
        // adType, cocoUnitId and params go to AdPositionCallback with the parsed
        // ResponseAdListPositionInfo, so the callback can act on the type and params the caller
        // asked with.
        CoreNetWork.getCoreApi()
                .admobPositionList(requestBean)
                .map(new ResponseMapper<ResponseAdListPositionInfo>(ResponseAdListPositionInfo.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AdPositionCallback(this, adType, cocoUnitId, params));
    }

    /**
     * 检测广告单元是否有效
     */
    public void checkCocosAdUnit(int gameID, int adType, String cocoUnitId, HashMap<String, Object> params) {
        // As in adPositionList, adType and params stay out of the request and travel only to
        // AdInfoCallback.
        RequestCheckAdBean requestCheckAdBean = new RequestCheckAdBean();
        requestCheckAdBean.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestCheckAdBean.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestCheckAdBean.setCocoUnitId(cocoUnitId);
        requestCheckAdBean.setGameId(gameID);
        RequestBean<RequestCheckAdBean> requestBean = new RequestBean<>();
        requestBean.setService(CoreNetWork.CHECK_COCOSADUNIT);
        requestBean.setDataContent(requestCheckAdBean);
        // Only the reply's result code matters here, since it is parsed as a plain
        // ReturnCommonBean.
        CoreNetWork.getCoreApi()
                .checkCocosAdUnit(requestBean)
                .map(new ResponseMapper<ReturnCommonBean>(ReturnCommonBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AdInfoCallback(this, adType, cocoUnitId, params));
    }

    /**
     * 游戏订单充值查询接口
     */
    public void gamePayOrderQuery(final Activity activity, String cpOrderId, String gameId, String cpNotifyUrl, String orderAmount, String extension, String goodsName, String goodsDesc, String cpSign) {
        // The order fields are sent as the given strings, with no parsing or check here. For
        // example, orderAmount "6.00" goes out as "6.00", and cpSign is forwarded unchanged.
        RequestTrade requestTrade = new RequestTrade();
        requestTrade.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestTrade.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestTrade.setCpOrderId(cpOrderId);
        requestTrade.setCpNotifyUrl(cpNotifyUrl);
        requestTrade.setGoodsName(goodsName);
        requestTrade.setGoodsDesc(goodsDesc);
        // The source type is what the host stored in HostInfoCache. If the host never set it, the
        // field is null.
        requestTrade.setSourceType(HostInfoCache.getInstance().getPaySourceType());
        requestTrade.setGameId(gameId);
        requestTrade.setOrderAmount(orderAmount);
        requestTrade.setExtension(extension);
        requestTrade.setCpSign(cpSign);

        RequestBean<RequestTrade> requestBean = new RequestBean<>();
        requestBean.setService(CoreNetWork.TRADE);
        requestBean.setDataContent(requestTrade);
        // The activity is not sent; PayOrderCallback receives it together with the parsed
        // TradeBean.
        CoreNetWork.getCoreApi()
                .trade(requestBean)
                .map(new ResponseMapper<TradeBean>(TradeBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PayOrderCallback(this, activity));
    }

    /**
     * 上报当前游戏的广告某个点位展示成功
     */
    public void recordShowSuccessAd(String rewardVideoCocoUnitId, int gameId, String categoryId, String positionId, String placementId) {
        Log.i("recordShowSuccessAd", "上报广告展示 gameId " + gameId + "  cocoUnitId " + rewardVideoCocoUnitId + "  positionId  " + positionId);
        RequestRecordShowSuccessAd requestRecordShowSuccessAd = new RequestRecordShowSuccessAd();
        requestRecordShowSuccessAd.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestRecordShowSuccessAd.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestRecordShowSuccessAd.setCocoUnitId(rewardVideoCocoUnitId);
        requestRecordShowSuccessAd.setGameId(gameId);
        // categoryId fills the report's publisher id.
        requestRecordShowSuccessAd.setPublisherId(categoryId);
        requestRecordShowSuccessAd.setPositionId(positionId);
        // placementId fills the report's device id, not a value from DeviceIdUtil or
        // HostInfoCache.
        requestRecordShowSuccessAd.setDeviceId(placementId);
        RequestBean<RequestRecordShowSuccessAd> requestBean = new RequestBean<>();
        requestBean.setService(CoreNetWork.RECORD_SHOW_SUCCESSAD);
        requestBean.setDataContent(requestRecordShowSuccessAd);
        // The reply is read only for its result, and RecordShowAdCallback receives it or the
        // BusinessException.
        CoreNetWork.getCoreApi()
                .recordShowSuccessAd(requestBean)
                .map(new ResponseMapper<ReturnCommonBean>(ReturnCommonBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RecordShowAdCallback(this));
    }
}
