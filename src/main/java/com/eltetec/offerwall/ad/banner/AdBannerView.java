/*
 * Builds a banner view for one AdItem and hands it to the caller through EltetecAdBannerListener,
 * reporting adNotFound when no view can be made. Tapping the banner image runs a permission check:
 * with permission the checker's resultListener starts the ad request, and without it a broadcast
 * receiver is registered and the permission screen opened, whose accepted or denied broadcast
 * leads to the request or to adNotFound. The receiver field is shared by
 * registerPermissionReceiver and dismiss, so one receiver at most is registered at a time.
 */
package com.eltetec.offerwall.ad.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.R;
import com.eltetec.offerwall.ad.AdAttpLauncher;
import com.eltetec.offerwall.ad.model.AdItem;
import com.eltetec.offerwall.ui.EltetecPermissionActivity;
import com.eltetec.offerwall.utils.ClickListener;
import com.eltetec.offerwall.utils.device.ResultListener;
import com.eltetec.offerwall.utils.image.loader.ImageLoader;
import com.eltetec.offerwall.utils.loader.EltetecAdBannerListener;
import com.eltetec.offerwall.utils.log.Logger2;
import com.eltetec.offerwall.utils.permission.PermissionChecker2;

public class AdBannerView {
    private Context context;
    private AdItem adItem;
    private EltetecAdBannerListener listener;
    /**
     * Non-null only while waiting for the permission screen's broadcast; dismiss clears it.
     */
    private BroadcastReceiver receiver;

    private final static String TAG = "a";

    public AdBannerView(Context context, AdItem adItem, EltetecAdBannerListener listener) {
        this.context = context;
        this.adItem = adItem;
        this.listener = listener;
    }

    /**
     * Inflates the portrait or landscape banner layout by name from the user config, loads the
     * banner image, sets its tap handler, then reports to the listener once, with the view or with
     * adNotFound.
     */
    public void show2() {
        Logger2.info(TAG, "EltetecAdBanner - show()");

        View view = null;

        // Any exception, such as missing user info or config, is only printed; if it happens
        // before the view is inflated the listener gets adNotFound.
        try {
            ImageView imageView = null;
            // An item with no banner image leaves view null, so the caller is told adNotFound.
            if (adItem != null && !TextUtils.isEmpty(adItem.getBannerImage())) {
                Logger2.info(TAG, "orientation=" + EltetecOfferwall.getInstance().getUserInfo().getConfig().isPortrait());
                if(EltetecOfferwall.getInstance().getUserInfo().getConfig().isPortrait()) {
                    view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier
                            ("layout_eltetec_ad_banner", "layout", context.getPackageName()), null, false);
                } else {
                    view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier
                            ("layout_eltetec_ad_banner_landscape", "layout", context.getPackageName()), null, false);
                }

                imageView = view.findViewById(R.id.image_offerwall_banner);
                ImageLoader.getInstance().load(adItem.getBannerImage(), imageView);
                imageView.setOnClickListener(new ClickListener() {
                    @Override
                    public void onClicked(View view) {
                        // The permission screen is started with plain startActivity, not for a
                        // result, so its answer comes back by broadcast; the receiver is
                        // registered before the screen opens so that broadcast is not missed.
                        PermissionChecker2 permissionChecker = new PermissionChecker2(context, resultListener);
                        if (!permissionChecker.hasPermission()) {
                            registerPermissionReceiver();
                            Intent intent = new Intent(context, EltetecPermissionActivity.class);
                            intent.putExtra("userInfo", EltetecOfferwall.getInstance().getUserInfo());
                            intent.putExtra("from", "ad");
                            context.startActivity(intent);
                        } else {
                            permissionChecker.proceed();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (view == null) {
            listener.adNotFound();
        } else {
            listener.onReceive(view);
        }
    }

    /**
     * Passed to PermissionChecker2 for the case where permission is already held: success starts
     * the ad request and failure tells the listener adNotFound.
     */
    private ResultListener resultListener = new ResultListener() {
        @Override
        public void onSuccess() {
            Logger2.info(TAG, "resultListener : success");
            requestAd();
        }

        @Override
        public void onFailure() {
            Logger2.error(TAG, "resultListener : fail");
            listener.adNotFound();

        }
    };

    /**
     * Unregisters the permission receiver and clears the field so a later tap can register a fresh
     * one; a failure to unregister is only printed.
     */
    private void dismiss() {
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

    private void registerPermissionReceiver() {
        try {
            // A second tap while a receiver is waiting does not register another one.
            if (receiver == null) {
                Logger2.info(TAG, "EltetecAdBanner - broadcast reg");
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.eltetec.offerwall.action.PERMISSION_ACCEPTED");
                filter.addAction("com.eltetec.offerwall.action.PERMISSION_DENIED");
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            if (intent.getAction().equals("com.eltetec.offerwall.action.PERMISSION_ACCEPTED")) {
                                Logger2.info(TAG, "onReceive : com.eltetec.offerwall.action.PERMISSION_ACCEPTED");
                                requestAd();
                            } else if (intent.getAction().equals("com.eltetec.offerwall.action.PERMISSION_DENIED")) {
                                Logger2.info(TAG, "onReceive : com.eltetec.offerwall.action.PERMISSION_DENIED");
                                listener.adNotFound();
                            }
                            // dismiss runs after either action, so the receiver handles one answer
                            // and is then removed.
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                context.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the popup, the banner stays in place; it only hands the item to AdAttpLauncher, which
     * opens the returned link or shows an error.
     */
    private void requestAd() {
        AdAttpLauncher launcher = new AdAttpLauncher(context);
        launcher.requestAttp(adItem);
    }
}
