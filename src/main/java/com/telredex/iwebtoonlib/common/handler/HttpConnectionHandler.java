/*
 * Runs one blocking HTTP request and returns the response body as text. The one-argument
 * constructor makes a GET; the two-argument one marks the request as POST and keeps its body.
 * doConnection opens the connection with caching off and 30-second timeouts, dispatches to
 * getMethod or postMethod, reads the body through getResponseData, and closes everything in
 * endConnection. The connection, reader and writer are instance fields shared by these private
 * steps, so one instance carries one request at a time. Bodies that StringUtils treats as empty
 * come back as null.
 */
package com.telredex.iwebtoonlib.common.handler;

import com.telredex.iwebtoonlib.common.constants.IWebtoonConstants;
import com.telredex.iwebtoonlib.common.utils.IWebtoonLog;
import com.telredex.iwebtoonlib.common.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnectionHandler {

    private final String TAG = getClass().getSimpleName();
    private HttpURLConnection conn;
    private BufferedReader br;
    private OutputStreamWriter osw;

    private String address;
    private String parameters;
    private boolean isPostMethod = false;

    /**
     * Set at the start of doConnection; getResponseData subtracts it to log the elapsed
     * milliseconds.
     */
    private long timeWatch = 0;

    public HttpConnectionHandler(String address) {
        this.address = address;
        IWebtoonLog.i(TAG, "REQUEST ) GET : " + this.address);

    }

    public HttpConnectionHandler(String address, String parameters) {
        this.address = address;
        this.parameters = parameters;
        // The body is written exactly as given, with no encoding applied here.
        this.isPostMethod = true;

        IWebtoonLog.i(TAG, String.format("REQUEST ) POST : (ADDRESS) [%s] | (PARAMETERS) [%s]", this.address, this.parameters));
    }


    private void readyConnection()
            throws IOException {
        // openConnection does not contact the server yet, so the settings below still apply to the
        // request.
        conn = (HttpURLConnection) new URL(address).openConnection();
        if (conn == null) {
            throw new IOException("conn is null");
        }

        conn.setUseCaches(false);
        conn.setConnectTimeout(IWebtoonConstants.TIMEOUT_MILLISECOND);
        conn.setReadTimeout(IWebtoonConstants.TIMEOUT_MILLISECOND);
    }


    public String doConnection()
            throws IOException {
        timeWatch = System.currentTimeMillis();
        String result = null;

        readyConnection();

        try {
            result = (isPostMethod) ? postMethod() : getMethod();

            // endConnection runs here and again in finally, so it must tolerate a second call;
            // closing already closed streams is harmless and its IOException is swallowed.
            endConnection();

        } catch (IOException e) {
            IWebtoonLog.e(TAG, e);
            // Logged first, then rethrown wrapped so the caller still gets an IOException carrying
            // the original cause.
            throw new IOException(e);

        } finally {
            endConnection();
        }

        // getResponseData ends every line with "\n", so a body of "{}" arrives as "{}\n" and
        // becomes null here, as do empty bodies and a non-200 GET.
        if (!StringUtils.isNotEmptyString(result)) {
            result = null;
        }

        return result;
    }


    private String getMethod()
            throws IOException {
        String result = null;

        // Only 200 is read. Any other status returns null; the String-tag overload of
        // IWebtoonLog.e used below writes nothing.
        int responseCode = conn.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            result = getResponseData();

        } else {
            IWebtoonLog.e(TAG, "server response code error : " + conn.getResponseCode());
        }

        return result;
    }

    private String postMethod()
            throws IOException {
        String result;

        // POST checks no status code; HttpURLConnection.getInputStream throws IOException for
        // error statuses, so failures surface as exceptions rather than null.
        this.conn.setDoOutput(true);
        this.conn.setRequestMethod("POST");

        doPostMethodOutputStream();
        result = getResponseData();

        return result;
    }

    private void doPostMethodOutputStream()
            throws IOException {
        // The writer uses the platform default charset. It stays in osw so that endConnection can
        // close it.
        this.osw = new OutputStreamWriter(this.conn.getOutputStream());
        this.osw.write(this.parameters);
        this.osw.flush();
    }

    private String getResponseData()
            throws IOException {

        StringBuffer sb = new StringBuffer();
        // The body is decoded as UTF-8 whatever charset the response declares.
        this.br = new BufferedReader(new InputStreamReader(this.conn.getInputStream(), "UTF-8"));

        String result = null;
        for (String line = this.br.readLine(); (line != null); line = this.br.readLine()) {
            // readLine strips line terminators, so "\n" is re-added; a body "ok" becomes "ok\n".
            sb.append(line + "\n");
        }

        IWebtoonLog.i(TAG, "RESPONSE [" + (System.currentTimeMillis() - timeWatch) + "ms] ) " + this.address + " : " + sb.toString());
        result = sb.toString();

        return result;
    }

    /**
     * Close errors are ignored so that cleanup in finally never replaces the result or the real
     * exception.
     */
    private void endConnection() {
        //self finalize
        try {
            if (this.br != null) {
                this.br.close();
            }

            if (this.osw != null) {
                this.osw.close();
            }

            if (this.conn != null) {
                this.conn.disconnect();
            }

        } catch (IOException e) {
        }
    }
}
