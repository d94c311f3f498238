/*
 * requestDetail sends the offer id as app_key to the offer_detail action through HttpRequest and
 * turns the outcome into a DetailCallback call. A status of "S" calls onSuccess. Anything else
 * calls onError with the server's code, or with 1007 for unreadable JSON and 1001 for a network
 * failure. Unlike AttpLoader, it has no start or end hooks.
 */
package com.eltetec.offerwall.utils.loader;

import android.content.Context;

import com.eltetec.offerwall.data.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Asks the server for the state of one premium offer for this user.
 */
public class DetailLoader {
    private final Context context;
    private final DetailCallback callback;

    public DetailLoader(Context context, DetailCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void requestDetail(UserInfo userInfo, String id) {
        Map<String, String> params = userInfo.getParams(context);
        params.put("app_key", id);
        HttpRequest httpRequest = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject reply = new JSONObject(json);
                    if ("S".equals(reply.getString("status"))) {
                        // complete and try are required, so a success reply without them becomes
                        // error 1007; before and after default to empty strings.
                        callback.onSuccess(reply.getString("complete"), reply.getInt("try"),
                                reply.optString("before"), reply.optString("after"));
                    } else {
                        // A failure reply without a code is reported as 9999.
                        callback.onError(reply.optInt("code", 9999), reply.optString("msg"));
                    }
                } catch (JSONException e) {
                    callback.onError(1007, null);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(1001, null);
            }
        });
        httpRequest.setAction("offer_detail");
        httpRequest.setParams(params);
        httpRequest.request();
    }
}
