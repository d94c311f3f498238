/*
 * Opens a chooser for the system image picker and copies the picked image into one fixed cache
 * file. It checks the image's size by decoding only its bounds, then returns the file's path.
 * Every path through onActivityResult sets a result and finishes, so the caller always gets an
 * answer.
 */
package com.telredex.app.pts.wallpaper.bgupload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.telredex.app.pts.a.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image from the gallery ("title" names the choice, "min_size" the smallest side in
 * pixels it may have) and returns a copy of it as "FILE_NAME".
 */
public class GallerySelectActivity extends Activity {
	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity skips this step, so the picker is not launched a second time.
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(Intent.createChooser(pick, getIntent().getStringExtra("title")), REQUEST_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri = data == null ? null : data.getData();
		if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || uri == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Each pick overwrites the same file, so a caller must use the returned path before the
		// next pick.
		File file = new File(getCacheDir(), "gallery_select.img");
		try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// inJustDecodeBounds reads only the width and height, without allocating the bitmap. A
		// file that is not a decodable image leaves outWidth at -1 and is refused.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		// Without "min_size" the minimum is 0, so any decodable image passes. With 720, a 1080x640
		// image is refused, since its shorter side is 640.
		int minSize = getIntent().getIntExtra("min_size", 0);
		if (bounds.outWidth <= 0 || Math.min(bounds.outWidth, bounds.outHeight) < minSize) {
			Toast.makeText(this, R.string.store_image_too_small, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("FILE_NAME", file.getPath()));
		}
		finish();
	}
}
