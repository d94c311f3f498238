package com.eltetec.offerwall.utils.loader;

/**
 * Outcome of one HttpRequest: the reply body, or a network error (code 1001).
 */
public interface ResponseListener {
    void onResponse(String json);

    void onError(int errorCode, String message);
}
