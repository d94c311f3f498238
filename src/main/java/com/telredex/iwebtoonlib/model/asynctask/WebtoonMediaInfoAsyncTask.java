/*
 * Fetches one response on a background thread from the first execute argument and parses it with
 * Gson into MediaInfo. onPostExecute forwards the result and this task to the listener on the UI
 * thread, and skips the call when no listener was given.
 */
package com.telredex.iwebtoonlib.model.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telredex.iwebtoonlib.common.handler.HttpConnectionHandler;
import com.telredex.iwebtoonlib.common.listener.OnHttpCompleteListener;
import com.telredex.iwebtoonlib.common.utils.IWebtoonLog;
import com.telredex.iwebtoonlib.common.utils.StringUtils;
import com.telredex.iwebtoonlib.model.MediaInfo;

import java.io.IOException;

public class WebtoonMediaInfoAsyncTask extends AsyncTask<String, Void, MediaInfo> {
    private final static String TAG = WebtoonMediaInfoAsyncTask.class.getSimpleName();

    private OnHttpCompleteListener listener;

    public WebtoonMediaInfoAsyncTask(OnHttpCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected MediaInfo doInBackground(String... params) {
    	// Remains null when the body is empty or either exception is caught.
    	MediaInfo data = null;
        try {
        	// At least one execute argument is needed; an empty call throws
        	// ArrayIndexOutOfBoundsException, which is not caught.
        	HttpConnectionHandler connection = new HttpConnectionHandler(params[0]);
            String resultJson = connection.doConnection();
            if (StringUtils.isNotEmptyString(resultJson)) {
                Gson gson = new Gson();
                data = gson.fromJson(resultJson, MediaInfo.class);
            }
        } catch (IOException e) {
            // Connection errors are only logged as well, so the listener cannot tell this case
            // from an empty or malformed response.
            IWebtoonLog.v(TAG, e.getMessage());
        } catch (JsonSyntaxException e) {
            // A malformed body is only logged, so failure reaches the listener as null.
            IWebtoonLog.v(TAG, e.getMessage());
        }
        return data;
    }

    @Override
    protected void onPostExecute(MediaInfo data) {
        super.onPostExecute(data);
        if (listener != null) listener.onHttpCompleteListener(this, data);
    }
}
