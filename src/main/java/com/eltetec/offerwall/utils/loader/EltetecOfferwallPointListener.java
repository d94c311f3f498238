package com.eltetec.offerwall.utils.loader;

/**
 * Point balance results: the current balance after a query or a use, or an error code.
 */
public interface EltetecOfferwallPointListener {
    void onPoint(int point);

    void onError(int code, String message);
}
