package com.eltetec.offerwall.utils.loader;

/**
 * A premium offer's state: complete "Y"/"N", the try flag (1 once taken part) and the button texts
 * before and after taking part; or an error code.
 */
public interface DetailCallback {
    void onSuccess(String complete, int tryFlag, String before, String after);

    void onError(int code, String message);
}
