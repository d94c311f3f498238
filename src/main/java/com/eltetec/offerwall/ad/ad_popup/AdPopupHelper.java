/*
 * Shows the ad popup for one ad item and passes the user's choice back to a listener through
 * broadcasts. show() first checks that the item has an image for the requested side (open or
 * close). If it does, show() registers a receiver for the four popup actions and starts
 * EltetecAdPopupActivity with the item and type as extras. If it does not, show() calls adNotFound
 * at once. The receiver field is shared by register and unregister, and null means nothing is
 * registered, so each show() yields one listener callback and then the receiver removes itself.
 */
package com.eltetec.offerwall.ad.ad_popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.eltetec.offerwall.ad.model.AdInfo;
import com.eltetec.offerwall.ad.model.AdItem;
import com.eltetec.offerwall.utils.log.Logger2;
import com.eltetec.offerwall.utils.loader.EltetecAdPopupListener;

/**
 * EltetecAdPopup 내부에서 사용되는 helper class
 */
public class AdPopupHelper {
    private static final String TAG = "a";

    private Context context;
    private AdItem adItem = null;
    /**
     * True selects the open image and false the close image; the same flag is sent to the popup as
     * the "type" extra.
     */
    private boolean openType;
    private BroadcastReceiver receiver = null;
    private EltetecAdPopupListener listener = null;

    public AdPopupHelper(Context context, AdItem adItem, boolean openType, EltetecAdPopupListener listener) {
        this.context = context;
        this.adItem = adItem;
        this.openType = openType;
        this.listener = listener;
    }

    public void show() {
        Logger2.info(TAG, "EltetecAdPopup - show()");
        // Example: openType true with an empty or null openImage takes the else branch and calls
        // adNotFound. A null adItem does the same.
        if (adItem != null && ((openType && !TextUtils.isEmpty(adItem.getOpenImage())) || (!openType && !TextUtils.isEmpty(adItem.getCloseImage())))) {
            // The receiver is registered before the activity starts, so a broadcast sent as soon
            // as the popup reacts is not missed.
            registerReceiver();

            Intent intent = new Intent(context, EltetecAdPopupActivity.class);
            intent.putExtra("item", adItem);
            intent.putExtra("type", openType);
            context.startActivity(intent);
        } else {
            listener.adNotFound();
        }
    }

    /**
     * 브로드케스트 수신 해제
     */
    private void unregisterReceiver() {
        try {
            if (receiver != null) {
                // The field is cleared only after a successful unregister. A failure is printed
                // and leaves the field as it was.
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
            // If a receiver is still pending from an earlier show(), it is reused rather than
            // stacked, so one broadcast never fires two callbacks.
            if (receiver == null) {
                Logger2.info(TAG, "EltetecAdPopup - broadcast reg");

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(AdInfo.PRESSED_NEGATIVE);
                intentFilter.addAction(AdInfo.PRESSED_POSITIVE);
                intentFilter.addAction(AdInfo.PRESSED_CLOSE);
                intentFilter.addAction(AdInfo.IDTASK_FAIL);

                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            if (intent.getAction().equals(AdInfo.PRESSED_NEGATIVE)) {
                                Logger2.info(TAG, "onReceive : com.eltetec.offerwall.action.PRESSED_NEGATIVE");
                                listener.requestClose();
                            } else if (intent.getAction().equals(AdInfo.PRESSED_POSITIVE)) {
                                Logger2.info(TAG, "onReceive : com.eltetec.offerwall.action.PRESSED_POSITIVE");
                                listener.joinCampaign();
                            } else if (intent.getAction().equals(AdInfo.PRESSED_CLOSE)) {
                                Logger2.info(TAG, "onReceive : com.eltetec.offerwall.action.PRESSED_CLOSE");
                                listener.onDismiss();
                            } else if (intent.getAction().equals(AdInfo.IDTASK_FAIL)) {
                                Logger2.info(TAG, "onReceive : com.eltetec.offerwall.action.IDTASK_FAIL");
                                listener.adNotFound();
                            }
                            // Each filtered action matches one branch, so the first popup result
                            // always unregisters the receiver and later broadcasts are ignored
                            // until the next show().
                            unregisterReceiver();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // On API 33 and above, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from
                // this app. Older versions use the two-argument overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(receiver, intentFilter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
