/*
 * Fetches one response on a background thread from the first execute argument, parses it into a
 * WebtoonEpisode with Gson, and delivers it to the listener on the UI thread. The body matches
 * WebtoonEpisodeCheckAvailableAsyncTask and produces the same result type, so the listener tells
 * the two apart only by the task instance passed as the first argument.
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

public class WebtoonEpisodeContentsAsyncTask extends AsyncTask<String, Void, WebtoonEpisode> {
    private final static String TAG = WebtoonEpisodeContentsAsyncTask.class.getSimpleName();

    private OnHttpCompleteListener listener;

    public WebtoonEpisodeContentsAsyncTask(OnHttpCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected WebtoonEpisode doInBackground(String... params) {
        // Remains null when the body is empty or when either caught exception occurs, and null is
        // what the listener then receives.
        WebtoonEpisode data = null;
        try {
        	// At least one execute argument is required; an empty call throws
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
        if (listener != null) listener.onHttpCompleteListener(this, data);
    }
}
