/*
 * Captures the status code, status message and body of a finished HttpURLConnection call, or a
 * fixed error value when no response was obtained. The constructor triggers the exchange through
 * getResponseCode and reads the whole body eagerly. There are no setters, so an instance keeps its
 * values once constructed.
 */
package com.nhn.couponad.api;

import androidx.annotation.NonNull;

import com.nhn.couponad.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpResult {
    private int statusCode;
    private String responseMessage = "";
    private String responseBody = "";

    private HttpResult() {
    }

    /**
     * A null connection leaves statusCode 0 and empty strings. For error statuses the body is read
     * from the error stream, and stays empty when there is none.
     */
    public HttpResult(HttpURLConnection conn) throws IOException {
        if (conn == null) {
            return;
        }
        statusCode = conn.getResponseCode();
        // getResponseMessage can return null when no reason phrase is present, which replaces the
        // "" default with null.
        responseMessage = conn.getResponseMessage();
        InputStream inputStream = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (inputStream != null) {
            responseBody = StreamUtils.readStream(inputStream);
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getResponseBody() {
        return responseBody;
    }

    /**
     * -1 is not a real HTTP status, so it marks a request that produced no response, and
     * handleResult sends it to onFailure.
     */
    public static HttpResult error() {
        HttpResult result = new HttpResult();
        result.statusCode = -1;
        result.responseMessage = "ERROR";
        result.responseBody = "";
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        // Concatenates the three fields into JSON-shaped text with no escaping of the string
        // values.
        return "{" +
                "\"httpStatusCode\":" + statusCode +
                ",\"responseMessage\":\"" + responseMessage + '\"' +
                ",\"responseBody\":\"" + responseBody + '\"' +
                '}';
    }
}
