/*
 * Presenter for the main screen that sends two requests through CoreNetWork's API: one fetching
 * online counts per game and one saving a changed nickname and photo. Each builds a RequestBean
 * naming its service, runs the call on the io scheduler and delivers the result on the main thread
 * to an observer in this package that is given this presenter.
 */
package app.main.ui;

import app.mvp.BasePresenter;
import app.net.ResponseMapper;
import app.util.AppSettings;

import android.content.Context;

import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.RefreshHomeNumBean;
import com.cocos.vs.core.bean.ReturnCommonBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestModifyInfo;
import com.cocos.vs.core.bean.requestbean.RequestRefreshHomeNum;
import com.cocos.vs.core.net.CoreNetWork;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MainPresenter extends BasePresenter<MainView> {
    public MainPresenter(Context c, MainView v) {
        super(c, v);
    }

    /** Refresh on-line counts. */
    public void refreshOnlineNum() {
        RequestRefreshHomeNum num = new RequestRefreshHomeNum();
        num.setType(1);
        RequestBean<RequestRefreshHomeNum> bean = new RequestBean<>();
        bean.setService(CoreNetWork.REFRESH_ONLINE_NUM);
        bean.setDataContent(num);
        // ResponseMapper turns the reply into a RefreshHomeNumBean, GameListMapper then keys its
        // games by module game id, and GameListObserver hands that map to HomeNumHub.
        CoreNetWork.getCoreApi().refreshOnlineNum(bean)
            .map(new ResponseMapper<>(RefreshHomeNumBean.class))
            .map(new GameListMapper(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new GameListObserver(this));
    }

    /** Persist updated nick name / photo URL, then tell the API service. */
    public void updateUserInfo(String nickName, String photoUrl) {
        // The stored user is changed and saved before the network call, so the local profile holds
        // the new nickname and photo even if the server request fails.
        LoginBean bean = AppSettings.getUserInfo();
        bean.setPhotoUrl(photoUrl);
        bean.setNickName(nickName);
        AppSettings.saveUserInfo(bean);
        // Rebuilding the cache makes UserInfoCache reflect the values just saved.
        UserInfoCache.getInstance().initCache();

        RequestModifyInfo requestModifyInfo = new RequestModifyInfo();
        // The auth token and user id come from the stored login bean, not from the arguments.
        requestModifyInfo.setAuthToken(bean.getAuthToken());
        requestModifyInfo.setNickName(nickName);
        requestModifyInfo.setPhotoUrl(photoUrl);
        requestModifyInfo.setUserId(bean.getUserId());

        RequestBean<RequestModifyInfo> modifyBean = new RequestBean<>();
        modifyBean.setService(CoreNetWork.MODIFY_USERINFO);
        modifyBean.setDataContent(requestModifyInfo);

        // ModifyInfoObserver ignores the reply and business errors and only toasts on a connection
        // failure.
        CoreNetWork.getCoreApi().modifyUserInfo(modifyBean)
            .map(new ResponseMapper<>(ReturnCommonBean.class))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ModifyInfoObserver(this));
    }
}
