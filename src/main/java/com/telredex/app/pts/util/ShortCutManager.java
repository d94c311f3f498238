package com.telredex.app.pts.util;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Icon helpers. saveToGallery copies a downloaded icon set (a folder, or one image) to
 * Pictures/PTS and lets the media scanner see each copy.
 */
public class ShortCutManager {

	public static void saveToGallery(Activity activity, String path) {
		File source = new File(path);
		File[] files = source.isDirectory() ? source.listFiles() : new File[]{source};
		if (files == null) return;
		File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PTS");
		target.mkdirs();
		for (File f : files) {
			if (!f.isFile()) continue;
			File copy = new File(target, f.getName());
			try (InputStream in = new FileInputStream(f); OutputStream out = new FileOutputStream(copy)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			MediaScanner.scan(activity, copy.getAbsolutePath(), "image/png");
		}
	}
}
