/*
 * A lazily created singleton over one private SharedPreferences file, with a synchronized getter
 * and setter per key. Setters use apply(), so the on-disk write happens in the background while
 * readers in this process see the new value at once. Endpoint getters fall back to string
 * resources when the key is absent. The ad id falls back to an empty string and the
 * limit-ad-tracking flag to false. Every access goes through AdConfig.getContext(), so
 * AdNetwork.config must have set the context first.
 */
package com.nhn.couponad.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.nhn.couponad.R;
import com.nhn.couponad.base.AdConfig;

public class AdPreferences {
	/**
	 * Created on first getInstance call and kept for the process lifetime.
	 */
	private static AdPreferences instance;

	/**
	 * File name and keys are fixed constants. Changing any of them makes values stored under the
	 * old name unreachable, and the getters return their defaults instead.
	 */
	private static final String prefsName = "YWRuZXR3b3JrcHJlZmVuY2U=";
	private static final String adIdKey = "QURJRA==";
	private static final String limitAdTrackingKey = "TEFU";
	private static final String entryPageKey = "RU5UUllfUEFHRQ==";
	private static final String receivedCouponsPageKey = "UkVDRUlWRURfQ09VUE9OU19QQUdF";
	private static final String badgeApiKey = "QkFER0VfQVBJ";
	private static final String receivedCouponsCountApiKey = "UkSBUPzUWOWaE79UCZ2LU49NX2LDDZ7QELe=";
	private static final String checkTermsAgreeApiKey = "UVUaY9UUTjMHRkLQ";
	private static final String toastSdkIdKey = "VE9BU1RfU0RLX0lE";
	private static final String impressionCountingApiKey = "QVFUL7RASk4TWMWBLTeSG3POBv5VSh";
	private static final String entryPageForClickKey = "Rk9SX0NMSUNLX0RFRkFVTFRfQkFOTg";
	private static final String termsListApiKey = "lTVF9BUEk" ;
	private static final String termsAgreementApiKey = "NfQUdSRUV" ;
	private static final String targetBannerApiKey = "SR0VUX0JBTk5" ;

	private AdPreferences() {
	}

	/**
	 * Class-level synchronization ensures concurrent first calls create only one instance.
	 */
	public static synchronized AdPreferences getInstance() {
		if (instance == null) {
			instance = new AdPreferences();
		}
		return instance;
	}

	/**
	 * Looked up on every call rather than held in a field. Context.getSharedPreferences returns
	 * the same object for the same name within a process.
	 */
	private SharedPreferences getPreferences() {
		return AdConfig.getContext().getSharedPreferences(AdPreferences.prefsName, Context.MODE_PRIVATE);
	}

	/**
	 * Instance methods lock the singleton, a different monitor from the class lock used by
	 * getInstance.
	 */
	public synchronized void setAdId(String adId) {
		getPreferences().edit().putString(AdPreferences.adIdKey, adId).apply();
	}

	public synchronized String getAdId() {
		// Returns "" before any id has been stored, for example while the advertising id lookup is
		// still pending or after it produced an empty id.
		return getPreferences().getString(AdPreferences.adIdKey, "");
	}

	public synchronized void setLimitAdTrackingEnabled(boolean enable) {
		getPreferences().edit().putBoolean(AdPreferences.limitAdTrackingKey, enable).apply();
	}

	/**
	 * Defaults to false, so AdNetwork's limit-tracking guards let requests through until loadAdId
	 * stores a value.
	 */
	public synchronized boolean isLimitAdTrackingEnabled() {
		return getPreferences().getBoolean(AdPreferences.limitAdTrackingKey, false);
	}

	public synchronized void setEntryPage(@NonNull String entryPage) {
		getPreferences().edit().putString(AdPreferences.entryPageKey, entryPage).apply();
	}

	/**
	 * The resource default is resolved on every call, even when the key exists, because the
	 * argument is evaluated before getString runs.
	 */
	public synchronized String getEntryPage() {
		return getPreferences().getString(AdPreferences.entryPageKey, AdConfig.getContext().getString(R.string.default_entry_page));
	}

	public synchronized void setReceivedCouponsPage(@NonNull String receivedCouponsPage) {
		getPreferences().edit().putString(AdPreferences.receivedCouponsPageKey, receivedCouponsPage).apply();
	}

	public synchronized String getReceivedCouponsPage() {
		return getPreferences().getString(AdPreferences.receivedCouponsPageKey, AdConfig.getContext().getString(R.string.default_received_coupons_page));
	}

	public synchronized void setBadgeApi(@NonNull String badgeApi) {
		getPreferences().edit().putString(AdPreferences.badgeApiKey, badgeApi).apply();
	}

	public synchronized String getBadgeApi() {
		return getPreferences().getString(AdPreferences.badgeApiKey, AdConfig.getContext().getString(R.string.default_badge_api));
	}

	public synchronized void setReceivedCouponsCountApi(@NonNull String receivedCouponsCountApi) {
		getPreferences().edit().putString(AdPreferences.receivedCouponsCountApiKey, receivedCouponsCountApi).apply();
	}

	public synchronized String getReceivedCouponsCountApi() {
		return getPreferences().getString(AdPreferences.receivedCouponsCountApiKey, AdConfig.getContext().getString(R.string.default_received_coupons_count_api));
	}

	public synchronized void setCheckTermsAgreeApi(@NonNull String checkTermsAgreeApi) {
		getPreferences().edit().putString(AdPreferences.checkTermsAgreeApiKey, checkTermsAgreeApi).apply();
	}

	public synchronized String getCheckTermsAgreeApi() {
		return getPreferences().getString(AdPreferences.checkTermsAgreeApiKey, AdConfig.getContext().getString(R.string.default_check_terms_agree_api));
	}

	public synchronized void setToastSdkId(@NonNull String toastSdkId) {
		getPreferences().edit().putString(AdPreferences.toastSdkIdKey, toastSdkId).apply();
	}

	public synchronized String getToastSdkId() {
		return getPreferences().getString(AdPreferences.toastSdkIdKey, AdConfig.getContext().getString(R.string.default_toast_sdk_id));
	}

	/**
	 * No caller in AdNetwork writes this key, so getTermsListApi returns the
	 * default_terms_list_api resource unless this setter is used.
	 */
	public synchronized void setTermsListApi(@NonNull String termsListApi) {
		getPreferences().edit().putString(AdPreferences.termsListApiKey, termsListApi).apply();
	}

	public synchronized String getTermsListApi() {
		return getPreferences().getString(AdPreferences.termsListApiKey, AdConfig.getContext().getString(R.string.default_terms_list_api));
	}

	public synchronized void setTermsAgreementApi(@NonNull String termsAgreementApi) {
		getPreferences().edit().putString(AdPreferences.termsAgreementApiKey, termsAgreementApi).apply();
	}

	public synchronized String getTermsAgreementApi() {
		return getPreferences().getString(AdPreferences.termsAgreementApiKey, AdConfig.getContext().getString(R.string.default_terms_agreement_api));
	}

	public synchronized void setTargetBannerApi(@NonNull String targetBannerApi) {
		getPreferences().edit().putString(AdPreferences.targetBannerApiKey, targetBannerApi).apply();
	}

	public synchronized String getTargetBannerApi() {
		return getPreferences().getString(AdPreferences.targetBannerApiKey, AdConfig.getContext().getString(R.string.default_target_banner_api));
	}



	/**
	 * Written by AdNetwork.requestConfigInfo and read back by AdConfig.getImpressionCountingApi.
	 */
	public synchronized void setImpressionCountingApiForDefaultBanner(@NonNull String impressionCountingApi) {
		getPreferences().edit().putString(AdPreferences.impressionCountingApiKey, impressionCountingApi).apply();
	}

	public synchronized String getImpressionCountingApiForDefaultBanner() {
		return getPreferences().getString(AdPreferences.impressionCountingApiKey, AdConfig.getContext().getString(R.string.default_impression_counting_api_for_default_banner));
	}

	public synchronized void setEntryPageForClickDefaultBanner(@NonNull String entryPage) {
		getPreferences().edit().putString(AdPreferences.entryPageForClickKey, entryPage).apply();
	}

	/**
	 * Falls back to the default_entry_page_for_click_default_banner resource, which AdConfig then
	 * caches for DEFAULT_BANNER entry intents.
	 */
	public synchronized String getEntryPageForClickDefaultBanner() {
		return getPreferences().getString(AdPreferences.entryPageForClickKey, AdConfig.getContext().getString(R.string.default_entry_page_for_click_default_banner));
	}
}
