/*
 * Opens a URL with ACTION_VIEW in whatever app handles it; when no app can, a toast appears
 * instead of a crash.
 */
package com.telredex.app.pts.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.telredex.app.pts.a.R;

/**
 * Opens a link (web page, market or app link) in the app that handles it.
 */
public class BrowserUtil {

    public static void openBrowser(Context context, String url) {
        if (url == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context, such as a service or the application,
        // needs a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.not_found_processable_activity, Toast.LENGTH_SHORT).show();
        }
    }
}
