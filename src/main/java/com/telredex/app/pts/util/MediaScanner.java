/*
 * Hands one saved file to the platform media scanner so the gallery lists it; there is no
 * completion callback.
 */
package com.telredex.app.pts.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the gallery about a saved image.
 */
public class MediaScanner {

    public static void scan(Context context, String path, String mimeType) {
        // A null mimeType passes a null array, which lets the scanner infer the type from the
        // file's extension.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path},
                mimeType == null ? null : new String[]{mimeType}, null);
    }
}
