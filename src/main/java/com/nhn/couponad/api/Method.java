/*
 * The HTTP verbs ApiRequest and HttpRequestTask support, each holding the exact string passed to
 * setRequestMethod.
 */
package com.nhn.couponad.api;

public enum Method {
    GET("GET"),
    POST("POST");

    private String methodNameStr;

    private Method(String methodNameStr) {
        this.methodNameStr = methodNameStr;
    }

    public String getMethodName() {
        return methodNameStr;
    }
}
