package com.telredex.app.pts.wallpapergif;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * A GIF wallpaper ("url_image") over the whole screen; a tap closes it.
 */
public class GifFullScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GifMovieView view = new GifMovieView(this);
		view.setBackgroundColor(0xFF000000);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(view);
		String url = getIntent().getStringExtra("url_image");
		if (url != null) {
			view.setMoveURlPic(url);
		}
	}
}
