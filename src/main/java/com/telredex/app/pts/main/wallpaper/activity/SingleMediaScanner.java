/*
 * Connects to the media scanner on construction, scans the one file once connected, and
 * disconnects when that scan completes, so each instance serves a single file.
 */
package com.telredex.app.pts.main.wallpaper.activity;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Adds one saved file to the media store, so that the gallery shows it.
 */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	private final MediaScannerConnection mConnection;
	private final File mFile;

	public SingleMediaScanner(Context context, File file) {
		mFile = file;
		// The application context keeps the connection from holding on to a caller's activity.
		mConnection = new MediaScannerConnection(context.getApplicationContext(), this);
		mConnection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		// A null MIME type lets the scanner infer the type from the file extension.
		mConnection.scanFile(mFile.getAbsolutePath(), null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		mConnection.disconnect();
	}
}
