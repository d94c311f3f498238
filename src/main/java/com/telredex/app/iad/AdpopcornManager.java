/*
 * Fetches reward-ad campaigns from a server, lets the user open or install each one, watches for
 * the install and reports completion so a reward can be granted. getAdList builds a query from an
 * encrypted device id, the stored login index and the advertising id, then parses the JSON reply
 * with Gson into AdList. showInstallcheckDialog records the pending join in Pref, shows a bottom
 * popup, registers a package receiver that updates the popup when the target app appears, and
 * opens the campaign URL. requestReward posts the campaign key and user identifiers to the
 * completion endpoint and clears stored joins once any reply arrives.
 */
package com.telredex.app.iad;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.provider.Browser;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.popup.BottomPopup;
import com.telredex.app.pts.popup.utils.DialogPlus;
import com.telredex.app.pts.popup.utils.OnDismissListener;
import com.telredex.app.pts.util.AdvertisingHelper;
import com.telredex.app.pts.util.Pref;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

public class AdpopcornManager {
    /**
     * Completion endpoint used by requestReward; it receives a form-encoded body through
     * postServerText.
     */
    public static final String AD_REQUEST = "http://rpi.adpopcorn.com/ap/v3/api/mediamix/mediamixservice.svc/completeoffer";
    /**
     * 앱설치형
     */
    private static final String AD_ACTION_INSTALL = "0";
    /**
     * 앱실행형
     */
    private static final String AD_ACTION_RUN = "1";
    /**
     * 회원가입
     */
    private static final String AD_ACTION_JOIN = "2";
    /**
     * 클릭형
     */
    private static final String AD_ACTION_CLICK = "3";

    /**
     * Returns the campaign array, or an empty array on any failure: no advertising id, a network
     * error, or a null reply, which Gson parses to null so the field access throws and is caught.
     * A reply without CampaignInfo yields null rather than an empty array.
     */
    @SuppressWarnings("javadoc")
    public static AdList.List[] getAdList(Context context) {
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            String deviceId = getDeviceId(context);
            String login_idx = String.valueOf(Pref.load(context, "login_idx"));

            String req;
            // Without an advertising id no request is made at all, unlike requestReward, which
            // proceeds without one.
            if (AdvertisingHelper.getAdId(context, true) != null) {
                req = "&adid=" + AdvertisingHelper.getAdId(context, true);
            } else {
                return new AdList.List[0];
            }
            // The device id is hex, but the login index and advertising id are appended without
            // URL encoding.
            String adListUrl = "http://ads.example:202/newadpopcorn?req=ad_list&device_id=" + deviceId + "&user_id=" + login_idx + req;
            String serverText = getServerText(adListUrl);
            Gson gson = new Gson();
            AdList adList = gson.fromJson(serverText, AdList.class);
            return adList.CampaignInfo;
        } catch (Exception e) {

        }
        return new AdList.List[0];

    }

    /**
     * Reports a campaign's reward quantity and title; the reply is discarded and every error is
     * swallowed. Only the title is UTF-8 URL-encoded, as it may hold spaces or non-ASCII text,
     * while key and quantity are appended as given.
     */
    @SuppressWarnings("javadoc")
    public static void sendRewardData(String campaignKey, String rewardQuantity, String title) {
        try {
            String adListUrl = "http://ads.example:202/newadpopcorn?req=ad_info&campaignKey=" + campaignKey + "&rewardQuantity=" + rewardQuantity + "&title=" + URLEncoder.encode(title, "utf-8");
            getServerText(adListUrl);
        } catch (Exception e) {

        }

    }

    /**
     * Sends a bodiless POST and reads the whole reply as UTF-8 through IOUtils; returns null on
     * any exception, including error statuses, for which getInputStream throws. The disconnect
     * sits in its own try so a connection that was never opened does not throw from finally.
     */
    @SuppressWarnings("javadoc")
    public static String getServerText(String url) {
        String result = null;
        HttpURLConnection httpUrlConnection = null;
        try {
            httpUrlConnection = (HttpURLConnection) new URL(url).openConnection();
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setRequestMethod("POST");
            InputStream is = httpUrlConnection.getInputStream();
            result = IOUtils.toString(is, "utf-8");
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                httpUrlConnection.disconnect();
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    /**
     * Posts param as a form body and returns the reply text, or null on failure. The caller must
     * URL-encode the values; the url and param are written to the debug log.
     */
    @SuppressWarnings("javadoc")
    public static String postServerText(String url, String param) {
        Log.d("tag", "url " + url);
        Log.d("tag", "param " + param);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("content-type", "application/x-www-form-urlencoded");

            // The writer is closed before getResponseCode, which sends the request, so the full
            // body is out before the reply is read.
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(param);
            writer.flush();
            writer.close();
            os.close();
            Log.d("tag", "Res Code " + connection.getResponseCode());
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "utf-8"));
            StringBuilder total = new StringBuilder();
            String line = null;

            // readLine strips line terminators, so a multi-line reply comes back joined into one
            // line.
            while ((line = in.readLine()) != null) {
                total.append(line);
            }
            in.close();
            return total.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Maps an action-type code to a string resource; an unknown or null code returns 0, which
     * callers must treat as no label. Calling equals on the constant keeps a null argument from
     * throwing.
     */
    @SuppressWarnings("javadoc")
    public static int getTypeNameResId(String actionType) {
        int typeName = 0;
        if (AD_ACTION_INSTALL.equals(actionType)) {
            typeName = R.string.type_download;
        } else if (AD_ACTION_RUN.equals(actionType)) {
            typeName = R.string.type_run;
        } else if (AD_ACTION_JOIN.equals(actionType)) {
            typeName = R.string.join;
        } else if (AD_ACTION_CLICK.equals(actionType)) {
            typeName = R.string.type_click;
        }
        return typeName;
    }

    /**
     * <br>
     * <b>설치된 앱이면 실행하고, 아니면 브라우저로 연다.</b>
     *
     * @param context
     * @param item
     */
    public static void showActionCheckDialog(final Context context, final AdList.List item) {

        // Shows no dialog: an installed app is started with a bare ACTION_MAIN intent limited to
        // its package, and if that start fails a toast is shown instead.
        if (checkAppInstalled(context, item.PackageName)) {
            Intent run = new Intent(Intent.ACTION_MAIN);
            run.setPackage(item.PackageName);

            try {
                context.startActivity(run);
            } catch (Exception e) {
                Toast.makeText(context, R.string.cannot_run_app_auto, Toast.LENGTH_SHORT).show();
            }
        } else {
            openBrowser(context, item.RedirectURL);
        }


    }

    /**
     * <br>
     * <b>설치확인 체크 팝업을 표시한다.</b>
     *
     * @param context
     * @param item
     * @param bottomHeight
     */
    public static void showInstallcheckDialog(final Context context, final AdList.List item, int bottomHeight) {

        // An app that is already installed earns no points, so no popup is opened for it.
        if (checkAppInstalled(context, item.PackageName)) {
            Toast.makeText(context, R.string.already_installed_app_cannot_take_point, Toast.LENGTH_SHORT).show();
            return;
        }
        // The pending join is stored before the popup appears; requestReward clears it after a
        // reply from the server.
        Pref.addIadJoin(context, item.CampaignKey, item.PackageName, "ADPOPCORN");

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View popupView = inflater.inflate(R.layout.tnk_install_check, null);
        final ImageView imgLoading = (ImageView) popupView.findViewById(R.id.img_loading);
        // The loading image's background must be an AnimationDrawable or this cast throws.
        final AnimationDrawable ad = (AnimationDrawable) imgLoading.getBackground();
        ad.start();


        final Button btnOk = (Button) popupView.findViewById(R.id.btn_ok);
        btnOk.setText(R.string.install_and_run);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLaunchIntentForPackage returns null for a package without a launcher
                // activity; the resulting exception is caught and shown as a toast.
                if (checkAppInstalled(context, item.PackageName)) {
                    PackageManager manager = context.getPackageManager();
                    Intent runA = manager.getLaunchIntentForPackage(item.PackageName);

                    try {
                        runA.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(runA);
                    } catch (Exception e) {
                        Toast.makeText(context, R.string.cannot_run_app_auto, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    openBrowser(context, item.RedirectURL);
                }
            }
        });

        // 취소
        final Button btnCancel = (Button) popupView.findViewById(R.id.btn_cancel);
        btnCancel.setText(android.R.string.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.stop();
                // Only hides the popup; the receiver is unregistered by the dismiss listener
                // below.
                BottomPopup.hidePopup();
            }
        });

        // Package broadcasts carry a package: URI, so the filter needs this data scheme to match.
        // The filter and the check in onReceive use the same action string.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED + 3);
        intentFilter.addDataScheme("package");

        final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String installApp = intent.getDataString();
                // Strips the URI prefix, e.g. "package:com.sample.game" becomes "com.sample.game";
                // a missing data string becomes "" and never matches.
                installApp = installApp == null ? "" : installApp.replace("package:", "");
                if ((Intent.ACTION_PACKAGE_ADDED + 3).equals(action)) {
                    // Packages other than the campaign's are ignored, leaving the popup in its
                    // waiting state.
                    if (installApp.equals(item.PackageName)) {
                        TextView textInstallCheck = (TextView) popupView.findViewById(R.id.app_install_check);
                        textInstallCheck.setText(R.string.install_check_completed);
                        textInstallCheck.setTextColor(0xFF00ff00);
                        ad.stop();
                        // After the install is detected, the OK button no longer launches anything
                        // and only closes the popup.
                        btnOk.setText(R.string.close);
                        btnOk.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ad.stop();
                                BottomPopup.hidePopup();
                            }
                        });
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }).start();
                    }
                }
            }
        };

        // Dismissing stops the animation and unregisters the receiver; the try absorbs the
        // exception thrown if the receiver is no longer registered.
        BottomPopup.showPopup(popupView, bottomHeight, null, new OnDismissListener() {

            @Override
            public void onDismiss(DialogPlus dialog) {
                try {
                    ad.stop();
                    context.unregisterReceiver(broadcastReceiver);
                } catch (Exception ignore) {
                }
            }
        });
        // The receiver is registered before the browser opens so an install made from the campaign
        // page is seen.
        context.registerReceiver(broadcastReceiver, intentFilter);
        openBrowser(context, item.RedirectURL);

    }

    /**
     * 설치된 애플리케이션인지 체크한다
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        // getApplicationInfo throws NameNotFoundException for a package that is not installed,
        // which becomes false.
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
        return false;
    }

    /**
     * 브라우저로 URL을 연다
     *
     * @param context
     * @param url
     */
    public static void openBrowser(Context context, String url) {
        // EXTRA_APPLICATION_ID tells the browser to reuse a window for this app; with no matching
        // activity the request is dropped silently.
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        browseIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        browseIntent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        browseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(browseIntent);
        } catch (ActivityNotFoundException anf) {
            // 처리할 앱이 없으면 무시
        }
    }


    /**
     * Runs the network post synchronously, so it must be called off the UI thread. It sends even
     * when no advertising id is available, leaving that parameter out.
     */
    public static void requestReward(final Context context, final String campaignKey) {


        String login_idx = String.valueOf(Pref.load(context, "login_idx"));
        String adid;
        if (AdvertisingHelper.getAdId(context, true) != null) {
            adid = "&adid=" + AdvertisingHelper.getAdId(context, true);
        } else {
            adid = "";
        }
        // Values are appended unencoded; the device id is hex, and the others are passed as given.
        String param = "mediakey=YOUR_MEDIA_KEY&campaignkey=" + campaignKey + "&usn=" + login_idx + "&puid=" + getDeviceId(context) + adid + "&plaform=1";
        String result = postServerText(AD_REQUEST, param);

        // Any non-null reply, whatever its content, clears the stored joins; a failed post returns
        // null and keeps them.
        if (result != null) {
            Pref.resetIadJoin(context);
        }

    }

    /**
     * Encrypts the telephony device id with AES/CBC/PKCS5, using the key string's bytes as the key
     * and its first 16 characters as the IV, then hex-encodes the result. With a fixed key and IV
     * the same device always yields the same string. Any failure, such as a missing permission or
     * a null id, returns "".
     */
    @SuppressWarnings("javadoc")
    public static String getDeviceId(Context context) {
        String encDeviceId = "";
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            String deviceId = telephonyManager.getDeviceId();
            String iigaKey = "AES_KEY_PLACEHOLDER_0123456789AB";

            SecretKeySpec sks = new SecretKeySpec(iigaKey.getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec(iigaKey.substring(0, 16).getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, sks, iv);
            byte[] encrypted = cipher.doFinal(deviceId.getBytes());

            byte[] textBytes = (encrypted == null) ? "".getBytes() : encrypted;
            StringBuffer buf = new StringBuffer(textBytes.length * 2);
            for (int i = 0; i < textBytes.length; i++) {
                // Left-pads each byte to two hex digits: 0x0A gives "0a" after "00a" is cut to its
                // last two characters, while 0xF3 gives "f3" from "0f3".
                String hexStr = "0" + Integer.toHexString(textBytes[i] & 0xff);
                buf.append(hexStr.substring(hexStr.length() - 2));
            }
            encDeviceId = buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encDeviceId;
    }

    /**
     * Gson fills these fields by exact JSON name, so the capitalized names must match the server's
     * keys.
     */
    public static class AdList {
        public Integer ResultCode;
        public Boolean IsTest;
        public String ResultMsg;
        public Boolean Result;
        public List[] CampaignInfo;


        /**
         * One campaign entry; this class reads RedirectURL, PackageName, CampaignKey and Title
         * from it.
         */
        public static class List {
            public String Title;
            public String RedirectURL;
            public String CampaignType;
            public String Purchase;
            public String RewardUnit;
            public String ListIcon;
            public String CampaignDescription;
            public String ActionDescription;
            public String RewardQuantity;
            public String CampaignKey;
            public String PackageName;

        }
    }

}
