/*
 * Public SDK entry point. config stores the context and publisher id, reads package info,
 * initializes ToastLogger and starts an advertising id lookup. On a non-null lookup result, the
 * limit-ad-tracking flag and id are saved to AdPreferences, an APP_INIT terms request may run, and
 * endpoint config is fetched and persisted for AdConfig to read lazily. Four methods take a
 * listener, and each wraps one AdNetworkApi call: the body is parsed with
 * AdNetworkJsonDeserializer.deserialize2, header.isSuccessful() is checked, and the listener gets
 * onSuccess or onFail. A parsing exception and an HTTP failure both end in onFail with text from
 * AdNetworkUtils.getErrorMessage.
 */
package com.nhn.couponad.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.nhn.couponad.R;
import com.nhn.couponad.api.AdNetworkApi;
import com.nhn.couponad.api.ApiCallback;
import com.nhn.couponad.api.HttpResult;
import com.nhn.couponad.api.json.AdNetworkJsonDeserializer;
import com.nhn.couponad.api.json.model.AdNetworkTerms;
import com.nhn.couponad.api.json.model.BodyForBadge;
import com.nhn.couponad.api.json.model.BodyForDummy;
import com.nhn.couponad.api.json.model.BodyForEndPoints;
import com.nhn.couponad.api.json.model.BodyForTargetBanner;
import com.nhn.couponad.api.json.model.BodyForTermsList;
import com.nhn.couponad.api.json.model.EndPoints;
import com.nhn.couponad.api.json.model.TargetBanner;
import com.nhn.couponad.api.json.model2.ApiResponse;
import com.nhn.couponad.api.json.model2.ResponseHeader;
import com.nhn.couponad.coupon.AdNetworkActivity;
import com.nhn.couponad.coupon.EntryType;
import com.nhn.couponad.coupon.banner.BannerType;
import com.nhn.couponad.log.AdLogger;
import com.nhn.couponad.prefs.AdPreferences;
import com.nhn.couponad.util.AdNetworkUtils;
import com.toast.android.ToastSdk;
import com.toast.android.logger.ToastLogger;
import com.toast.android.logger.ToastLoggerConfiguration;

import java.util.ArrayList;
import java.util.List;

public class AdNetwork {
	private static final String TAG = "AdNetwork";

	/**
	 * Result callbacks for getTermsList. Thrown exceptions, including one thrown from onSuccess,
	 * are caught in the same try block and routed to onFail.
	 */
	public interface OnAdNetworkTermsListener {
		void onSuccess(List<AdNetworkTerms> termsList);
		void onFail(String errorMessage);
	}

	public interface OnTermsAgreementsListener {
		void onSuccess();
		void onFail(String errorMessage);
	}

	public interface OnTargetBannerListener {
		void onSuccess(TargetBanner banner);
		void onFail(String errorMessage);
	}

	public interface OnNewBadgeExistenceListener {
		void onSuccess(String badgeType);
		void onFail(String errorMessage);
	}

	/**
	 * Throws IllegalArgumentException for a null or empty pubId before any state is touched.
	 */
	public static void config(@NonNull Context context, @NonNull String pubId) {
		if (TextUtils.isEmpty(pubId)) {
			throw new IllegalArgumentException("AdNetwork can not be initialized with a 'pubId' is empty");
		}

		// The success callback writes through AdPreferences, which calls AdConfig.getContext().
		// The callback therefore depends on setContext below having run by the time it fires.
		loadAdId(context);

		AdConfig.setContext(context);
		AdConfig.setPubId(pubId);

		// If the package lookup fails, the error is only reported; packageName and appVersion stay
		// as they were (null on first config).
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			AdConfig.setPackageName(pi.packageName);
			AdConfig.setAppVersion(pi.versionName);
		} catch (Exception e) {
            AdLogger.report(TAG, "config() | Exception. fail to get packageInfo.", e);
		}

		// Runs even when the package lookup failed. The app key comes from the
		// toast_logger_app_key string resource.
		ToastLogger.initialize(
				ToastLoggerConfiguration
						.newBuilder()
						.setAppKey(context.getString(R.string.toast_logger_app_key))
						.build());
	}

	//광고식별자(Advertising ID) 조회한다.
	private static void loadAdId(Context context) {
		// The listener decides three things: what is stored as the ad id, whether the APP_INIT
		// terms request runs, and whether endpoint config is fetched.
		AdNetworkUtils.requestAdvertisingId(context, new AdNetworkUtils.AdIdListener() {
			@Override
			public void onSuccess(AdvertisingIdClient.Info advertisingIdInfo) {
				if (advertisingIdInfo != null) {
					boolean isLat = advertisingIdInfo.isLimitAdTrackingEnabled();
					String adId = advertisingIdInfo.getId();

					AdPreferences.getInstance().setLimitAdTrackingEnabled(isLat);

					// With limit tracking on, a fixed id replaces the real one, and the APP_INIT
					// terms request is skipped.
					if (isLat) {
						/**
						 * If 'Google AdvertisingId LimitAdTrackingEnabled', set advertisingId with zero string
						 */
						AdPreferences.getInstance().setAdId("00000000-0000-0000-0000-000000000000");
					} else {
						// An empty id is only logged: nothing is stored and no terms request runs,
						// but endpoint config is still fetched below.
						if (TextUtils.isEmpty(adId)) {
							AdLogger.error(TAG, "loadAdId() | onSucces(). but, ADID is empty.");
						} else {
							AdPreferences.getInstance().setAdId(adId);
							/**
							 * Request { call type : APP_INIT }
							 * Get a list of terms
							 * And set Toast Term Policy
							 */
							requestTermsAgreementsAndSendDeviceInfo();
						}
					}

					// Runs for every non-null Info, whether limit tracking is on or the id is
					// empty.
					requestConfigInfo();

					AdLogger.debug("[TEST]", "loadAdId() | onSuccess() | AdID = " + adId + ", isLat = " + isLat);
				} else {
					AdLogger.error(TAG, "loadAdId() | onSuccess(). but, AdvertisingIdClient.Info == null.");
				}
			}

			@Override
			public void onFailure() {
				AdLogger.error(TAG, "loadAdId() | onFail().");
			}
		});
	}

	/**
	 * Persists the eight endpoint values only when the header reports success. Failed or
	 * unparsable responses leave the stored values or resource defaults in place. The terms-list,
	 * terms-agreement and target-banner API keys are not written here.
	 */
	private static void requestConfigInfo() {
		AdNetworkApi.requestEndpointInfo(new ApiCallback() {
			@Override
			public void onSuccess(HttpResult response) {
				try {
					ApiResponse<BodyForEndPoints> endPointResponse = AdNetworkJsonDeserializer.deserialize2(response.getResponseBody(), BodyForEndPoints.class);

					// A null endpoint string from the response would reach @NonNull setters; any
					// exception in this block is reported and the rest of the values are skipped.
					if (endPointResponse.getHeader().isSuccessful()) {
						EndPoints endPoints = endPointResponse.getBody().getEndPoints();
						AdPreferences.getInstance().setEntryPage(endPoints.getEntryPage());
						AdPreferences.getInstance().setReceivedCouponsPage(endPoints.getReceivedCouponsPage());
						AdPreferences.getInstance().setBadgeApi(endPoints.getBadgeApi());
						AdPreferences.getInstance().setReceivedCouponsCountApi(endPoints.getReceivedCouponsCountApi());
						AdPreferences.getInstance().setCheckTermsAgreeApi(endPoints.getAgreeYnApi());
						AdPreferences.getInstance().setToastSdkId(endPoints.getToastSdkId());

						AdPreferences.getInstance().setImpressionCountingApiForDefaultBanner(endPoints.getImpressionApiForDefaultBanner());
						AdPreferences.getInstance().setEntryPageForClickDefaultBanner(endPoints.getEntryPageForClickDefaultBanner());
					}
				} catch (Exception e) {
                    AdLogger.report(TAG, "requestConfigInfo() | Exception.", e);
				}
			}

			@Override
			public void onFailure(HttpResult response) {
				AdLogger.info(TAG, "requestConfigInfo() | onFail()");
			}
		});
	}

	/**
	 * Badge lookup: on a successful header, the listener gets body.badge.type. Otherwise it gets a
	 * message built from the header, or from a fixed text when parsing failed or HTTP failed.
	 */
	public static void getBadgeType(@NonNull final OnNewBadgeExistenceListener listener) {
		AdNetworkApi.requestAdInfo(new ApiCallback() {
			@Override
			public void onSuccess(HttpResult response) {
				try {
					ApiResponse<BodyForBadge> badgeResponse = AdNetworkJsonDeserializer.deserialize2(response.getResponseBody(), BodyForBadge.class);

					ResponseHeader header = badgeResponse.getHeader();

					if (header.isSuccessful()) {
						String badgeType = badgeResponse.getBody().getBadge().getType();
						listener.onSuccess(badgeType);
					} else {
						String errorMessage = AdNetworkUtils.getErrorMessage(header, "fail to get BadgeType.");
						listener.onFail(errorMessage);
					}
				} catch (Exception e) {
                    AdLogger.report(TAG, "getBadgeType() | Exception.", e);
					// No header is available after an exception, so the message comes only from
					// the fallback text.
					String errorMessage = AdNetworkUtils.getErrorMessage((ResponseHeader)null, "fail to get BadgeType by Exception.");
					listener.onFail(errorMessage);
				}
			}

			@Override
			public void onFailure(HttpResult response) {
				// The HTTP status code is appended to the fallback text, for example "... http
				// status code = 500".
				String errorMessage = AdNetworkUtils.getErrorMessage((ResponseHeader)null, "fail to get BadgeType. http status code = " + response.getStatusCode());
				listener.onFail(errorMessage);
			}
		});
	}

	/**
	 * The only effect is on the ToastSdk policy. When the header is successful and the terms list
	 * is empty, the optional policies become just "appDetail". A non-empty list changes nothing. A
	 * null list throws inside the try and is only reported.
	 */
	private static void requestTermsAgreementsAndSendDeviceInfo() {
		AdNetworkApi.requestByCallType("APP_INIT", new ApiCallback() {
			@Override
			public void onSuccess(HttpResult response) {
				try {
					ApiResponse<BodyForTermsList> termsResponse = AdNetworkJsonDeserializer.deserialize2(response.getResponseBody(), BodyForTermsList.class);

					ResponseHeader responseHeader = termsResponse.getHeader();
					List<AdNetworkTerms> termsList = termsResponse.getBody().getTermsList();

					if (responseHeader.isSuccessful()) {
						if (termsList.isEmpty()) {
							// No terms returned: set "appDetail" as the only optional policy.
							List<String> optionalTerms = new ArrayList<>();
							optionalTerms.add("appDetail");
							ToastSdk.setOptionalPolicies(optionalTerms);
						}
					}
				} catch (Exception e) {
                    AdLogger.report(TAG, "requestTermsAgreementsAndSendDeviceInfo() | Exception.", e);
				}
			}

			@Override
			public void onFailure(HttpResult response) {
				AdLogger.info(TAG, "requestTermsAgreementsAndSendDeviceInfo() | onFail(). response = " + response);
			}
		});
	}

	/**
	 * Checks the stored limit-ad-tracking flag, which reads false until loadAdId has saved a
	 * value, so early calls still reach the server.
	 */
	public static void getTermsList(@NonNull final OnAdNetworkTermsListener listener) {
		if (AdPreferences.getInstance().isLimitAdTrackingEnabled()) {
			listener.onFail("cannot request the Terms. because LimitAdTracking is Enabled.");
			return;
		}

		AdNetworkApi.requestByCallType("APP_ACTIVE", new ApiCallback() {
			@Override
			public void onSuccess(HttpResult response) {
				try {
					ApiResponse<BodyForTermsList> termsResponse = AdNetworkJsonDeserializer.deserialize2(response.getResponseBody(), BodyForTermsList.class);

					ResponseHeader responseHeader = termsResponse.getHeader();
					List<AdNetworkTerms> termsList = termsResponse.getBody().getTermsList();

					// A null list is treated as failure, but an empty list is passed to onSuccess.
					if (responseHeader.isSuccessful() && termsList != null) {
						listener.onSuccess(termsList);
					} else {
						String errorMessage = AdNetworkUtils.getErrorMessage(responseHeader, "fail to get termsList.");
						listener.onFail(errorMessage);
					}
				} catch (Exception e) {
                    AdLogger.report(TAG, "getTermsList() | Exception.", e);
                    String errorMessage = AdNetworkUtils.getErrorMessage((ResponseHeader) null, "fail to get termsList by Exception.");
					listener.onFail(errorMessage);
				}
			}

			@Override
			public void onFailure(HttpResult response) {
				String errorMessage = AdNetworkUtils.getErrorMessage((ResponseHeader)null, "fail to get termsList. http status code = " + response.getStatusCode());
				listener.onFail(errorMessage);
			}
		});
	}

	/**
	 * The tags are combined into one string by AdNetworkUtils.join before sending. The response
	 * body carries no data, so only the header decides success.
	 */
	public static void requestTermsAgreements(List<String> tagList, final OnTermsAgreementsListener listener) {
		String terms = AdNetworkUtils.join(tagList);
		AdNetworkApi.requestTerms(terms, new ApiCallback() {
			@Override
			public void onSuccess(HttpResult response) {
				try {
					ApiResponse<BodyForDummy> termsResponse = AdNetworkJsonDeserializer.deserialize2(response.getResponseBody(), BodyForDummy.class);

					ResponseHeader responseHeader = termsResponse.getHeader();

					if (responseHeader.isSuccessful()) {
						listener.onSuccess();
					} else {
						String errorMessage = AdNetworkUtils.getErrorMessage(responseHeader, "fail to terms agreements.");
						listener.onFail(errorMessage);
					}
				} catch (Exception e) {
                    AdLogger.report(TAG, "requestTermsAgreements() | Exception.", e);
                    String errorMessage = AdNetworkUtils.getErrorMessage((ResponseHeader) null, "fail to terms agreements by Exception.");
					listener.onFail(errorMessage);
				}
			}

			@Override
			public void onFailure(HttpResult response) {
				String errorMessage = AdNetworkUtils.getErrorMessage((ResponseHeader)null, "fail to terms agreements. http status code = " + response.getStatusCode());
				listener.onFail(errorMessage);
			}
		});
	}

	/**
	 * Refused up front under limit ad tracking, like getTermsList; otherwise the parsed
	 * TargetBanner goes to onSuccess.
	 */
	public static void getTargetBanner(final OnTargetBannerListener listener) {
		if (AdPreferences.getInstance().isLimitAdTrackingEnabled()) {
			listener.onFail("cannot request the TargetBanner. because LimitAdTracking is Enabled.");
			return;
		}

		AdNetworkApi.requestNoticeList(new ApiCallback() {
			@Override
			public void onSuccess(HttpResult response) {
				try {
					ApiResponse<BodyForTargetBanner> targetBannerListResponse = AdNetworkJsonDeserializer.deserialize2(response.getResponseBody(), BodyForTargetBanner.class);

					ResponseHeader responseHeader = targetBannerListResponse.getHeader();

					if (responseHeader.isSuccessful()) {
						TargetBanner targetBanner = targetBannerListResponse.getBody().getTargetBanner();
						listener.onSuccess(targetBanner);
					} else {
						String errorMessage = AdNetworkUtils.getErrorMessage(responseHeader, "fail to get TargetBanner.");
						listener.onFail(errorMessage);
					}
				} catch (Exception e) {
                    AdLogger.report(TAG, "getTargetBanner() | Exception.", e);
                    String errorMessage = AdNetworkUtils.getErrorMessage((ResponseHeader) null, "fail to get TargetBanner by Exception.");
					listener.onFail(errorMessage);
				}
			}

			@Override
			public void onFailure(HttpResult response) {
				String errorMessage = AdNetworkUtils.getErrorMessage((ResponseHeader)null, "fail to get TargetBanner. http status code = " + response.getStatusCode());
				listener.onFail(errorMessage);
			}
		});
	}

	/**
	 * Builds the AdNetworkActivity intent, putting the first URL to load into the
	 * param_first_loading_url extra. Entry types other than the two banners add no extra. A null
	 * entryType throws NullPointerException at the switch.
	 */
	public static Intent createIntentForAdNetworkHome(@NonNull Context context, EntryType entryType) {
		Intent intent = new Intent(context, AdNetworkActivity.class);
		switch (entryType) {
			case TARGET_BANNER:
				// Comes from AdConfig.getTargetBannerUrl(), so the extra is null if no target
				// banner URL has been set.
				intent.putExtra("param_first_loading_url", AdConfig.getTargetBannerUrl());
				break;
			case DEFAULT_BANNER:
				intent.putExtra("param_first_loading_url", AdConfig.getEntryPageForClickDefaultBanner());
				break;
			default:
				break;
		}
		return intent;
	}

	/**
	 * Fire-and-forget impression report; the caller gets no result.
	 */
	public static void notifyBannerImpression(BannerType bannerType) {
        // Only a failure is logged.
		AdNetworkApi.notifyImpression2(bannerType, new ApiCallback() {
			@Override
			public void onSuccess(HttpResult response) {
			}

			@Override
			public void onFailure(HttpResult response) {
                AdLogger.info(TAG, "notifyBannerImpression() | onFail()");
			}
		});

	}

	/**
	 * The constant returned to callers as the SDK version.
	 */
	public static String getSdkVersion() {
		return "1.0.2";
	}
}
