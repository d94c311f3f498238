/*
 * Callback that receives a finished AsyncTask and its result object.
 */
package com.telredex.iwebtoonlib.common.listener;

import android.os.AsyncTask;

public interface OnHttpCompleteListener {
    public void onHttpCompleteListener(AsyncTask task, Object data);
}
