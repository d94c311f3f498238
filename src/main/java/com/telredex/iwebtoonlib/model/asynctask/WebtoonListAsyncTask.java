/*
 * Fetches a JSON array on a background thread from the first execute argument and parses it with
 * Gson into a List of Webtoon. The list is handed, with this task, to the listener on the UI
 * thread. The result is null on an empty body, an IOException or malformed JSON.
 */
package com.telredex.iwebtoonlib.model.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telredex.iwebtoonlib.common.handler.HttpConnectionHandler;
import com.telredex.iwebtoonlib.common.listener.OnHttpCompleteListener;
import com.telredex.iwebtoonlib.common.utils.IWebtoonLog;
import com.telredex.iwebtoonlib.common.utils.StringUtils;
import com.telredex.iwebtoonlib.model.Webtoon;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class WebtoonListAsyncTask extends AsyncTask<String, Void, List<Webtoon>> {
    private final static String TAG = WebtoonListAsyncTask.class.getSimpleName();

    private OnHttpCompleteListener listener;

    public WebtoonListAsyncTask(OnHttpCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<Webtoon> doInBackground(String... params) {
        List<Webtoon> data = null;
        try {
        	// Requires at least one execute argument; an empty call throws
        	// ArrayIndexOutOfBoundsException, which is not caught.
        	HttpConnectionHandler connection = new HttpConnectionHandler(params[0]);
            String resultJson = connection.doConnection();
            if (StringUtils.isNotEmptyString(resultJson)) {
                Gson gson = new Gson();
        		// The anonymous TypeToken subclass keeps the List element type at runtime; a plain
        		// List.class would let Gson build untyped maps instead of Webtoon objects.
        		Type type = new TypeToken<List<Webtoon>>(){}.getType();
        		// A JSON array of length zero yields an empty list rather than null, so callers
        		// can tell "no titles" from a failure.
        		data = gson.fromJson(resultJson, type);
            }
        } catch (IOException e) {
            IWebtoonLog.v(TAG, e.getMessage());
        } catch (JsonSyntaxException e) {
            IWebtoonLog.v(TAG, e.getMessage());
        }
        return data;
    }

    @Override
    protected void onPostExecute(List<Webtoon> data) {
        super.onPostExecute(data);
        if (listener != null) listener.onHttpCompleteListener(this, data);
    }
}
