/*
 * Fetches offer lists from an ad server over HTTP, records joins and rewards, and shows bottom
 * popups that send the user to an app's market page and watch for that app's installation. Every
 * request builds a query URL around the device id, hex-encoded after AES encryption, plus the
 * advertising id. Each request then goes through getServerText and is parsed by Gson into one of
 * the nested response classes. The request methods do network I/O on the calling thread, and
 * requestJoinQuery and requestJoin cast their context to Activity to post toasts. The dialog
 * methods take the JoinResponse returned by requestJoin, whose mkt_url is the market link, and
 * register a broadcast receiver that is unregistered only when the popup is dismissed.
 */
package com.telredex.app.iad;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.popup.BottomPopup;
import com.telredex.app.pts.popup.utils.DialogPlus;
import com.telredex.app.pts.popup.utils.OnDismissListener;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.AdvertisingHelper;
import com.telredex.app.pts.util.Pref;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

public class TNKManager {
    /**
     * Action-type codes that getTypeNameResId compares against an ad's action type to pick a
     * label.
     */
    public static final String AD_ACTION_INSTALL = "0";
    public static final String AD_ACTION_RUN = "1";
    public static final String AD_ACTION_EVENT = "2";


    /**
     * Shared mutable AES key for encryptAES and decryptAES; its getBytes() length must be 16, 24
     * or 32, or Cipher.init throws InvalidKeyException.
     */
    public static String key = "AES_KEY_PLACEHOLDER_32_BYTES_XXX";

    /**
     * Lower-case digit table used by byteArrayToHex, indexed by a nibble value 0-15.
     */
    private static final char[] HEX_CODE = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    // indexed by (character - '0'); maps '0'-'9', 'A'-'F' and 'a'-'f' to their hex value
    private static final long[] ASC_CODE =
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 0, 0, 0, 0, 0, 0, 10, 11, 12, 13, 14, 15,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 10, 11, 12, 13, 14, 15};

    // 광고리스트 받기
    public static AdList.List[] getAdList(Context context) {
        // Returns an empty array instead of throwing on any failure. A null device id, a failed
        // request (getServerText returns null, so Gson returns null and result.list throws) and a
        // malformed reply all land in the catch below.
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            String user_id = encryptAES(device_id);
            String user_nm = AccountManager.getUserId(context);

            // The user_id parameter is the encrypted device id, so the server never receives the
            // raw value; md_user_nm is added only when an account id exists.
            StringBuilder sb = new StringBuilder("http://ad.adserver.example:202/tnk");
            sb.append("?req=ad_list&user_id=").append(user_id);
            if(user_nm != null)
                sb.append("&md_user_nm=").append(user_nm);
            // The adid parameter is always present: when the first getAdId call returns null it is
            // sent with an empty value.
            if(AdvertisingHelper.getAdId(context, true) != null)
                sb.append("&adid=").append(AdvertisingHelper.getAdId(context, true));
            else
                sb.append("&adid=");

            String response = getServerText(sb.toString());
            Gson gson = new Gson();
            AdList result = gson.fromJson(response, AdList.class);
            // Can be null if the JSON has no "list" field, so callers should allow for a null
            // array as well as an empty one.
            return result.list;
        }catch(Exception e) {
            e.printStackTrace();
            return new AdList.List[0];
        }
    }

    // 광고 이미지 주소를 받기
    public static String getImageUrl(String appId) {
        // Only builds the image URL and sends no request; appId is appended as given.
        StringBuilder sb = new StringBuilder("http://ad.adserver.example:202/tnk");
        sb.append("?req=requestImage");
        sb.append("&app_id=").append(appId);
        return sb.toString();
    }

    /**
     * Returns a string resource id for the label; 0 for null or any code other than the three
     * constants, and 0 is not a valid resource id.
     */
    public static int getTypeNameResId(String actionType) {

        if (AD_ACTION_INSTALL.equals(actionType)) {
            return R.string.download;
        } else if(AD_ACTION_RUN.equals(actionType)) {
            return R.string.type_run;
        }else if(AD_ACTION_EVENT.equals(actionType)) {
            return R.string.type_action;
        }
        return 0;
    }
    /**
     * Returns the parsed query reply, or null if the request or parsing throws. A toast reports
     * failure whenever the result is null or ret_cd is neither "S" nor "T", yet such a non-success
     * result is still returned.
     */
    public static JoinQueryResponse requestJoinQuery(final Context context, String appId) {
        JoinQueryResponse result = null;
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            String user_id = encryptAES(device_id);

            StringBuilder sb = new StringBuilder("http://ad.adserver.example:202/tnk");
            sb.append("?req=queryJoin&user_id=").append(user_id);
            sb.append("&app_id=").append(appId);
            if(AdvertisingHelper.getAdId(context, true) != null)
                sb.append("&adid=").append(AdvertisingHelper.getAdId(context, true));
            else
                sb.append("&adid=");
            String response = getServerText(sb.toString());
            Gson gson = new Gson();
            result = gson.fromJson(response, JoinQueryResponse.class);
        }catch(Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            // The cast requires an Activity; for any other Context the ClassCastException is
            // swallowed and the result is returned without a toast.
            final Activity a = (Activity)context;
            final JoinQueryResponse fresult = result;
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(fresult != null) {
                        // "S" and "T" are the only ret_cd values treated as success throughout
                        // this class.
                        if(!"S".equals(fresult.ret_cd) && !"T".equals(fresult.ret_cd)) {
                            Toast.makeText(a, R.string.ad_join_failed, Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(a, R.string.ad_join_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }catch(Exception e) {}
        return result;

    }

    /**
     * Returns the join reply only when ret_cd is "S" or "T" and null otherwise, so a non-null
     * return means success and its mkt_url can be passed to the dialog methods.
     */
    public static JoinResponse requestJoin(final Context context, String appId) {
        JoinResponse result = null;
        try {

            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            String user_id = encryptAES(device_id);


            StringBuilder sb = new StringBuilder("http://ad.adserver.example:202/tnk");
            sb.append("?req=requestJoin&user_id=").append(user_id);
            sb.append("&app_id=").append(appId);
            // Requires SessionHolder.ACCOUNT_INFO to be set; if it is null the exception is caught
            // and the method returns null.
            sb.append("&md_user_nm=").append(SessionHolder.ACCOUNT_INFO.id);
            if(AdvertisingHelper.getAdId(context, true) != null)
                sb.append("&adid=").append(AdvertisingHelper.getAdId(context, true));
            else
                sb.append("&adid=");
            String response = getServerText(sb.toString());
            Gson gson = new Gson();
            result = gson.fromJson(response, JoinResponse.class);
        }catch(Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
                // A null result (empty or failed response) throws here; the exception is swallowed
                // and the null result is returned.
                if (!"S".equals(result.ret_cd) && !"T".equals(result.ret_cd)) {
                    return null;
                } else {
                    final Activity a = (Activity) context;
                    final JoinResponse fresult = result;
                    a.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (!"S".equals(fresult.ret_cd) && !"T".equals(fresult.ret_cd)) {
                                Toast.makeText(a, R.string.ad_join_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
        }catch(Exception e) {}
        return result;

    }

    // 추가 적립 요청
    public static void requestReward(final Context context, String appId) {
        // Errors are only logged and nothing is returned, so callers cannot tell whether the
        // reward was granted.
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            String user_id = encryptAES(device_id);

            StringBuilder sb = new StringBuilder("http://ad.adserver.example:202/tnk");
            sb.append("?req=requestReward&user_id=").append(user_id);
            sb.append("&app_id=").append(appId);
            if(AdvertisingHelper.getAdId(context, true) != null)
                sb.append("&adid=").append(AdvertisingHelper.getAdId(context, true));
            else
                sb.append("&adid=");
            String response = getServerText(sb.toString());
            Gson gson = new Gson();
            RewardResponse result = gson.fromJson(response, RewardResponse.class);

            // Only a successful ret_cd clears the stored join record, so a failed request leaves
            // it in place.
            if (result != null && ("S".equals(result.ret_cd) || "T".equals(result.ret_cd)))
                Pref.resetIadJoin(context);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures are silent: if no activity can handle the URL, the ActivityNotFoundException is
     * ignored.
     */
    public static void openBrowser(Context context, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        // Passing this app's package as the browser application id lets the browser reuse one
        // window for links from this app.
        i.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * is turned into false.
     */
    private static boolean checkAppInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Opens the market page immediately and shows a popup with a loading animation; when the
     * watched package broadcast arrives for item.app_pkg, it switches the popup to a completed
     * state. Until then the OK button launches the app if it is installed, or reopens the market
     * page. joinResp must be non-null with a mkt_url.
     */
    public static void showInstallCheckDialog(final Context context, final AdList.List item, final JoinResponse joinResp, int popupGravity) {
        View v = LayoutInflater.from(context).inflate(R.layout.tnk_install_check, null);
        ImageView pbar = (ImageView)v.findViewById(R.id.img_loading);
        final AnimationDrawable animationDrawable = (AnimationDrawable)pbar.getBackground();
        // The animation is stopped by each of the three ways the popup can close (cancel, the
        // completed OK, dismiss), so it does not keep running after the popup is gone.
        animationDrawable.start();

        // The join is recorded before the popup is shown, so it is stored even if the user cancels
        // straight away.
        Pref.addIadJoin(context, item.app_id, item.app_pkg, "TNK");
        final Button ok = (Button)v.findViewById(R.id.btn_ok);
        ok.setText(R.string.install_and_run);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    if (checkAppInstalled(context, item.app_pkg)) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setPackage(item.app_pkg);
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(context, R.string.cannot_run_app_auto, Toast.LENGTH_SHORT).show();
                        }
                     } else {
                        openBrowser(context, joinResp.mkt_url);
                     }
            }
        });
        Button cancel = (Button)v.findViewById(R.id.btn_cancel);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                animationDrawable.stop();
                BottomPopup.hidePopup();
            }
        });

        // The data scheme must be added, because broadcasts that carry a package: URI only match
        // filters that declare the scheme.
        IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED3");
        filter.addDataScheme("package");
        final View popupView = v;
        final BroadcastReceiver br = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String packageName = intent.getDataString();
                // getDataString gives a URI such as "package:com.example.app"; stripping the
                // prefix leaves "com.example.app" for comparison with item.app_pkg.
                if(packageName != null) packageName = packageName.replace("package:", "");
                else
                    packageName = "";
                if("android.intent.action.PACKAGE_ADDED3".equals(action) && packageName.equals(item.app_pkg)) {

                    // 설치 완료 됨. 팝업의 문구를 변경한다.
                    TextView title = (TextView)popupView.findViewById(R.id.app_install_check);
                    title.setText(R.string.install_check_completed);
                    // ARGB value: fully opaque green.
                    title.setTextColor(0xff00ff00);

                    ok.setText(R.string.close);
                    ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            animationDrawable.stop();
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
        };

        // The dismiss listener owns unregistering the receiver; the catch absorbs the
        // IllegalArgumentException thrown if it is not registered.
        BottomPopup.showPopup(v, popupGravity, null, new OnDismissListener() {

            @Override
            public void onDismiss(DialogPlus dialog) {
                try {
                    animationDrawable.stop();
                    context.unregisterReceiver(br);
                } catch (Exception e) {
                }
            }
        });
        // Registered after the popup is shown; the receiver stays active until the popup is
        // dismissed.
        context.registerReceiver(br, filter);

            // Runs on every call, so the market page opens on top of the popup as soon as it
            // appears.
            openBrowser(context, joinResp.mkt_url);
    }
    /**
     * Same flow as showInstallCheckDialog without the animation, the join record or the automatic
     * market launch. It also fills the title and description from actionCheckResp, which must be
     * non-null.
     */
    public static void showActionCheckDialog(final Context context, final AdList.List item, final JoinResponse joinResp, JoinQueryResponse actionCheckResp, int popupGravity) {
        View v = LayoutInflater.from(context).inflate(R.layout.tnk_run_action_check, null);
        final Button ok = (Button)v.findViewById(R.id.btn_ok);
        ok.setText(R.string.install_and_run);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkAppInstalled(context, item.app_pkg)) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setPackage(item.app_pkg);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, R.string.cannot_run_app_auto, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    openBrowser(context, joinResp.mkt_url);
                }
            }
        });
        Button cancel = (Button)v.findViewById(R.id.btn_cancel);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BottomPopup.hidePopup();
            }
        });


        TextView title = (TextView)v.findViewById(R.id.app_action_title);
        title.setText(actionCheckResp.actn_desc);
        TextView desc = (TextView)v.findViewById(R.id.app_action_desc);
        desc.setText(actionCheckResp.app_desc);

        IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED3");
        filter.addDataScheme("package");
        final BroadcastReceiver br = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String packageName = intent.getDataString();
                if(packageName != null) packageName = packageName.replace("package:", "");
                else
                    packageName = "";
                // Only a matching package broadcast turns OK into a close button; the labels stay
                // unchanged.
                if("android.intent.action.PACKAGE_ADDED3".equals(action) && packageName.equals(item.app_pkg)) {

                    ok.setText(R.string.close);
                    ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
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
        };
        // As in showInstallCheckDialog, dismissing the popup is the only place the receiver is
        // unregistered.
        BottomPopup.showPopup(v, popupGravity, null, new OnDismissListener() {

            @Override
            public void onDismiss(DialogPlus dialog) {
                try {
                    context.unregisterReceiver(br);
                } catch (Exception e) {
                }
            }
        });
        context.registerReceiver(br, filter);
    }
    /**
     * Gson maps JSON keys directly onto these field names, so renaming a field breaks parsing of
     * that key.
     */
    public static class AdList {
        public String ret_cd;
        public List[] list;
        public static class List {
            public String app_id;
            public String app_nm;
            public String app_pkg;
            public String actn_id;
            public Integer bid_amt;
            public String app_rate;
            public String free_yn;
            public String corp_desc;
            public Integer pnt_amt;
            public String pnt_unit;
            public String os_type;
            /**
             * Returns app_nm so that string rendering of an item shows its app name, or "null"
             * when the name is missing.
             */
            @Override
            public String toString() {
                return app_nm;
            }
        }
    }

    /**
     * Result of requestJoin; mkt_url is the address the dialogs open in the browser.
     */
    public static class JoinResponse {
        public String ret_cd;
        public String mkt_id;
        public String mkt_url;
    }

    /**
     * Result of requestJoinQuery; actn_desc and app_desc supply the title and body text of
     * showActionCheckDialog.
     */
    public static class JoinQueryResponse {
        public String ret_cd;
        public String actn_id;
        public String app_desc;
        public String actn_desc;
    }

    public static class RewardResponse {
        public String ret_cd;
    }

    /**
     * Sends a body-less POST and reads the whole reply as UTF-8. Any exception, including a
     * non-2xx status thrown by getInputStream, is logged and null is returned, which callers must
     * handle.
     */
    public static String getServerText(String serverUrl) {
        HttpURLConnection con = null;
        String responseText = null;
        try {
            URL url = new URL(serverUrl);
            con = (HttpURLConnection)url.openConnection();
            con.setDoInput(true);
            con.setRequestMethod("POST");
            InputStream is = con.getInputStream();
            responseText = IOUtils.toString(is, "utf-8");
            is.close();
        }catch(Exception e) {
            e.printStackTrace();
        }finally {
            /*
            * 요청, 응답 완료 후
            * HttpURLConnection 의 연결을 끊는다.
            */
            try {
                // con is null when the URL is malformed or the connection fails to open; the
                // resulting NullPointerException is swallowed.
                con.disconnect();
            }catch(Exception e) { }
        }

        return responseText;
    }

    /**
     * Encrypts with AES in ECB mode with PKCS5 padding and returns lower-case hex. Output is
     * always a multiple of 32 hex characters, for example 32 for inputs up to 15 bytes. A null raw
     * throws NullPointerException, which callers catch.
     */
    public static String encryptAES(String raw) throws Exception {
        SecretKey secureKey = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, secureKey);
        // getBytes() uses the platform default charset, so the bytes that are encrypted depend on
        // that charset for non-ASCII input.
        String result = byteArrayToHex(cipher.doFinal(raw.getBytes()));
        return result;
    }

    /**
     * Inverse of encryptAES: hex decodes, then decrypts with the same key and mode. Wrong key, bad
     * padding or a length that is not a multiple of 16 bytes make doFinal throw.
     */
    public static String decryptAES(String encrypted) throws Exception {
        SecretKey secureKey = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
        cipher.init(Cipher.DECRYPT_MODE, secureKey);
        byte[] byteStr = cipher.doFinal(hexToByteArray(encrypted));
        return new String(byteStr);
    }

    /**
     * Returns null for null or empty input. An odd length drops the last character because the
     * array size is length / 2. A character below '0' or above 'f' indexes outside ASC_CODE and
     * throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] hexToByteArray(String hex) {
        if (hex == null || hex.length() == 0) { return null; }
        byte[] ba = new byte[hex.length() / 2];
        for (int i = 0; i < ba.length; i++) {
            // Each pair becomes one byte: for "3f", '3' gives 3, shifted to 0x30; 'f' gives 15;
            // OR-ed together they give 0x3f.
            ba[i] = (byte) (int) ((int) ((ASC_CODE[hex.charAt(2 * i) - 48]<<4)&0xf0) | (ASC_CODE[hex.charAt(2 * i + 1)-48]&0x0f));
        }
        return ba;

    }

    /**
     * byte형 배열을 hex String으로 변환 하여 준다.
     *
     * @param ba
     *            변환하고자 하는 byte형 배열
     * @return 변환된 String
     */
    public static String byteArrayToHex(byte[] ba) {
        // An empty array returns null rather than "", so a result of null does not mean the input
        // was null.
        if (ba == null || ba.length == 0) { return null; }
        StringBuilder sb = new StringBuilder(ba.length * 2);
        for (int i = 0; i < ba.length; i++) {
            // Masking before shifting handles negative bytes: for -1 (0xff), 0xF0 & -1 is 0xf0,
            // shifted to 15, giving 'f', and the low nibble also gives 'f', so the result is "ff".
            sb.append(HEX_CODE[(0x00F0 & ba[i])>>4]);
            sb.append(HEX_CODE[(0x000F & ba[i])]);
        }
        return sb.toString();

    }

}
