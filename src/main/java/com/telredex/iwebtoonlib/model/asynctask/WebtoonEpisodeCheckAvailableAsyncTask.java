/*
 * Runs one HTTP call on a background thread, parses the response body into a WebtoonEpisode with
 * Gson, and passes it to the listener on the UI thread. Only the first execute argument is used to
 * build the HttpConnectionHandler. onPostExecute passes both the result and this task, and skips
 * the call when no listener was given.
 */
package com.telredex.iwebtoonlib.model.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telredex.iwebtoonlib.common.handler.HttpConnectionHandler;
import com.telredex.iwebtoonlib.common.listener.OnHttpCompleteListener;
import com.telredex.iwebtoonlib.common.utils.IWebtoonLog;
import com.telredex.iwebtoonlib.common.utils.StringUtils;
import com.telredex.iwebtoonlib.model.WebtoonEpisode;

import java.io.IOException;

public class WebtoonEpisodeCheckAvailableAsyncTask extends AsyncTask<String, Void, WebtoonEpisode> {
    private final static String TAG = WebtoonEpisodeCheckAvailableAsyncTask.class.getSimpleName();

    private OnHttpCompleteListener listener;

    public WebtoonEpisodeCheckAvailableAsyncTask(OnHttpCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected WebtoonEpisode doInBackground(String... params) {
        // Stays null on an empty response, on an IOException or on malformed JSON, so the listener
        // has to treat null as failure.
        WebtoonEpisode data = null;
        try {
        	// Requires at least one execute argument; an empty call throws
        	// ArrayIndexOutOfBoundsException, which neither catch handles.
        	HttpConnectionHandler connection = new HttpConnectionHandler(params[0]);
            String resultJson = connection.doConnection();
            if (StringUtils.isNotEmptyString(resultJson)) {
                Gson gson = new Gson();
                data = gson.fromJson(resultJson, WebtoonEpisode.class);
            }
        } catch (IOException e) {
            IWebtoonLog.v(TAG, e.getMessage());
        } catch (JsonSyntaxException e) {
            IWebtoonLog.v(TAG, e.getMessage());
        }
        return data;
    }

    @Override
    protected void onPostExecute(WebtoonEpisode data) {
        super.onPostExecute(data);
        // Passing this task lets one listener tell this call apart from others that also deliver a
        // WebtoonEpisode.
        if (listener != null) listener.onHttpCompleteListener(this, data);
    }
}
