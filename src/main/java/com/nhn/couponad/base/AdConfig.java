/*
 * Holds process-wide SDK settings in static fields. These are the application context and
 * publisher id from AdNetwork.config, the app package and version, a set of endpoint strings, and
 * banner state. Each endpoint getter fills its field from AdPreferences the first time the cached
 * value is null or empty, and later calls return the cached string. AdPreferences itself calls
 * getContext(), so setContext must run before any endpoint getter or the read throws. The two
 * banner URLs are guarded by separate locks, so default and target banner access do not wait on
 * each other.
 */
package com.nhn.couponad.base;

import android.content.Context;
import android.text.TextUtils;

import com.nhn.couponad.prefs.AdPreferences;

public class AdConfig {
	/**
	 * Always an application context (see setContext), so this static reference does not keep an
	 * Activity alive.
	 */
	private static Context context;
	private static String pubId;
	private static String appVersion;
	private static String packageName;

	/**
	 * Cached endpoint values with no setters; each is filled only by its getter, and null or empty
	 * means "not loaded yet".
	 */
	private static String entryPage;
	private static String receivedCouponsPage;
	private static String badgeApi;
	private static String receivedCouponsCountApi;
	private static String checkTermsAgreeApi;
	private static String toastSdkId;
	private static String impressionCountingApi;
	private static String entryPageForClickDefaultBanner;
	private static String termsListApi;
	private static String termsAgreementApi;
	private static String targetBannerApi;


	private static String defaultBannerUrl;
	private static String targetBannerUrl;
	private static String targetBannerId;
	private static String targetInfo;
	/**
	 * Separate monitors for the two banner URLs; other fields in this class are read and written
	 * without locking.
	 */
	private static final Object defaultBannerLock = new Object();
	private static final Object targetBannerLock = new Object();

	/**
	 * Throws until setContext has run, and every AdPreferences read or write goes through here.
	 */
	public static Context getContext() {
		if (context == null) {
			throw new IllegalStateException("You must initialize the AdNetwork SDK by calling AdNetwork.config(context, pubId)");
		}
		return context;
	}

	public static void setContext(Context context) {
		// Stores the application context, not the argument itself; a null argument throws
		// NullPointerException here.
		AdConfig.context = context.getApplicationContext();
	}

	public static String getPubId() {
		return pubId;
	}

	public static void setPubId(String pubId) {
		AdConfig.pubId = pubId;
	}

	public static String getAppVersion() {
		return appVersion;
	}

	public static void setAppVersion(String appVersion) {
		AdConfig.appVersion = appVersion;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static void setPackageName(String packageName) {
		AdConfig.packageName = packageName;
	}

	/**
	 * If the field is null, the value comes from AdPreferences and is cached. That value is either
	 * what requestConfigInfo stored or the default_entry_page resource. Once a non-empty value is
	 * cached, later writes to AdPreferences are not seen by this getter in the same process.
	 */
	public static String getEntryPage() {
		if (TextUtils.isEmpty(AdConfig.entryPage)) {
			AdConfig.entryPage = AdPreferences.getInstance().getEntryPage();
		}
		return AdConfig.entryPage;
	}

	public static String getReceivedCouponsPage() {
		if (TextUtils.isEmpty(AdConfig.receivedCouponsPage)) {
			AdConfig.receivedCouponsPage = AdPreferences.getInstance().getReceivedCouponsPage();
		}
		return AdConfig.receivedCouponsPage;
	}

	public static String getBadgeApi() {
		if (TextUtils.isEmpty(AdConfig.badgeApi)) {
			AdConfig.badgeApi = AdPreferences.getInstance().getBadgeApi();
		}
		return AdConfig.badgeApi;
	}

	public static String getReceivedCouponsCountApi() {
		if (TextUtils.isEmpty(AdConfig.receivedCouponsCountApi)) {
			AdConfig.receivedCouponsCountApi = AdPreferences.getInstance().getReceivedCouponsCountApi();
		}
		return AdConfig.receivedCouponsCountApi;
	}

	public static String getCheckTermsAgreeApi() {
		if (TextUtils.isEmpty(AdConfig.checkTermsAgreeApi)) {
			AdConfig.checkTermsAgreeApi = AdPreferences.getInstance().getCheckTermsAgreeApi();
		}
		return AdConfig.checkTermsAgreeApi;
	}

	/**
	 * Same lazy pattern: the first non-empty result from AdPreferences is kept for the life of the
	 * process.
	 */
	public static String getToastSdkId() {
		if (TextUtils.isEmpty(AdConfig.toastSdkId)) {
			AdConfig.toastSdkId = AdPreferences.getInstance().getToastSdkId();
		}
		return AdConfig.toastSdkId;
	}
	public static String getTermsListApi() {
		if (TextUtils.isEmpty(AdConfig.termsListApi)) {
			AdConfig.termsListApi = AdPreferences.getInstance().getTermsListApi();
		}
		return AdConfig.termsListApi;
	}

	public static String getTermsAgreementApi() {
		if (TextUtils.isEmpty(AdConfig.termsAgreementApi)) {
			AdConfig.termsAgreementApi = AdPreferences.getInstance().getTermsAgreementApi();
		}
		return AdConfig.termsAgreementApi;
	}

	public static String getTargetBannerApi() {
		if (TextUtils.isEmpty(AdConfig.targetBannerApi)) {
			AdConfig.targetBannerApi = AdPreferences.getInstance().getTargetBannerApi();
		}
		return AdConfig.targetBannerApi;
	}


	/**
	 * Reads the preference stored for the default banner's impression API, the one
	 * AdNetwork.requestConfigInfo writes from getImpressionApiForDefaultBanner.
	 */
	public static String getImpressionCountingApi() {
		if (TextUtils.isEmpty(AdConfig.impressionCountingApi)) {
			AdConfig.impressionCountingApi = AdPreferences.getInstance().getImpressionCountingApiForDefaultBanner();
		}
		return AdConfig.impressionCountingApi;
	}

	/**
	 * AdNetwork.createIntentForAdNetworkHome uses this as the first URL for a DEFAULT_BANNER
	 * entry.
	 */
	public static String getEntryPageForClickDefaultBanner() {
		if (TextUtils.isEmpty(AdConfig.entryPageForClickDefaultBanner)) {
			AdConfig.entryPageForClickDefaultBanner = AdPreferences.getInstance().getEntryPageForClickDefaultBanner();
		}
		return AdConfig.entryPageForClickDefaultBanner;
	}


	/**
	 * Written and read under defaultBannerLock, so a reader sees either the old or the new URL as
	 * a whole reference.
	 */
	public static void setDefaultBannerUrl(String bannerUrl) {
		synchronized (defaultBannerLock) {
			AdConfig.defaultBannerUrl = bannerUrl;
		}
	}

	public static String getDefaultBannerUrl() {
		synchronized (defaultBannerLock) {
			return AdConfig.defaultBannerUrl;
		}
	}

	public static void setTargetBannerUrl(String bannerUrl) {
		synchronized (targetBannerLock) {
			AdConfig.targetBannerUrl = bannerUrl;
		}
	}

	/**
	 * AdNetwork.createIntentForAdNetworkHome reads this for TARGET_BANNER entries; it stays null
	 * until setTargetBannerUrl is called.
	 */
	public static String getTargetBannerUrl() {
		synchronized (targetBannerLock) {
			return AdConfig.targetBannerUrl;
		}
	}

	public static String getTargetBannerId() {
		return AdConfig.targetBannerId;
	}

	public static void setTargetBannerId(String targetBannerId) {
		AdConfig.targetBannerId = targetBannerId;
	}

	public static void setTargetInfo(String targetInfo) {
		AdConfig.targetInfo = targetInfo;
	}
}
