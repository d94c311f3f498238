/*
 * Starts the server request for one ad item and reacts to the answer by opening a returned web
 * link or showing an error toast. requestAttp checks that the shared user info and the item's app
 * key are present, then hands both to an AttpLoader whose callback carries the outcome back. Of
 * the callback's methods only onSuccessAttp and onError act; the others are empty. The stored
 * context is used later, when the loader answers, for the browser intent and every toast.
 */
package com.eltetec.offerwall.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.ad.model.AdItem;
import com.eltetec.offerwall.model.AttpItem;
import com.eltetec.offerwall.model.AttpResponse;
import com.eltetec.offerwall.data.UserInfo;
import com.eltetec.offerwall.utils.error.ErrorMessageHelper;
import com.eltetec.offerwall.utils.loader.AttpLoader;
import com.eltetec.offerwall.utils.log.Logger2;

import java.util.ArrayList;

public class AdAttpLauncher {
    private Context context;
    private final static String TAG = "a";

    public AdAttpLauncher(Context context) {
        this.context = context;
    }

    public void requestAttp(AdItem item) {
        Logger2.info(TAG, "requestAttp");

        UserInfo userInfo = EltetecOfferwall.getInstance().getUserInfo();
        if (userInfo == null) {
            Logger2.error(TAG, "user info null");
            return;
        }

        // Both checks return quietly with only a log line, so the caller gets no callback and no
        // toast when user info, the item or its app key is missing.
        if (item == null || TextUtils.isEmpty(item.getAppKey())) {
            Logger2.error(TAG, "item null");
            return;
        }

        AttpLoader loader = new AttpLoader(context, new AttpLoader.AttpCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccessResponse(boolean success, AttpResponse response) {

            }

            @Override
            public void onSuccessItem(AttpItem attpItem, String url) {

            }

            @Override
            public void onSuccessAttp(String url) {
                Logger2.info(TAG, "onSuccessAttp : " + url);
                if (TextUtils.isEmpty(url))
                    return;

                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    return;

                // ACTION_VIEW with the parsed web URI lets the system pick an app to open the
                // link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            }

            @Override
            public void onError(int code, String message) {
                Logger2.error(TAG, "onError : code=" + code +
                        ", message=" + message);

                // For codes 11, 21, 22 and 23 the loader's own message is shown as it is; every
                // other code is turned into text by ErrorMessageHelper, which also receives the
                // original message.
                if (code == 11 ||
                        code == 21 ||
                        code == 22 ||
                        code == 23) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } else {
                    String msg = new ErrorMessageHelper(context).getErrorMessage(code, message);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccessList(ArrayList<AttpItem> list, String url) {

            }
        });

        loader.request(userInfo, item.getAppKey());
    }
}
