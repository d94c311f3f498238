package com.telredex.app.pts.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the pictures of an icon pack (".ic" files: icons, previews, the pack's background).
 * An ".ic" file holds the picture's bytes with every byte inverted (xor 0xFF); the same step
 * turns them back, so the one method serves both ways.
 */
public class FileCoder {

	public static Bitmap crypt(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
		} finally {
			in.close();
		}
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) ~data[i];
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			throw new IOException("not an icon pack picture: " + file);
		}
		return bitmap;
	}
}
