/*
 * Wraps a payload with its class name so it can be sent as JSON and rebuilt on the other end by
 * reflection. sendPacket serializes the whole envelope with Gson, POSTs it, and turns a 200 body
 * back into a Packet through toPacket; a 401 becomes SessionExpiredException and every other
 * failure NetworkUnstableException.
 */
package com.telredex.ptstalk.packet;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telredex.app.pts.network.NetworkUnstableException;
import com.telredex.app.pts.network.SessionExpiredException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The envelope of the talk servers' messages (same shape as the packet server's:
 * {"type": data class name, "data": ...}), and the POST that sends one.
 */
public class Packet<T> {
    public String type;
    public T data;

    public Packet(T data) {
        this.data = data;
        // getName gives the binary name, so a nested payload is written as e.g.
        // "com.telredex.ptstalk.packet.Packet$Reply", the form Class.forName in toPacket accepts.
        this.type = data == null ? null : data.getClass().getName();
    }

    public T getData() {
        return data;
    }

    /** Write requests of the talk data server (reply delete and the like). */
    public static class Reply {
        public String req_type;
        public String talk_idx;
        public String reply_idx;
    }

    /**
     * Returns null on any failure, such as bad JSON, a non-object root, a missing "type" or an
     * unknown class; a missing or JSON-null "data" still yields a packet, with null data.
     */
    public static Packet<?> toPacket(String json) {
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            JsonElement data = object.get("data");
            Class<?> cls = Class.forName(object.get("type").getAsString());
            Packet<Object> packet = new Packet<>(null);
            // Set by hand because the null-data constructor leaves type null.
            packet.type = cls.getName();
            packet.data = data == null || data.isJsonNull() ? null : new Gson().fromJson(data, cls);
            return packet;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * POSTs the packet as JSON and returns the answer's packet.
     * @throws SessionExpiredException when the server refuses the session (HTTP 401)
     * @throws NetworkUnstableException on any other failure
     */
    public static Packet<?> sendPacket(String url, Packet<?> packet) throws NetworkUnstableException, SessionExpiredException {
        HttpURLConnection conn = null;
        // Only assigned inside the try, but the catch always throws, so code is set whenever the
        // checks after finally run.
        int code;
        Packet<?> answer = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15 * 1000);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            os.write(new Gson().toJson(packet).getBytes("UTF-8"));
            os.close();
            code = conn.getResponseCode();
            // Only a 200 body is read; any other status leaves answer null.
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int len;
                while ((len = in.read(bytes)) != -1) buffer.write(bytes, 0, len);
                in.close();
                answer = toPacket(buffer.toString("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new NetworkUnstableException();
        } finally {
            if (conn != null) conn.disconnect();
        }
        // Checked after disconnect, so 401 wins; e.g. a 500, or a 200 whose body toPacket rejects,
        // leaves answer null and ends in NetworkUnstableException.
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED) throw new SessionExpiredException();
        if (answer == null) throw new NetworkUnstableException();
        return answer;
    }
}
