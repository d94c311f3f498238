package com.eltetec.offerwall;

/**
 * Asked by the offerwall view when it wants its host to close it.
 */
public interface EltetecOfferwallReqCloseListener {
    void onReqClose();
}
