/*
 * An OkHttp interceptor that passes each request on, optionally reads a copy of a text-like
 * response body, and reports slow calls to the statistics factory. The body is read from a clone
 * of the buffered source so the caller can still consume the response, and decodeBody undoes gzip
 * or zlib content encoding before turning bytes into text. Timing only happens when the level
 * covers responses, and a call over 200 ms is reported as a custom event.
 */
package com.cocos.vs.core.net.log;

import app.log.Logger2;
import app.lib.core.common.codec.CompressUtils;
import app.net.util.LogConstants;
import app.net.util.LogMarker;
import app.util.NetworkUtils;
import app.util.JsonUtils;

import androidx.annotation.Nullable;

import com.cocos.vs.interfacefactory.FactoryManage;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

public class RequestInterceptor implements Interceptor {
    public enum Level {
        NONE,
        REQUEST,
        RESPONSE,
        ALL;
    }
    public LogMarker logger = new LogConstants();
    public Level level = Level.ALL;
    public RequestInterceptor() {
    }
    /**
     * The subtype helpers match case-insensitively on a substring, so "xhtml+xml" counts as both
     * HTML and XML, and a null type gives false.
     */
    public static boolean isHtml(MediaType mediaType) {
        if (mediaType != null && mediaType.subtype() != null) {
            return mediaType.subtype().toLowerCase().contains("html");
        }
        return false;
    }
    public static boolean isJson(MediaType mediaType) {
        if (mediaType != null && mediaType.subtype() != null) {
            return mediaType.subtype().toLowerCase().contains("json");
        }
        return false;
    }
    public static boolean isPlain(MediaType mediaType) {
        if (mediaType != null && mediaType.subtype() != null) {
            return mediaType.subtype().toLowerCase().contains("plain");
        }
        return false;
    }

    /**
     * True if any helper matches; for "application/json; charset=utf-8" the subtype "json" makes
     * it readable.
     */
    public static boolean isReadable(MediaType value) {
        return  isTextType(value)||isPlain(value)||isJson(value)||isFormUrlEncoded(value)||isHtml(value)||isXml(value);
    }
    public static boolean isTextType(MediaType mediaType) {
        if (mediaType != null && mediaType.type() != null) {
            return mediaType.type().equals("text");
        }
        return false;
    }
    public static boolean isXml(MediaType mediaType) {
        if (mediaType != null && mediaType.subtype() != null) {
            return mediaType.subtype().toLowerCase().contains("xml");
        }
        return false;
    }
    @Nullable
    public final String getResponseString(Request request, Response response, final boolean logBody) {
        try {
            // Requests the whole body into the source's buffer and decodes a clone of it, so the
            // bytes stay buffered for whoever reads the real response body later.
            Response clone = response.newBuilder().build();
            ResponseBody responseBody = clone.body();
            BufferedSource source = responseBody.source();
            source.request(Long.MAX_VALUE);
            okio.Buffer buffer = source.buffer();
            return decodeBody(responseBody, response.headers().get("Content-Encoding"), buffer.clone());
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the error message is returned wrapped in a small JSON-shaped
            // string instead of throwing.
            return  "{\"error\": \""+e.getMessage()+"\"}";
        }

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // logBody is true for ALL or REQUEST; logHeaders below is true for ALL or RESPONSE and
        // gates the timestamps.
        boolean logBody = (level == Level.ALL || (level != Level.NONE && level == Level.REQUEST));

        final boolean logHeaders = (level == Level.ALL || (level != Level.NONE && level == Level.RESPONSE));


        long startNs = logHeaders ? System.nanoTime() : 0;

        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // Network failures are logged and rethrown unchanged, so no timing is reported for
            // them.
            Logger2.d("Http Error: " + e);
            throw e;
        }

        // Despite its name this is the end timestamp; both stay 0 when timing is off, giving a
        // spend of 0 ms.
        final long tookMs = logHeaders ? System.nanoTime() : 0;

        ResponseBody responseBody = response.body();

        String bodyString = null;
        if (responseBody != null) {
            MediaType contentType = responseBody.contentType();
            if (isReadable(contentType)) {
                bodyString =  getResponseString(request,response,logHeaders);
            }
        }


        try {
            // Example: a start of 1,000,000,000 ns and an end of 1,350,000,000 ns give 350 ms,
            // which is over 200 and is reported as request_timeout with the time and the device
            // IP.
            long spend_time = TimeUnit.NANOSECONDS.toMillis((tookMs-startNs));
            if(spend_time>200){

                Map<String,String> params = new HashMap<String,String>();
                params.put("request_time",String.valueOf(spend_time));
                params.put("request_ip", NetworkUtils.getIpAddress());
                JSONObject statisticsJson = JsonUtils.mapToJson(params);
                FactoryManage.getInstance().getStatisticsFactory().onCustom("request_timeout",statisticsJson);
            }
        }catch (Exception e){
        }
        return response;
    }
    public final String decodeBody(final ResponseBody responseBody, final String encoding, okio.Buffer buffer) {
        // UTF-8 unless the content type names a charset.
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        // gzip and zlib bodies are inflated by CompressUtils; any other or missing encoding is
        // read directly as text.
        if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
           return CompressUtils.decompressGzip(buffer.readByteArray(),charsetName(charset));
        }if (encoding != null && encoding.equalsIgnoreCase("zlib")) {
            return CompressUtils.decompressZlib(buffer.readByteArray(),charsetName(charset));
        }
        return buffer.readString(charset);
    }

    public static boolean isFormUrlEncoded(MediaType mediaType) {
        if (mediaType != null && mediaType.subtype() != null) {
            return mediaType.subtype().toLowerCase().contains("x-www-form-urlencoded");
        }
        return false;
    }

    public static String charsetName(Charset charset) {
        String text = charset.toString();
        // If the charset's text contains a bracket, the name is everything between it and the last
        // character, so "x[UTF-8]" gives "UTF-8"; otherwise the text is used as is.
        int start = text.indexOf("[");
        if (start == -1) {
            return text;
        }
        return text.substring(start + 1, text.length()-1);
    }
}
