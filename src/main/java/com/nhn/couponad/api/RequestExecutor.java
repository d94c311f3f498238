/*
 * Wraps one request with a new HttpRequestTask. execute runs it on AsyncTask's shared thread pool,
 * so separate requests run in parallel. An AsyncTask can run only once, so each instance supports
 * a single execute call.
 */
package com.nhn.couponad.api;

import android.os.AsyncTask;

public class RequestExecutor {
    private ApiRequest request;
    private HttpRequestTask task;

    public RequestExecutor(ApiRequest request, ApiCallback callback) {
        this.request = request;
        this.task = new HttpRequestTask(callback);
    }

    public void execute() {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }
}
