/*
 * Handles intent: URLs by starting the target package's app when it is installed, or by opening
 * its Play Store listing otherwise. Any exception during parsing or launch is reported and yields
 * false.
 */
package com.nhn.couponad.coupon.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nhn.couponad.log.AdLogger;

public class SchemeHandlerForIntent implements SchemeHandler.SchemeHandlerStrategy {

    private static final String TAG = "SchemeHandlerForIntent";
    @Override
    public boolean handle2(Context context, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // With the BROWSABLE category added and the explicit component and selector cleared,
            // the URI cannot pick a specific activity; only browsable activities that match the
            // intent can receive it.
            intent.setComponent(null);
            intent.setSelector(null);
            // The launch-intent lookup only tests that the package is installed; the parsed intent
            // is started, not the launch intent.
            if (context.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                // 해당 어플리케이션 실행.
                context.startActivity(intent);
                return true;
            } else {
                // 해당 Id 를 Google Play Store 에 검색해서 설치할 수 있도록 이동한다.
                Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                storeIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                context.startActivity(storeIntent);
                return true;
            }
        } catch (Exception e) {
            AdLogger.report(TAG, "handle() | Exception. input url = " + url, e);
        }
        return false;
    }
}
