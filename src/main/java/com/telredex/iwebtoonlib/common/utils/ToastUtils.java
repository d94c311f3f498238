/*
 * Shows toasts while suppressing repeats of the same message within 3 seconds. Every overload uses
 * a SharedPreferences file named "taost" as a store of last-shown times: the key is the resource
 * id as text or the message itself, and the value is currentTimeMillis as a string. A toast is
 * shown when its key is absent or more than 3000 ms old, and then the new time is saved with
 * commit, which writes synchronously. Because the file persists, the throttle also holds across
 * process restarts. The Toast overloads show a toast the caller built and do nothing when it is
 * null.
 */
package com.telredex.iwebtoonlib.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class ToastUtils {
    private static final String TAG = ToastUtils.class.getSimpleName();

    public static void ToastShow(Context context, int resId) {
        SharedPreferences taostSp = context.getSharedPreferences("taost", context.MODE_PRIVATE);
        SharedPreferences.Editor taostSpEdit = taostSp.edit();

        long currTime = System.currentTimeMillis();

        if (taostSp.contains(resId + "")) {
            // Example: a stored 10000 and now at 12500 gives 2500, so the toast is skipped; at
            // 13001 it shows. A gap of exactly 3000 is still skipped.
            if ((currTime - Long.parseLong(taostSp.getString(resId + "", "0"))) > 3000) {
                // Errors from the resource lookup or from show are only logged, and the time is
                // stored anyway, so a failed attempt still holds off retries for 3 seconds.
                try{
                    Toast.makeText(context, context.getResources().getString(resId), Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    IWebtoonLog.e(TAG, e);
                }
                taostSpEdit.putString(resId + "", currTime + "");
                taostSpEdit.commit();
            }
        } else {
            try{
                Toast.makeText(context, context.getResources().getString(resId), Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                IWebtoonLog.e(TAG, e);
            }
            taostSpEdit.putString(resId + "", currTime + "");
            taostSpEdit.commit();
        }
    }

    /**
     * The message text itself is the key, so identical strings share one timer, and each distinct
     * message adds a key that nothing here removes.
     */
    public static void ToastShow(Context context, String messege) {
        SharedPreferences taostSp = context.getSharedPreferences("taost", context.MODE_PRIVATE);
        SharedPreferences.Editor taostSpEdit = taostSp.edit();

        long currTime = System.currentTimeMillis();

        if (taostSp.contains(messege)) {
            if ((currTime - Long.parseLong(taostSp.getString(messege, "0"))) > 3000) {
                // Unlike the resource-id overload, there is no try/catch here, so exceptions from
                // Toast reach the caller.
                Toast.makeText(context, messege, Toast.LENGTH_SHORT).show();
                taostSpEdit.putString(messege, currTime + "");
                taostSpEdit.commit();
            }
        } else {
            Toast.makeText(context, messege, Toast.LENGTH_SHORT).show();
            taostSpEdit.putString(messege, currTime + "");
            taostSpEdit.commit();
        }
    }

    /**
     * resId serves only as the throttle key, and the toast passed in is shown as is. Ids and
     * messages share one file, so resId 123 and the message "123" share a timer.
     */
    public static void ToastShow(Context context, Toast toast, int resId) {
        if (toast != null) {
            SharedPreferences taostSp = context.getSharedPreferences("taost", context.MODE_PRIVATE);
            SharedPreferences.Editor taostSpEdit = taostSp.edit();

            long currTime = System.currentTimeMillis();

            if (taostSp.contains(resId + "")) {
                if ((currTime - Long.parseLong(taostSp.getString(resId + "", "0"))) > 3000) {
                    if (toast != null) toast.show();
                    taostSpEdit.putString(resId + "", currTime + "");
                    taostSpEdit.commit();
                }
            } else {
                if (toast != null) toast.show();
                taostSpEdit.putString(resId + "", currTime + "");
                taostSpEdit.commit();
            }
        }
    }

    /**
     * Throttles by the message text but shows the given toast, which may display different text.
     */
    public static void ToastShow(Context context, Toast toast, String messege) {
        if (toast != null) {
            SharedPreferences taostSp = context.getSharedPreferences("taost", context.MODE_PRIVATE);
            SharedPreferences.Editor taostSpEdit = taostSp.edit();

            long currTime = System.currentTimeMillis();

            if (taostSp.contains(messege)) {
                if ((currTime - Long.parseLong(taostSp.getString(messege, "0"))) > 3000) {
                    if (toast != null) toast.show();
                    taostSpEdit.putString(messege, currTime + "");
                    taostSpEdit.commit();
                }
            } else {
                if (toast != null) toast.show();
                taostSpEdit.putString(messege, currTime + "");
                taostSpEdit.commit();
            }
        }
    }
}
