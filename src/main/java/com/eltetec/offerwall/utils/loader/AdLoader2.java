/*
 * Requests a single ad from the server and turns the JSON reply into an AdItem for an AdListener2.
 * loadAd rejects users without a pub key or user id, then sends the ad params through HttpRequest.
 * The response callback runs parseAd, which accepts only status S with a matching pubkey, a
 * nonzero item count and an app key. Every rejection, request error or JSON error ends in
 * onAdNotFound, so the listener hears either onAdReceived or onAdNotFound.
 */
package com.eltetec.offerwall.utils.loader;

import android.content.Context;
import android.text.TextUtils;

import com.eltetec.offerwall.ad.model.AdItem;
import com.eltetec.offerwall.data.UserInfo;
import com.eltetec.offerwall.utils.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader2 {

    private static final String TAG = "b";
    private Context context;
    private AdListener2 listener;
    private String adType;

    public AdLoader2(Context context, AdListener2 listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * userInfo must be non-null; its pub key and user id are checked before any request is made.
     */
    public void loadAd(final UserInfo userInfo, String adType) {
        this.adType = adType;

        if(TextUtils.isEmpty(userInfo.getPubKey())){
            notifyAdNotFound();
            return;
        }

        if(TextUtils.isEmpty(userInfo.getUserId())){
            notifyAdNotFound();
            return;
        }
        HttpRequest httpRequest = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String json) {
                // userInfo is captured so the reply can be checked against the requester's pub
                // key.
                parseAd(json, userInfo);
            }

            @Override
            public void onError(int errorCode, String message) {
                Logger2.error(TAG, "volley : error");
                notifyAdNotFound();
            }
        });
        // The action and params must be set before request() sends the call.
        httpRequest.setAction("opop");
        httpRequest.setParams(userInfo.getAdParams(context));
        httpRequest.request();
    }

    private void parseAd(String json, UserInfo userInfo) {
        Logger2.debug(TAG, "parseAd : json=" + json);
        try {
            // getString and getInt throw when a key is absent, so a reply missing any read field
            // lands in the JSONException branch.
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            // The status is trimmed before comparing, so S with surrounding spaces is accepted;
            // any other status means no ad.
            if (status.trim().equals("S")) {
                String pubKey = jsonObject.getString("pubkey");// 광고를 요청한 퍼블리셔와 서버에서 전달해준 값이 같아야한다.
                if (!TextUtils.isEmpty(pubKey) && userInfo != null && userInfo.getPubKey().equals(pubKey)) {
                    int itemCount = jsonObject.getInt("item_cnt");// 상품이 있는지 여부
                    // Only a count of exactly 0 is treated as empty.
                    if (itemCount == 0) {
                        notifyAdNotFound();
                        return;
                    }
                    String appKey = jsonObject.getString("appkey");
                    if (TextUtils.isEmpty(appKey)) {
                        notifyAdNotFound();
                        return;
                    }
                    String appIcon = jsonObject.getString("app_icon");
                    String openImage, closeImage;
                    // A portrait display option picks the portrait image pair; a null option or
                    // landscape uses the land_ keys.
                    if (userInfo.getDisplayOption() != null && userInfo.getDisplayOption().isPortrait()) {
                        openImage = jsonObject.getString("open_img");
                        closeImage = jsonObject.getString("close_img");
                    } else {
                        openImage = jsonObject.getString("land_open_img");
                        closeImage = jsonObject.getString("land_close_img");
                    }
                    String bannerImage = jsonObject.getString("banner_img");
                    String title = jsonObject.getString("app_nm");
                    String comment = jsonObject.getString("context");
                    String packageName = jsonObject.getString("package_nm");

                    AdItem item = new AdItem();
                    item.setAppKey(appKey);
                    item.setAppIcon(appIcon);
                    item.setBannerImage(bannerImage);
                    item.setOpenImage(openImage);
                    item.setCloseImage(closeImage);
                    item.setTitle(title);
                    item.setComment(comment);
                    item.setPackageName(packageName);
                    listener.onAdReceived(item);
                } else {
                    notifyAdNotFound();
                }
            } else {
                notifyAdNotFound();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            notifyAdNotFound();
        }
    }

    private void notifyAdNotFound() {
        // With a null listener, every no-ad path is silent.
        if (listener != null) listener.onAdNotFound();
    }
}
