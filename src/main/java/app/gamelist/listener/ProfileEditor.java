/*
 * Presenter that changes the user's nickname and photo. updateProfile first rewrites the locally
 * saved LoginBean and rebuilds the user cache. It then sends a modify-user-info request to the
 * core API and passes the reply to ProfileUpdateCallback.
 */
package app.gamelist.listener;

import android.content.Context;

import app.util.AppSettings;
import app.net.ResponseMapper;

import app.mvp.BasePresenter;

import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.ReturnCommonBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestModifyInfo;
import com.cocos.vs.core.net.CoreNetWork;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ProfileEditor extends BasePresenter<GameInfoView> {

    public ProfileEditor(Context context, GameInfoView view) {
        super(context, view);
    }

    /**
     * 更新用户信息
     * @param nickName 用户昵称
     * @param photoUrl 用户头像地址
     */
    public void updateProfile(String nickName, String photoUrl) {

        // Expects a saved user. LoginSuccessCallback calls this after AppSettings.saveUserInfo has
        // stored the login result.
        LoginBean userInfo = AppSettings.getUserInfo();

        userInfo.setPhotoUrl(photoUrl);
        userInfo.setNickName(nickName);
        AppSettings.saveUserInfo(userInfo);
        UserInfoCache.getInstance().initCache();

        RequestModifyInfo requestModifyInfo = new RequestModifyInfo();

        // Auth token and user id come from the saved login, so the request identifies the same
        // user whose local record was just changed.
        requestModifyInfo.setAuthToken(userInfo.getAuthToken());
        requestModifyInfo.setNickName(nickName);
        requestModifyInfo.setPhotoUrl(photoUrl);
        requestModifyInfo.setUserId(userInfo.getUserId());

        RequestBean requestBean = new RequestBean();
        requestBean.setService(CoreNetWork.MODIFY_USERINFO);
        requestBean.setDataContent(requestModifyInfo);

        // The local record is already updated when this request is sent. Network work runs on the
        // io scheduler and the reply arrives on the main thread.
        CoreNetWork.getCoreApi().modifyUserInfo(requestBean).
                map(new ResponseMapper<ReturnCommonBean>(ReturnCommonBean.class)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ProfileUpdateCallback(this));

    }

}
