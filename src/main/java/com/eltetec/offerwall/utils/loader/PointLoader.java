/*
 * Both calls hand their action to send. send turns the reply into onPoint with the server's
 * balance, or into onError with the server's code, 1007 for bad JSON or 1001 for a network
 * failure. No state is kept between calls.
 */
package com.eltetec.offerwall.utils.loader;

import android.content.Context;

import com.eltetec.offerwall.data.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Reads the user's point balance, or spends points from it; both report the balance after.
 */
public class PointLoader {
    private final Context context;
    private final EltetecOfferwallPointListener listener;

    public PointLoader(Context context, EltetecOfferwallPointListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestPoint(UserInfo userInfo) {
        send("offer_point", userInfo.getParams(context));
    }

    public void usePoint(UserInfo userInfo, int point) {
        Map<String, String> params = userInfo.getParams(context);
        // The amount goes as a decimal string, so 500 becomes "500".
        params.put("point", String.valueOf(point));
        send("offer_use_point", params);
    }

    private void send(String action, Map<String, String> params) {
        HttpRequest httpRequest = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject reply = new JSONObject(json);
                    if ("S".equals(reply.getString("status"))) {
                        // A success reply without an integer point becomes error 1007.
                        listener.onPoint(reply.getInt("point"));
                    } else {
                        // A failure reply without a code is reported as 9999.
                        listener.onError(reply.optInt("code", 9999), reply.optString("msg"));
                    }
                } catch (JSONException e) {
                    listener.onError(1007, null);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                listener.onError(1001, null);
            }
        });
        httpRequest.setAction(action);
        httpRequest.setParams(params);
        httpRequest.request();
    }
}
