/*
 * Fetches the user's reward history from the server and delivers it as HistoryItem objects built
 * from the app name, success date and coin fields. loadHistory sends the user params through
 * HttpRequest, and the reply is parsed into a list only when its status is S; otherwise the
 * listener gets null. A failed request reports code 1001, and an unparseable reply or a missing
 * status reports 1007.
 */
package com.eltetec.offerwall.utils.loader;

import android.content.Context;

import com.eltetec.offerwall.model.HistoryItem;
import com.eltetec.offerwall.data.UserInfo;
import com.eltetec.offerwall.utils.log.Logger2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryLoader {
    private static final String TAG = "c";
    private Context context;
    private HistoryListener listener;

    public HistoryLoader(Context context, HistoryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadHistory(UserInfo userInfo) {
        HttpRequest httpRequest = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String json) {
                parseHistory(json);
            }

            @Override
            public void onError(int errorCode, String message) {
                Logger2.error(TAG, "volley : error");
                // Code 1001 marks a failed request; the message is always null.
                if (listener != null) listener.onError(1001, null);
            }
        });
        httpRequest.setAction("offer_point_lists");
        // Sends the general user params, not the ad params that AdLoader2 uses.
        httpRequest.setParams(userInfo.getParams(context));
        httpRequest.request();
    }

    private void parseHistory(String json) {
        Logger2.debug(TAG, "parseHistory : json=" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            if (status.equals("S")) {
                ArrayList<HistoryItem> list = new ArrayList<>();
                // A broken item list is logged and swallowed: items parsed before the bad one are
                // still delivered, possibly as an empty list.
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("item_list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject historyObject = jsonArray.getJSONObject(i);
                        list.add(new HistoryItem(historyObject.getString("app_nm"), historyObject.getString("suc_date"), historyObject.getString("coin")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Status S always delivers a list, while any other status delivers null, so
                // callers must tell the two apart.
                listener.onHistoryReceived(list);
            } else {
                listener.onHistoryReceived(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Code 1007 covers an unparseable body or a missing status key.
            listener.onError(1007, null);
        }
    }

    public interface HistoryListener {
        void onHistoryReceived(ArrayList<HistoryItem> list);

        void onError(int code, String message);
    }

}
