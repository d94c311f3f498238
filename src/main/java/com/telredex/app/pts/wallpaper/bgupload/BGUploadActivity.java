package com.telredex.app.pts.wallpaper.bgupload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.telredex.app.backgroundbulider.BackgroundActivity;
import com.telredex.app.pts.a.R;

import java.io.File;

/**
 * My own background (NegaMakeBG's upload button): a picture picked from the gallery becomes the
 * base image of the background maker, where it is edited and saved like any other background.
 */
public class BGUploadActivity extends Activity {
	private static final int REQUEST_GALLERY = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent intent = new Intent(this, GallerySelectActivity.class);
			intent.putExtra("title", getString(R.string.bgupload_image_add));
			startActivityForResult(intent, REQUEST_GALLERY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getStringExtra("FILE_NAME") != null) {
			Intent intent = new Intent(this, BackgroundActivity.class);
			intent.putExtra("IMG_URL", Uri.fromFile(new File(data.getStringExtra("FILE_NAME"))).toString());
			startActivity(intent);
		}
		finish();
	}
}
