/*
 * Sends one HTTP call on a background thread, built from the first two execute arguments, and
 * parses a non-empty response into Common with Gson. onPostExecute hands the result and this task
 * to the listener on the UI thread. Connection failures and malformed JSON are both logged, and
 * the listener then receives null.
 */
package com.telredex.iwebtoonlib.model.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telredex.iwebtoonlib.common.handler.HttpConnectionHandler;
import com.telredex.iwebtoonlib.common.listener.OnHttpCompleteListener;
import com.telredex.iwebtoonlib.common.utils.IWebtoonLog;
import com.telredex.iwebtoonlib.common.utils.StringUtils;
import com.telredex.iwebtoonlib.model.Common;

import java.io.IOException;

public class WebtoonEpisodePurchaseAsyncTask extends AsyncTask<String, Void, Common> {
    private final static String TAG = WebtoonEpisodePurchaseAsyncTask.class.getSimpleName();

    private OnHttpCompleteListener listener;

    public WebtoonEpisodePurchaseAsyncTask(OnHttpCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected Common doInBackground(String... params) {
        Common data = null;
        try {
        	// Two execute arguments are required; fewer throws ArrayIndexOutOfBoundsException,
        	// which neither catch handles.
        	HttpConnectionHandler connection = new HttpConnectionHandler(params[0], params[1]);
            String resultJson = connection.doConnection();
            if (StringUtils.isNotEmptyString(resultJson)) {
                Gson gson = new Gson();
                // A body that is not JSON for Common is caught below, so it never reaches the UI
                // thread as an exception.
                data = gson.fromJson(resultJson, Common.class);
            }
        } catch (IOException e) {
            IWebtoonLog.v(TAG, e.getMessage());
        } catch (JsonSyntaxException e) {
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
