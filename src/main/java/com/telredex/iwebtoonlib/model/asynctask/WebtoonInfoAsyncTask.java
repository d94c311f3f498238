/*
 * Loads one title's details on a background thread: it builds an HttpConnectionHandler from the
 * first execute argument and parses the body into WebtoonInfo, including its nested episode list,
 * with Gson. onPostExecute forwards the result and this task to the listener on the UI thread. An
 * empty body, an IOException or malformed JSON each end as null.
 */
package com.telredex.iwebtoonlib.model.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telredex.iwebtoonlib.common.handler.HttpConnectionHandler;
import com.telredex.iwebtoonlib.common.listener.OnHttpCompleteListener;
import com.telredex.iwebtoonlib.common.utils.IWebtoonLog;
import com.telredex.iwebtoonlib.common.utils.StringUtils;
import com.telredex.iwebtoonlib.model.WebtoonInfo;

import java.io.IOException;

public class WebtoonInfoAsyncTask extends AsyncTask<String, Void, WebtoonInfo> {
    private final static String TAG = WebtoonInfoAsyncTask.class.getSimpleName();

    private OnHttpCompleteListener listener;

    public WebtoonInfoAsyncTask(OnHttpCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected WebtoonInfo doInBackground(String... params) {
        WebtoonInfo data = null;
        try {
        	// Requires at least one execute argument; an empty call fails with
        	// ArrayIndexOutOfBoundsException, which is not caught.
        	HttpConnectionHandler connection = new HttpConnectionHandler(params[0]);
            String resultJson = connection.doConnection();
            if (StringUtils.isNotEmptyString(resultJson)) {
                Gson gson = new Gson();
                // An error anywhere in the nested episode array fails the whole parse, so no
                // partial WebtoonInfo is returned.
                data = gson.fromJson(resultJson, WebtoonInfo.class);
            }
        } catch (IOException e) {
            IWebtoonLog.v(TAG, e.getMessage());
        } catch (JsonSyntaxException e) {
            IWebtoonLog.v(TAG, e.getMessage());
        }
        return data;
    }

    @Override
    protected void onPostExecute(WebtoonInfo data) {
        super.onPostExecute(data);
        if (listener != null) listener.onHttpCompleteListener(this, data);
    }
}
