/*
 * Runs one HTTP call on a background thread and parses the response body into Common with Gson.
 * onPostExecute then hands the result, together with this task, to the listener on the UI thread.
 * The result is null when the response is empty or an IOException occurs.
 */
package com.telredex.iwebtoonlib.model.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.telredex.iwebtoonlib.common.handler.HttpConnectionHandler;
import com.telredex.iwebtoonlib.common.listener.OnHttpCompleteListener;
import com.telredex.iwebtoonlib.common.utils.IWebtoonLog;
import com.telredex.iwebtoonlib.common.utils.StringUtils;
import com.telredex.iwebtoonlib.model.Common;

import java.io.IOException;

public class WebtoonBookmarkAsyncTask extends AsyncTask<String, Void, Common> {
    private final static String TAG = WebtoonBookmarkAsyncTask.class.getSimpleName();

    private OnHttpCompleteListener listener;

    /**
     * A null listener is accepted, and the result is then dropped.
     */
    public WebtoonBookmarkAsyncTask(OnHttpCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected Common doInBackground(String... params) {
        Common data = null;
        try {
        	// Needs at least two execute arguments; with fewer, an ArrayIndexOutOfBoundsException
        	// is thrown, which the IOException catch does not handle.
        	HttpConnectionHandler connection = new HttpConnectionHandler(params[0], params[1]);
            String resultJson = connection.doConnection();
            if (StringUtils.isNotEmptyString(resultJson)) {
                Gson gson = new Gson();
                // This task catches only IOException, so a JsonSyntaxException from this parse
                // leaves doInBackground instead of becoming a null result.
                data = gson.fromJson(resultJson, Common.class);
            }
        } catch (IOException e) {
            IWebtoonLog.v(TAG, e.getMessage());
        }
        return data;
    }

    @Override
    protected void onPostExecute(Common data) {
        super.onPostExecute(data);
        if (listener != null) listener.onHttpCompleteListener(this, data);
    }
}
