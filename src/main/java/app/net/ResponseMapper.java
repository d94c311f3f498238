package app.net;

import com.cocos.vs.core.bean.CommonBean;
import com.cocos.vs.core.net.exception.BusinessException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.functions.Function;

/**
 * Opens the server's envelope: a result other than 0 becomes a BusinessException, else
 * dataContent is read as T.
 */
public class ResponseMapper<T> implements Function<CommonBean, T> {

    private static final Gson GSON = new Gson();
    private final Class<T> type;

    public ResponseMapper(Class<T> type) {
        this.type = type;
    }

    @Override
    public T apply(CommonBean commonBean) {
        if (commonBean.getResult() != 0) {
            throw new BusinessException(commonBean.getResult(), commonBean.getDesc());
        }
        return GSON.fromJson(commonBean.getDataContent() == null ? new JsonObject() : commonBean.getDataContent(), type);
    }
}
