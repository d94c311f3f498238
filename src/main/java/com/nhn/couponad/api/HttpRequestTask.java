/*
 * Runs one ApiRequest as an AsyncTask. doInBackground performs the blocking HttpURLConnection call
 * through request(). onPostExecute then passes the ApiResponse to handleResult on the UI thread,
 * which logs it and picks the callback method by status code. Any exception thrown during the call
 * becomes a null response.
 */
package com.nhn.couponad.api;

import android.os.AsyncTask;

import com.nhn.couponad.log.AdLogger;
import com.nhn.couponad.util.AdNetworkUtils;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class HttpRequestTask extends AsyncTask<ApiRequest, Integer, ApiResponse> {

    private static final String TAG = "[HttpRequestAsyncTask]";

    /**
     * Invoked only from handleResult, after the background work has finished.
     */
    private ApiCallback callback;

    public HttpRequestTask(ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    protected ApiResponse doInBackground(ApiRequest... requests) {
        return request(requests);
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
        handleResult(response);
    }

    /**
     * Returns null on any exception, such as a connection error; an HTTP error response keeps its
     * status and error body. handleResult turns null into HttpResult.error().
     */
    protected ApiResponse request(ApiRequest... requests) {
        ApiResponse response = null;
        HttpURLConnection conn = null;
        try {
            // Only requests[0] is read. An empty array throws inside the try and ends as a null
            // response.
            final ApiRequest request = requests[0];
            // 요청을 보낼 URL
            final String httpUrl = request.getUrl();
            final String contentType = request.getContentType();
            final Method method = request.getMethod();
            final Map<String, ?> header = request.getHeaders();
            final Map<String, ?> params = request.getParams();

            response = new ApiResponse();
            response.setRequest(request);

            URL url = new URL(httpUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Both timeouts are 15 seconds. Exceeding either one throws, so the callback receives
            // HttpResult.error().
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setDoInput(true);
            conn.setDoOutput(method == Method.POST);
            conn.setRequestMethod(method.getMethodName());
            conn.setUseCaches(false);
            conn.setDefaultUseCaches(false);

            if (header != null && !header.isEmpty()) {
                Set<?> entries = header.entrySet();

                // Each header value goes through toString. The unchecked cast only lets the
                // wildcard set be iterated as entries.
                for (Map.Entry<?, ?> entry : (Set<Map.Entry<?, ?>>) entries) {
                    String key = (String) entry.getKey();
                    String value = entry.getValue().toString();
                    conn.setRequestProperty(key, value);
                }
            }

            // Content-Type and a body are sent only for a POST with parameters. A POST without
            // them, such as notifyImpression2, sends neither.
            if (method == Method.POST && params != null && !params.isEmpty()) {
                conn.setRequestProperty("Content-Type", contentType);

                StringBuilder postData = new StringBuilder();
                // Each key and value is UTF-8 URL-encoded and followed by '&', and the trailing
                // '&' stays in the body; {termsCodeList=A B} becomes "termsCodeList=A+B&".
                for (Map.Entry<?, ?> entry : params.entrySet()) {
                    String key = (String) entry.getKey();
                    String value = entry.getValue().toString();
                    postData.append(URLEncoder.encode(key, "UTF-8"));
                    postData.append('=');
                    postData.append(URLEncoder.encode(value, "UTF-8"));
                    postData.append('&');
                }
                String postParams = postData.toString();
                final byte[] postDataBytes = postParams.getBytes("UTF-8");
                // The length is taken from the same byte array written below, so the header
                // matches the body exactly.
                conn.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));

                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                // The stream is closed even if write throws, and the exception then reaches the
                // outer catch.
                try {
                    os.write(postDataBytes);
                } finally {
                    os.close();
                }
            }

            // Constructing HttpResult is what sends the request and reads the status and body, so
            // server-side IOExceptions surface here.
            response.setResult(new HttpResult(conn));

        } catch (Exception e) {
            AdLogger.report(TAG, "doInBackground() | Http request Exception.", e);
            // conn is still null if the failure came before openConnection, for example from a
            // malformed URL.
            if (conn != null) {
                conn.disconnect();
            }
            return null;
        }

        return response;
    }

    protected void handleResult(ApiResponse response) {
        super.onPostExecute(response);
        if (response == null) {
            callback.onFailure(HttpResult.error());
            return;
        }

        logResponse(response);

        HttpResult result = response.getResult();
        // Only 200 and 201 count as success. Any other code, including 204 and 4xx or 5xx, goes to
        // onFailure with its own status and body.
        switch (result.getStatusCode()) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_CREATED:
                callback.onSuccess(result);
                break;
            default:
                callback.onFailure(result);
                break;
        }
    }

    /**
     * AdLogger.debug has an empty body, so of these lines only the body line given to
     * AdNetworkUtils.logMessage can produce output. All the arguments are still evaluated.
     */
    private static synchronized void logResponse(ApiResponse response) {
        ApiRequest request = response.getRequest();
        AdLogger.debug(TAG, "url = " + request.getUrl());
        AdLogger.debug(TAG, "contentType = " + request.getContentType());
        AdLogger.debug(TAG, "Method = " + request.getMethod().getMethodName());
        AdLogger.debug(TAG, "Header = " + request.getHeaders());
        AdLogger.debug(TAG, "params = " + request.getParams());

        HttpResult result = response.getResult();
        AdLogger.debug(TAG, "Http StatusCode = " + result.getStatusCode());
        AdLogger.debug(TAG, "Http ResponseMessage = " + result.getResponseMessage());
        AdNetworkUtils.logMessage(TAG, "Http ResponseBody = " + result.getResponseBody() + "\n");
    }
}
