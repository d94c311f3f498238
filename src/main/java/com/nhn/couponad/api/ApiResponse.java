/*
 * Pairs a request with its HttpResult so HttpRequestTask can log the call next to its outcome
 * before dispatching to the callback.
 */
package com.nhn.couponad.api;

public class ApiResponse {
    private ApiRequest request;
    private HttpResult result;

    public ApiRequest getRequest() {
        return request;
    }

    public void setRequest(ApiRequest request) {
        this.request = request;
    }

    public HttpResult getResult() {
        return result;
    }

    public void setResult(HttpResult result) {
        this.result = result;
    }
}
