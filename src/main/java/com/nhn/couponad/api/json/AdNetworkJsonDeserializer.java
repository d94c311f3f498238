/*
 * Turns a server JSON response string into an ApiResponse holding a parsed header and a body whose
 * type the caller picks by class. deserialize2 fills the header first, then dispatches on the
 * class to one private parser. Each parser reparses the whole string and reads its fields under
 * the top-level "body" object. Parse failures are logged through AdLogger and not thrown, so
 * callers get defaults or partly filled objects; an empty or null input is rejected with
 * IllegalArgumentException.
 */
package com.nhn.couponad.api.json;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nhn.couponad.api.json.model.AdNetworkTerms;
import com.nhn.couponad.api.json.model.Badge;
import com.nhn.couponad.api.json.model.BodyForBadge;
import com.nhn.couponad.api.json.model.BodyForCouponCount;
import com.nhn.couponad.api.json.model.BodyForDummy;
import com.nhn.couponad.api.json.model.BodyForEndPoints;
import com.nhn.couponad.api.json.model.BodyForTargetBanner;
import com.nhn.couponad.api.json.model.BodyForTermsAgreements;
import com.nhn.couponad.api.json.model.BodyForTermsList;
import com.nhn.couponad.api.json.model.EndPoints;
import com.nhn.couponad.api.json.model.TargetBanner;
import com.nhn.couponad.api.json.model2.ApiResponse;
import com.nhn.couponad.api.json.model2.ResponseHeader;
import com.nhn.couponad.log.AdLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdNetworkJsonDeserializer {
    private static final String TAG = "AdNetworkJsonDeserializer";

    /**
     * Callers should check the header's successful flag and the body for null before use: an
     * unrecognised class leaves the body null, and a failed parse leaves defaults in place. For
     * example, BodyForCouponCount.class with a body lacking couponCount yields a count of 0.
     */
    public static <T> ApiResponse<T> deserialize2(String jsonStr, @NonNull Class<T> clazz) {
        if (TextUtils.isEmpty(jsonStr)) {
            throw new IllegalArgumentException("json String is empty.");
        }

        ApiResponse<T> apiResponse = new ApiResponse<>();
        // The header is parsed on its own, so a missing or malformed header does not stop the body
        // from parsing, and vice versa.
        apiResponse.setHeader(deserializeHeader2(jsonStr));

        // Classes are matched by identity, so a subclass of a body type falls through to the error
        // branch.
        if (clazz == BodyForEndPoints.class) {
            apiResponse.setBody(deserializeBodyForEndPoints2(jsonStr));
        } else if (clazz == BodyForBadge.class) {
            apiResponse.setBody(deserializeBodyForBadge2(jsonStr));
        } else if (clazz == BodyForCouponCount.class) {
            apiResponse.setBody(deserializeBodyForCouponCount2(jsonStr));
        } else if (clazz == BodyForTermsAgreements.class) {
            apiResponse.setBody(deserializeBodyForTermsAgreements2(jsonStr));
        } else if (clazz == BodyForTermsList.class) {
            apiResponse.setBody(deserializeBodyForTermsList2(jsonStr));
        } else if (clazz == BodyForTargetBanner.class) {
            apiResponse.setBody(deserializeBodyForTargetBanner2(jsonStr));
        } else if (clazz == BodyForDummy.class) {
            // Nothing is parsed here; any body content in the response is ignored.
            apiResponse.setBody(new BodyForDummy());
        } else {
            // The body stays null, but the header parsed above is still returned.
            AdLogger.error(TAG, "deserialize() | invalid class type(" + clazz.getSimpleName());
        }

        return apiResponse;
    }

    /**
     * Fields are set in order, so a failure partway keeps the ones already read. For example, a
     * header with resultCode 200 but no resultMessage yields code 200, message "NONE" and
     * successful false.
     */
    private static ResponseHeader deserializeHeader2(String jsonStr) {
        ResponseHeader header = new ResponseHeader();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject object = jsonObject.getJSONObject("header");
            header.setResultCode(object.getInt("resultCode"));
            header.setResultMessage(object.getString("resultMessage"));
            header.setSuccessful(object.getBoolean("isSuccessful"));
        } catch (JSONException e) {
            AdLogger.report(TAG, "deserializeHeader() | Exception. input jsonStr = " + jsonStr, e);
        }
        return header;
    }

    /**
     * The response keys agreeApi, defaultBannerViewApi and defaultBannerClickApi map to
     * differently named setters. A missing key stops parsing at that point, leaving that field and
     * all later ones null.
     */
    private static BodyForEndPoints deserializeBodyForEndPoints2(String jsonStr) {
        EndPoints endPoints = new EndPoints();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject object = jsonObject.getJSONObject("body");

            JSONObject endpointsObj = object.getJSONObject("endpoints");
            endPoints.setEntryPage(endpointsObj.getString("entryPage"));
            endPoints.setReceivedCouponsPage(endpointsObj.getString("receivedCouponsPage"));
            endPoints.setBadgeApi(endpointsObj.getString("badgeApi"));
            endPoints.setReceivedCouponsCountApi(endpointsObj.getString("receivedCouponsCountApi"));
            endPoints.setAgreeYnApi(endpointsObj.getString("agreeApi"));
            endPoints.setToastSdkId(endpointsObj.getString("toastSdkId"));
            endPoints.setImpressionApiForDefaultBanner(endpointsObj.getString("defaultBannerViewApi"));
            endPoints.setEntryPageForClickDefaultBanner(endpointsObj.getString("defaultBannerClickApi"));
        } catch (JSONException e) {
            AdLogger.report(TAG, "deserializeBodyForEndPoints() | Exception. input jsonStr = " + jsonStr, e);
        }
        // A wrapper is returned even after a failure, so its presence does not show that parsing
        // worked.
        return new BodyForEndPoints(endPoints);
    }

    private static BodyForBadge deserializeBodyForBadge2(String jsonStr) {
        Badge badge = new Badge();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject object = jsonObject.getJSONObject("body");
            JSONObject badgeObj = object.getJSONObject("badge");
            badge.setType(badgeObj.getString("type"));
        } catch (JSONException e) {
            AdLogger.report(TAG,"deserializeBodyForBadge() | Exception. input jsonStr = " + jsonStr, e);
        }
        return new BodyForBadge(badge);
    }

    private static BodyForCouponCount deserializeBodyForCouponCount2(String jsonStr) {
        // Stays 0 when the body or couponCount is missing or cannot be read as an int.
        int couponCount = 0;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject object = jsonObject.getJSONObject("body");
            couponCount = object.getInt("couponCount");
        } catch (JSONException e) {
            AdLogger.report(TAG,"deserializeBodyForCouponCount() | Exception. input jsonStr = " + jsonStr, e);
        }
        return new BodyForCouponCount(couponCount);
    }

    private static BodyForTermsAgreements deserializeBodyForTermsAgreements2(String jsonStr) {
        // Defaults to false, so a failed parse reads as not agreed.
        boolean isAgree = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject object = jsonObject.getJSONObject("body");
            isAgree = object.getBoolean("agreed");
        } catch (JSONException e) {
            AdLogger.report(TAG,"deserializeBodyForTermsAgreements() | Exception. input jsonStr = " + jsonStr, e);
        }
        return new BodyForTermsAgreements(isAgree);
    }

    /**
     * Unlike the other body parsers, this one returns null on any failure instead of a partial
     * result. One bad entry, such as a term without url, discards the whole list, while an empty
     * terms array yields an empty list.
     */
    private static BodyForTermsList deserializeBodyForTermsList2(String jsonStr) {
        List<AdNetworkTerms> termsList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject body = jsonObject.getJSONObject("body");

            JSONArray termsArr = body.getJSONArray("terms");
            for (int i = 0; i < termsArr.length(); i++) {
                JSONObject termsObj = termsArr.getJSONObject(i);
                termsList.add(new AdNetworkTerms(termsObj.getString("code"),
                                                                termsObj.getString("name"),
                                                                termsObj.getString("url")));
            }
            return new BodyForTermsList(termsList);
        } catch (Exception e) {
            AdLogger.report(TAG, "deserializeBodyForTermsList() | Exception. input jsonStr = " + jsonStr, e);
        }
        return null;
    }

    private static BodyForTargetBanner deserializeBodyForTargetBanner2(String jsonStr) {
        TargetBanner targetBanner = new TargetBanner();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject object = jsonObject.getJSONObject("body");
            JSONObject bannerObj = object.getJSONObject("banner");
            targetBanner.setWidth(bannerObj.getInt("width"));
            targetBanner.setHeight(bannerObj.getInt("height"));
            targetBanner.setPageUrl(bannerObj.getString("pageUrl"));
            targetBanner.setViewUrl(bannerObj.getString("viewUrl"));
            targetBanner.setClickUrl(bannerObj.getString("clickUrl"));
            // optString gives an empty string instead of throwing when the key is absent, so
            // targetId and targetInfo are optional while the five fields above are required.
            targetBanner.setTargetId(bannerObj.optString("targetId"));
            targetBanner.setTargetInfo(bannerObj.optString("targetInfo"));
        } catch (Exception e) {
            AdLogger.report(TAG, "deserializeBodyForTargetBanner() | Exception. input jsonStr = " + jsonStr, e);
        }
        // On failure the banner keeps whatever was read before the error; width and height stay 0
        // if unread.
        return new BodyForTargetBanner(targetBanner);
    }
}
