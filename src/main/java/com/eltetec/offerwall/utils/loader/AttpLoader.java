/*
 * Each public call takes the user's params from UserInfo, adds its own fields and hands them to
 * send. send brackets the request with onRequestStart and onRequestEnd and passes a reply with
 * status "S" to that call's ReplyHandler. The handlers parse fully before firing every callback
 * name for the result in a fixed order, so a JSONException while parsing becomes a single
 * onError(1007) with no partial result. The loader keeps no state between calls beyond its context
 * and callback.
 */
package com.eltetec.offerwall.utils.loader;

import android.content.Context;
import android.graphics.Color;

import com.eltetec.offerwall.data.UserInfo;
import com.eltetec.offerwall.model.AttpItem;
import com.eltetec.offerwall.model.AttpResponse;
import com.eltetec.offerwall.utils.log.Logger2;
import com.eltetec.offerwall.utils.preference.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * The offerwall's participation calls: popup configuration, target update, offer list, taking part
 * (attp) and completion (comp). Every call reports through the AttpCallback; a reply with a status
 * other than "S" reports its code and message, a network failure 1001 and bad JSON 1007.
 */
public class AttpLoader {
    private static final String TAG = "AttpLoader";

    /**
     * Results of AttpLoader. Each caller overrides the ones it needs; a result is reported under
     * every name that stands for it.
     */
    public static abstract class AttpCallback {
        /**
         * send fires this before each request. onRequestEnd follows when the reply or network
         * error arrives, ahead of any result or error callback, so a spinner shown here can be
         * hidden there.
         */
        public void onRequestStart() {
        }

        public void onRequestEnd() {
        }

        public void onReceivePopup(boolean active, AttpResponse viewInfo) {
        }

        public void onResponse(boolean active, AttpResponse viewInfo) {
        }

        public void onSuccessResponse(boolean active, AttpResponse viewInfo) {
        }

        public void onSuccessTarget() {
        }

        public void onSuccess() {
        }

        public void onReceiveOfferwall(ArrayList<AttpItem> items, String accumulable) {
        }

        public void onListLoaded(ArrayList<AttpItem> items, String accumulable) {
        }

        public void onSuccessList(ArrayList<AttpItem> items, String accumulable) {
        }

        public void onAlreadyPackage() {
        }

        public void onSuccessAttp(String url) {
        }

        public void onSuccessComp(AttpItem item, String message) {
        }

        public void onSuccessItem(AttpItem item, String message) {
        }

        public void onComplete() {
        }

        public void onError(int code, String message) {
        }
    }

    /**
     * Runs only for a reply whose status is "S"; send turns any JSONException thrown here into
     * onError(1007, null).
     */
    private interface ReplyHandler {
        void onSuccess(JSONObject reply) throws JSONException;
    }

    private final Context context;
    private final AttpCallback callback;

    public AttpLoader(Context context, AttpCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** The date the user last skipped the target popup goes along, so that it is not asked again that day. */
    public void loadPopup(final UserInfo userInfo) {
        Map<String, String> params = userInfo.getParams(context);
        // The stored skip date goes as its decimal value, or "0" when none has been stored yet.
        params.put("popup_date", String.valueOf(PreferenceStore.getInstance().getLong(context, "offerwall_popup_date", 0L)));
        send("offer_popup", params, new ReplyHandler() {
            @Override
            public void onSuccess(JSONObject reply) throws JSONException {
                // Any value other than "Y", including a missing key, means inactive.
                boolean active = "Y".equals(reply.optString("popup"));
                AttpResponse viewInfo = null;
                JSONObject view = reply.optJSONObject("view");
                // Without a view object viewInfo stays null. With one, it starts from the user's
                // own view info, and each key present in the reply overrides only that setting.
                if (view != null) {
                    viewInfo = new AttpResponse(userInfo.getViewInfo());
                    viewInfo.setTitle(view.optString("title", viewInfo.getTitle()));
                    if (view.has("theme_color")) {
                        // A colour that Color.parseColor cannot read throws
                        // IllegalArgumentException, which is rethrown as JSONException so it ends
                        // as error 1007 like any other bad field.
                        try {
                            viewInfo.setThemeColor(Color.parseColor(view.getString("theme_color")));
                        } catch (IllegalArgumentException e) {
                            throw new JSONException("theme_color: " + e.getMessage());
                        }
                    }
                    // A key that is present sets true only for "Y"; an absent key keeps the value
                    // taken from the user's view info.
                    if (view.has("tab")) viewInfo.setTabType("Y".equals(view.getString("tab")));
                    if (view.has("header")) viewInfo.setTitleVisible("Y".equals(view.getString("header")));
                    viewInfo.setFooterUrl(view.optString("footer_url", viewInfo.getFooterUrl()));
                    viewInfo.setFooterText(view.optString("footer_text", viewInfo.getFooterText()));
                }
                // All three receive the same values, in this order.
                callback.onReceivePopup(active, viewInfo);
                callback.onResponse(active, viewInfo);
                callback.onSuccessResponse(active, viewInfo);
            }
        });
    }

    public void updateTarget(UserInfo userInfo, String carrier, int sex, String birth) {
        Map<String, String> params = userInfo.getParams(context);
        params.put("carrier", carrier);
        // sex goes as its decimal string, so 2 becomes "2".
        params.put("sex", String.valueOf(sex));
        params.put("birth", birth);
        send("offer_target", params, new ReplyHandler() {
            @Override
            public void onSuccess(JSONObject reply) {
                // Only the status matters; nothing else in the reply is read.
                callback.onSuccessTarget();
                callback.onSuccess();
            }
        });
    }

    public void loadOfferwall(UserInfo userInfo) {
        send("offer_lists", userInfo.getParams(context), new ReplyHandler() {
            @Override
            public void onSuccess(JSONObject reply) throws JSONException {
                ArrayList<AttpItem> items = new ArrayList<>();
                // item_list is required and every entry goes through parseItem, so one entry
                // missing a required field fails the whole list with 1007 before any callback
                // runs.
                JSONArray list = reply.getJSONArray("item_list");
                for (int i = 0; i < list.length(); i++) {
                    items.add(parseItem(list.getJSONObject(i)));
                }
                // With the null fallback, a reply without accumulable passes null rather than an
                // empty string.
                String accumulable = reply.optString("accumulable", null);
                callback.onReceiveOfferwall(items, accumulable);
                callback.onListLoaded(items, accumulable);
                callback.onSuccessList(items, accumulable);
            }
        });
    }

    /** Takes part in the offer with this app key (or id); the reply's URL is where it is done. */
    public void requestAttp(UserInfo userInfo, String appKey) {
        Map<String, String> params = userInfo.getParams(context);
        params.put("app_key", appKey);
        send("offer_attp", params, new ReplyHandler() {
            @Override
            public void onSuccess(JSONObject reply) {
                // "Y" takes the onAlreadyPackage path and no URL is read; otherwise a missing url
                // reaches onSuccessAttp as an empty string.
                if ("Y".equals(reply.optString("already"))) {
                    callback.onAlreadyPackage();
                } else {
                    callback.onSuccessAttp(reply.optString("url"));
                }
            }
        });
    }

    /**
     * Same as requestAttp.
     */
    public void request(UserInfo userInfo, String appKey) {
        requestAttp(userInfo, appKey);
    }

    public void requestComp(UserInfo userInfo, final AttpItem item) {
        Map<String, String> params = userInfo.getParams(context);
        // The item's app key is preferred; an item whose app key is null sends its id instead.
        params.put("app_key", item.getAppKey() != null ? item.getAppKey() : item.getId());
        send("offer_comp", params, new ReplyHandler() {
            @Override
            public void onSuccess(JSONObject reply) {
                // A missing msg gives an empty string.
                String message = reply.optString("msg");
                callback.onSuccessComp(item, message);
                callback.onSuccessItem(item, message);
                callback.onComplete();
            }
        });
    }

    private void send(String action, Map<String, String> params, final ReplyHandler handler) {
        callback.onRequestStart();
        HttpRequest httpRequest = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String json) {
                // This runs before parsing, so the end hook fires even when the reply turns out to
                // be a failure status or bad JSON.
                callback.onRequestEnd();
                Logger2.debug(TAG, "onResponse : " + json);
                try {
                    JSONObject reply = new JSONObject(json);
                    if ("S".equals(reply.getString("status"))) {
                        handler.onSuccess(reply);
                    } else {
                        // A failure reply without a code is reported as 9999, along with its msg
                        // or an empty string.
                        callback.onError(reply.optInt("code", 9999), reply.optString("msg"));
                    }
                } catch (JSONException e) {
                    callback.onError(1007, null);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onRequestEnd();
                // The transport's code and message are dropped here; the callback gets 1001 and
                // null, which ErrorMessageHelper maps to its own text.
                callback.onError(1001, null);
            }
        });
        httpRequest.setAction(action);
        httpRequest.setParams(params);
        httpRequest.request();
    }

    /**
     * The getString and getInt keys (app_key, id, type, category, category_name, title and point)
     * must be present or a JSONException is thrown. The other fields fall back to an empty string
     * or 0.
     */
    static AttpItem parseItem(JSONObject o) throws JSONException {
        AttpItem item = new AttpItem();
        item.setAppKey(o.getString("app_key"));
        item.setId(o.getString("id"));
        item.setType(o.getString("type"));
        // pay_type falls back to the type value, so a reply with type "A" and no pay_type gets the
        // pay type "A".
        item.setPayType(o.optString("pay_type", o.getString("type")));
        item.setCategory(o.getInt("category"));
        item.setCategoryName(o.getString("category_name"));
        item.setMessage(o.optString("message"));
        item.setPackageName(o.optString("package_nm"));
        item.setTitle(o.getString("title"));
        item.setSubTitle(o.optString("sub_title"));
        item.setDetailTitle(o.optString("detail_title"));
        item.setSummary(o.optString("summary"));
        item.setWarning(o.optString("warning"));
        item.setImageUrl(o.optString("image_url"));
        item.setIconUrl(o.optString("icon_url"));
        item.setPoint(o.getInt("point"));
        item.setRewardText(o.optString("reward_text"));
        // "0" when install_status is absent.
        item.setInstallStatus(o.optString("install_status", "0"));
        item.setConfirmType(o.optInt("confirm_type"));
        return item;
    }
}
