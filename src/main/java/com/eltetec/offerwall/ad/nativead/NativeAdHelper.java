/*
 * Handles a click on a native ad: it makes sure the phone-state permission is in place, launches
 * the ad, and reports the outcome through onClickResult. show() stores the item. If the permission
 * is missing, it registers a receiver and starts EltetecPermissionActivity with from "ad", and
 * that activity's accepted or denied broadcast either opens the ad or reports false. If the
 * permission is held, PermissionChecker2.start() reports through resultListener instead. Both
 * paths converge on openNativeAd, which reads the stored adItem, so it must be set before either
 * path completes.
 */
package com.eltetec.offerwall.ad.nativead;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.ad.AdAttpLauncher;
import com.eltetec.offerwall.ad.model.AdInfo;
import com.eltetec.offerwall.ad.model.AdItem;
import com.eltetec.offerwall.ui.EltetecPermissionActivity;
import com.eltetec.offerwall.utils.device.ResultListener;
import com.eltetec.offerwall.utils.loader.EltetecAdNativeListener;
import com.eltetec.offerwall.utils.log.Logger2;
import com.eltetec.offerwall.utils.permission.PermissionChecker2;

public class NativeAdHelper {
    private static final String TAG = "a";

    private Context context = null;
    private AdItem adItem = null;
    private BroadcastReceiver receiver = null;
    private EltetecAdNativeListener listener = null;

    /**
     * Used only on the path where the permission is already held, where PermissionChecker2 calls
     * back into it. Success opens the ad and failure reports false.
     */
    private ResultListener resultListener = new ResultListener() {
        @Override
        public void onSuccess() {
            Logger2.info(TAG, "resultListener : success");
            openNativeAd();
        }

        @Override
        public void onFailure() {
            Logger2.error(TAG, "resultListener : fail");
            listener.onClickResult(false);
        }
    };

    public NativeAdHelper(Context context, EltetecAdNativeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show(AdItem adItem) {
        // A null item or an empty app key returns without any listener callback.
        if (adItem != null && !TextUtils.isEmpty(adItem.getAppKey())) {
            // Stored before branching because openNativeAd runs later from a callback or a
            // broadcast and reads this field.
            this.adItem = adItem;
            PermissionChecker2 checker = new PermissionChecker2(context, resultListener);
            if (!checker.hasPermission()) {
                // Registered before the activity starts, so its PERMISSION_* broadcast cannot
                // arrive before anyone is listening.
                registerReceiver();

                Intent intent = new Intent(context, EltetecPermissionActivity.class);
                // The permission activity finishes as denied when this extra is null, which
                // arrives here as PERMISSION_DENIED.
                intent.putExtra("userInfo", EltetecOfferwall.getInstance().getUserInfo());
                // With from "ad", EltetecPermissionActivity reports its outcome as a
                // package-scoped broadcast instead of an activity result.
                intent.putExtra("from", "ad");
                context.startActivity(intent);
            } else {
                checker.start();
            }
        }
    }

    /**
     * 브로드케스트 수신 해제
     */
    private void unregisterReceiver() {
        Logger2.info(TAG, "EltetecAdBanner - dismiss");
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 브로드케스트 수신 등록
     */
    private void registerReceiver() {
        try {
            // Repeated clicks while a permission request is pending reuse the one receiver, so one
            // broadcast gives one result.
            if (receiver == null) {
                Logger2.info(TAG, "EltetecAdBanner - broadcast reg");

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(AdInfo.PERMISSION_ACCEPTED);
                intentFilter.addAction(AdInfo.PERMISSION_DENIED);

                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            // Accepted opens the ad. Denied reports onClickResult(false) to the
                            // listener.
                            if (intent.getAction().equals(AdInfo.PERMISSION_ACCEPTED)) {
                                Logger2.info(TAG, "onReceive : com.eltetec.offerwall.action.PERMISSION_ACCEPTED");
                                openNativeAd();
                            } else if (intent.getAction().equals(AdInfo.PERMISSION_DENIED)) {
                                Logger2.info(TAG, "onReceive : com.eltetec.offerwall.action.PERMISSION_DENIED");
                                listener.onClickResult(false);
                            }
                            // Either filtered action unregisters the receiver, so the next show()
                            // registers a fresh one.
                            unregisterReceiver();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // The permission activity restricts its broadcast to this package with setPackage,
                // which a RECEIVER_NOT_EXPORTED receiver on API 33 and above still accepts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(receiver, intentFilter, android.content.Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(receiver, intentFilter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 광고 실행
     */
    private void openNativeAd() {
        new AdAttpLauncher(context).requestAttp(adItem);
        // The listener is told true once requestAttp returns.
        listener.onClickResult(true);
    }
}
