/*
 * Base RxJava observer for API calls that turns any failure into one of two callbacks. onError
 * prints the throwable and sorts it by type into onConnectError or onBusinessError. Subclasses
 * supply onNext and both error callbacks. onSubscribe and onComplete do nothing, so the Disposable
 * is not kept. An invalid-token business code also resets the stored login before the subclass is
 * told.
 */
package app.net.callback;

import app.res.ResourceUtil;

import app.config.AppManager;
import app.util.AppSettings;
import app.util.ToastHelper;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.net.exception.BusinessException;
import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class RequestObserver<T> implements Observer<T> {
    //请求请求完成
    public static int SUCCESS = 0;
    //请求请求失败
    public static int FAIL = 1;
    //token过期
    public static int TOKEN_INVALID = 10007;

    public static final Integer error_code_agree_friends = 30002;

    //业务错误：已经是好友
    public static final int ALREADY_IS_FRIEND = 10009;

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        parseError(e);
    }

    @Override
    public void onComplete() {
    }

    /**
     * connection errors
     */
    public abstract void onConnectError();

    /**
     * business errors
     * @param code err code
     * @param message tips message
     */
    public abstract void onBusinessError(int code, String message);

    /**
     * HttpException and socket failures count as connection errors. Malformed or truncated bodies
     * map to code -1 with a generic network message. BusinessException keeps the server's code and
     * message. Any other error is reported as a connection error.
     */
    private void parseError(Throwable e) {
        Throwable throwable = e;
        // HttpException is tested first, so any non-2xx HTTP response counts as a connection error
        // whatever its body holds.
        if (throwable instanceof HttpException) {
            onConnectError();
        } else if (throwable instanceof UnknownHostException || throwable instanceof ConnectException
                || throwable instanceof SocketTimeoutException) {
            onConnectError();
        } else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof ParseException
                || throwable instanceof IllegalStateException
                || throwable instanceof EOFException) {
            // Parse failures, including the IllegalStateException Gson throws on an unexpected
            // token, and bodies cut short with EOFException all reach subscribers as code -1.
            parseBusiness(-1, ResourceUtil.getString(R.string.vs_network_error3));
        } else if (throwable instanceof BusinessException) {
            BusinessException businessException = (BusinessException) e;
            parseBusiness(businessException.getErrorCode(), businessException.getErrorMessage());
        } else {
            // Any other throwable type, such as a NullPointerException, also falls through to the
            // connection-error callback.
            onConnectError();
        }
    }

    private void parseBusiness(int ret, String msg) {
        // On TOKEN_INVALID the saved user is overwritten with an empty LoginBean and the cache is
        // cleared before the callback runs. The server message is replaced by the local
        // token-invalid text, which is also shown as a toast. Other codes, such as -1 from a parse
        // error, pass through unchanged.
        if (ret == TOKEN_INVALID) {
            //token过期
            AppSettings.saveUserInfo(new LoginBean());
            UserInfoCache.getInstance().clearUserInfo();

            onBusinessError(ret, AppManager.getContext().getResources().getString(R.string.vs_token_invalid));
            ToastHelper.showShort(AppManager.getContext().getResources().getString(R.string.vs_token_invalid));
        } else {
            onBusinessError(ret, msg);
        }
    }
}
