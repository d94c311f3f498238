/*
 * Sends Packet objects to a server as JSON over HTTP POST and turns the JSON reply back into a
 * Packet. sendPacket hands the request to sendPacketForStream, which returns the open connection
 * only on status 200; sendPacket then reads and parses the body. Both methods are synchronized on
 * the class, so calls to them run one at a time. A static initializer also builds a pooled Apache
 * DefaultHttpClient into sClient through reset.
 */
package com.telredex.app.pts.network;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.telredex.packet.pts.Packet;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpVersion;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class PTSSession {

    /** Shared DefaultHttpClient instance */
    private static DefaultHttpClient sClient;

    static {
        // Runs once when the class loads, so sClient is built before any static method can be
        // called.
        reset();
    }

    private PTSSession() {}

	/**
	 * Carries the connection from a successful POST; whoever receives it must read the response
	 * and call disconnect.
	 */
	public final static class PTSStream {
		public HttpURLConnection conn;
	}

    /**
     * Sends the given {@link Packet} via HTTP POST.
     *
     * @param packet
     * @return response
     * @throws {@link NetworkUnstableException}
     */
	public synchronized static Packet sendPacket(String url, final Packet<?> packet)
            throws NetworkUnstableException {
        // Any failure below, including the NetworkUnstableException thrown by sendPacketForStream,
        // is caught and printed. That leaves l_outputPacket null, so a new
        // NetworkUnstableException is thrown at the end.
        PTSStream stream = null;
        InputStream inputStream = null;

        Packet l_outputPacket = null;
        try {
            // HTTP Connection
            Log.d("Http_logging: URL:",url);
            Log.d("Http_logging: Packet:",packet.toString());
            stream = sendPacketForStream(url,packet);
            stream.conn.getContentType();

            inputStream = stream.conn.getInputStream();

            // Copies the body in 1024-byte reads until read returns -1, so a response of any
            // length is collected whole before decoding; a 2500-byte body takes reads of 1024,
            // 1024 and 452.
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int len = 0;
            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            byte[] verification = byteBuffer.toByteArray();
            inputStream.close();
            stream.conn.disconnect();
            // The whole body is decoded as UTF-8, matching the charset named in the Accept header.
            l_outputPacket = Packet.toPacket(new String(verification, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when sendPacketForStream threw; then inputStream is still null and the
            // resulting exception is swallowed by the empty catch.
            try { inputStream.close(); } catch (Exception e) { }
        }

        if (l_outputPacket == null) throw new NetworkUnstableException();
        return l_outputPacket;
    }

    /**
     * Gson serializes the packet's fields to JSON, which becomes the request body.
     */
    public synchronized static PTSStream sendPacketForStream(String url, final Packet<?> packet) throws NetworkUnstableException {
        Gson gson = new Gson();
        String uri = gson.toJson(packet);

        // HTTP Connection
        try {
            Log.d("Http_logging: URL:", url);
            Log.d("Http_logging: Packet:", packet.toString());
            HttpURLConnection conn;
            URL Url;
            Url = new URL(url);

            conn = (HttpURLConnection) Url.openConnection();

            conn.setRequestMethod("POST");
            // Connect and read each time out after 15,000 ms, the same limits reset sets for
            // sClient.
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json; charset=UTF-8");
            conn.setDoOutput(true);

            conn.setDoInput(true);

            OutputStream os = new BufferedOutputStream(conn.getOutputStream());
            // The JSON is written and the stream closed before getResponseCode, because the
            // response code can only be read once the request body has been sent.
            os.write(uri.toString().getBytes());
            os.flush();
            os.close();

            int HttpResult = conn.getResponseCode();
            // Only status 200 hands the connection back still open; any other code, for example
            // 204 or 500, disconnects and falls through to the exception.
            if(HttpResult == HttpURLConnection.HTTP_OK ){
                PTSStream stream = new PTSStream();
                stream.conn = conn;
                return stream;
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new NetworkUnstableException();
    }

    /**
     * Switches to the activity's UI thread and prints the trace only for a
     * NetworkUnstableException; other exception types do nothing, and any failure to post, such as
     * a null activity, is ignored.
     */
    public static void handleException(Activity activity, final Exception exception) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (exception instanceof NetworkUnstableException) {
                        NetworkUnstableException networkUnstable = (NetworkUnstableException) exception;
                        networkUnstable.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Resets DefaultHttpClient
     */
	private synchronized static void reset() {
		// Configure connection parameters
		BasicHttpParams params = new BasicHttpParams();
		// Sets HTTP/1.1 with UTF-8 content, Expect: 100-continue and a fixed user agent, then caps
		// pooled connections at 32 per route and 64 overall.
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, true);
        HttpProtocolParams.setUserAgent(params, "PTS/1.0");

        ConnManagerParams.setMaxConnectionsPerRoute(params,
                new ConnPerRouteBean(32));
        ConnManagerParams.setMaxTotalConnections(params, 64);

        // Stale-connection checks are off, both timeouts are 15 seconds, socket buffers are 8192
        // bytes, and redirects are not followed automatically.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
        HttpConnectionParams.setSoTimeout(params, 15 * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        HttpClientParams.setRedirecting(params, false);

        // Configure HTTP and HTTPS schemes
        SchemeRegistry schemeRegisty = new SchemeRegistry();

        // These port numbers are each scheme's default, used only when a request URL names no
        // port: 8080 for http and 8443 for https.
        schemeRegisty.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 8080));
        schemeRegisty.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),
                8443));
        // Multi-threaded  connection manager
        ThreadSafeClientConnManager tsccm = new ThreadSafeClientConnManager(
                params, schemeRegisty);
        // Replaces the shared client; reset is private and is called only from the static
        // initializer.
        sClient = new DefaultHttpClient(tsccm, params);
    }
}
