package com.telredex.app.pts.network;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telredex.app.pts.a.PhoneThemeShopApplication;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.iad.Packet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The logged-in account and the channel to the account and ads servers (iad packets).
 */
public class SessionHolder {

    /** The account of the session; null when nobody is logged in. */
    public static Packet.AccountInfo ACCOUNT_INFO;

    private SessionHolder() {
    }

    public static boolean hasSession() {
        return ACCOUNT_INFO != null && ACCOUNT_INFO.sessionId != null;
    }

    /** Keeps the account of a successful login answer. */
    public static void createSession(Packet<?> packet) {
        if (packet != null && packet.getData() instanceof Packet.AccountInfo) {
            ACCOUNT_INFO = (Packet.AccountInfo) packet.getData();
        }
    }

    public static void disconnect() {
        ACCOUNT_INFO = null;
    }

    public static boolean loginIfAutoChecked() {
        return loginIfAutoChecked(PhoneThemeShopApplication.getContext());
    }

    /**
     * Without a session, takes up the login the app stored (login_type, login_idx, login_account,
     * session_info) again. Returns whether there is a session now.
     */
    public static boolean loginIfAutoChecked(Context context) {
        if (hasSession()) return true;
        String sessionId = (String) Pref.load(context, "session_info");
        if (Pref.load(context, "login_type") == null || sessionId == null) return false;
        Packet.AccountInfo info = new Packet.AccountInfo();
        info.id = (Integer) Pref.load(context, "login_idx");
        info.email = (String) Pref.load(context, "login_account");
        info.nick = (String) Pref.load(context, "login_nick_name");
        info.img_url = (String) Pref.load(context, "login_img_url");
        info.sessionId = sessionId;
        ACCOUNT_INFO = info;
        return true;
    }

    /**
     * POSTs the packet as JSON and returns the
     * server's packet.
     * @throws SessionExpiredException when the server refuses the session (HTTP 401)
     * @throws NetworkUnstableException on any other failure
     */
    public static Packet sendPacket(String url, Packet<?> packet) throws SessionExpiredException, NetworkUnstableException {
        HttpURLConnection conn = null;
        int code;
        Packet<?> answer = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15 * 1000);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json; charset=UTF-8");
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            os.write(new Gson().toJson(packet).getBytes("UTF-8"));
            os.close();
            code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int len;
                while ((len = in.read(bytes)) != -1) buffer.write(bytes, 0, len);
                in.close();
                answer = Packet.toPacket(buffer.toString("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new NetworkUnstableException();
        } finally {
            if (conn != null) conn.disconnect();
        }
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            disconnect();
            throw new SessionExpiredException();
        }
        if (answer == null) throw new NetworkUnstableException();
        return answer;
    }

    /** Tells the user what went wrong with a request; an expired session is closed. */
    public static void handleException(final Activity activity, final Exception exception) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (exception instanceof SessionExpiredException) {
                    Toast.makeText(activity, R.string.session_expired, Toast.LENGTH_SHORT).show();
                } else if (exception instanceof NetworkUnstableException) {
                    Toast.makeText(activity, R.string.network_unstable, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
