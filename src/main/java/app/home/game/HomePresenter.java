/*
 * Drives the home screen's network loads. Each public method builds a RequestBean from a service
 * name and a payload, sends it through ApiService or CoreNetWork, and maps the raw response to a
 * typed bean with ResponseMapper. The bean then goes to a callback object constructed with this
 * presenter. Requests run on the RxJava io scheduler and results are observed on the Android main
 * thread, so callbacks may update views. The presenter declares no fields; user identity comes
 * from UserInfoCache and AppSettings.
 */
package app.home.game;

import android.content.Context;

import app.net.api2.ApiService;
import app.net.ResponseMapper;
import app.util.AppSettings;

import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.NullBean;
import com.cocos.vs.core.bean.RefreshHomeNumBean;
import com.cocos.vs.core.bean.ReturnCommonBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestModifyInfo;
import com.cocos.vs.core.bean.requestbean.RequestRefreshHomeNum;
import com.cocos.vs.core.net.CoreNetWork;
import com.cocos.vs.game.bean.HomeInfoBean;
import com.cocos.vs.game.bean.requestbean.RequestGameInfos;
import com.cocos.vs.game.bean.requestbean.RequestHome;

import app.mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HomePresenter extends BasePresenter<HomeView> {


    public HomePresenter(Context context, HomeView iView) {
        super(context, iView);
    }


    /**
     * Requests the game list with a freshly built RequestGameInfos on which no field is set;
     * GameListCallback receives the GameListBean.
     */
    public void loadGameList() {

        RequestGameInfos requestGameInfos = new RequestGameInfos();
        RequestBean requestBeanRequestBean = new RequestBean<>();
        requestBeanRequestBean.setService(ApiService.gameListUrl);
        requestBeanRequestBean.setDataContent(requestGameInfos);

        // subscribeOn puts the call on the io scheduler. The map step sits before observeOn, so it
        // also runs there, and only the mapped bean is handed to the main thread.
        ApiService.getApi().getGameList(requestBeanRequestBean)
                .map(new ResponseMapper<>(GameListBean.class)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GameListCallback(this));

    }

    /**
     * The payload depends on login state: a user held in the cache sends its token and id, and
     * without one a NullBean is sent so the request still carries data content.
     */
    public void loadHome() {
        RequestBean requestBeanRequestBean = new RequestBean<>();
        requestBeanRequestBean.setService(ApiService.homeInfoUrl);
        // getUserInfo is read only after isHaveUserInfo reports a user; the else branch never
        // touches it.
        if(UserInfoCache.getInstance().isHaveUserInfo()){
            RequestHome requestHome = new RequestHome();
            requestHome.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
            requestHome.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
            requestBeanRequestBean.setDataContent(requestHome);
        }else{
            requestBeanRequestBean.setDataContent(new NullBean());
        }


        ApiService.getApi().getHomeInfo(requestBeanRequestBean)
                .map(new ResponseMapper<>(HomeInfoBean.class)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HomeInfoCallback(this));
    }

    /**
     * Asks the core service for current online counts and passes the RefreshHomeNumBean to
     * RefreshHomeNumCallback.
     */
    public void refreshOnlineNum(){
        RequestRefreshHomeNum requestRefreshHomeNum = new RequestRefreshHomeNum();
        // Type, fixed at 1, is the only field set on this request.
        requestRefreshHomeNum.setType(1);
        RequestBean requestBean = new RequestBean<>();
        requestBean.setService(CoreNetWork.REFRESH_ONLINE_NUM);
        requestBean.setDataContent(requestRefreshHomeNum);

        CoreNetWork.getCoreApi().refreshOnlineNum(requestBean)
                .map(new ResponseMapper<>(RefreshHomeNumBean.class)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RefreshHomeNumCallback(this));

    }

    /**
     * 修改用户信息
     * @param nickName
     */
    public void modifyUserInfo(String nickName,String photoUrl){
        // AppSettings is updated with the new name and photo before the request is sent, so the
        // stored profile changes whatever the server answers. ReturnCommonCallback only receives
        // the outcome.
        LoginBean loginBean = AppSettings.getUserInfo();
        loginBean.setPhotoUrl(photoUrl);
        loginBean.setNickName(nickName);
        AppSettings.saveUserInfo(loginBean);
        // initCache runs after saveUserInfo, so it runs once the new values are already stored.
        UserInfoCache.getInstance().initCache();
        RequestModifyInfo requestModifyInfo = new RequestModifyInfo();
        // Token and user id come from the stored LoginBean, while name and photo come from the
        // arguments.
        requestModifyInfo.setAuthToken(loginBean.getAuthToken());
        requestModifyInfo.setNickName(nickName);
        requestModifyInfo.setPhotoUrl(photoUrl);
        requestModifyInfo.setUserId(loginBean.getUserId());
        RequestBean requestBean = new RequestBean<>();
        requestBean.setService(CoreNetWork.MODIFY_USERINFO);
        requestBean.setDataContent(requestModifyInfo);

        CoreNetWork.getCoreApi().modifyUserInfo(requestBean)
                .map(new ResponseMapper<>(ReturnCommonBean.class)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ReturnCommonCallback(this));

    }
}
