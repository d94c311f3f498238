/*
 * Each link button opens its server URL in whatever app handles ACTION_VIEW, while the back button
 * and any other click finish the screen.
 */
package com.telredex.app.pts.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.network.ServerList;

/**
 * "Get close to PTS" from the settings: links to the shop's home page, blog and story channel.
 */
public class GetClosePtsActivity extends Activity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_close_pts);

		findViewById(R.id.get_close_page).setOnClickListener(this);
		findViewById(R.id.get_close_blog).setOnClickListener(this);
		findViewById(R.id.get_close_story).setOnClickListener(this);
		findViewById(R.id.get_close_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String url = null;
		if (v.getId() == R.id.get_close_page) {
			url = ServerList.URL_PTS_PAGE;
		} else if (v.getId() == R.id.get_close_blog) {
			url = ServerList.URL_PTS_BLOG;
		} else if (v.getId() == R.id.get_close_story) {
			url = ServerList.URL_PTS_KS;
		}

		// A view without a URL, here the back button, closes the screen.
		if (url == null) {
			finish();
			return;
		}
		// When no app can view the URL, startActivity throws, and the error is only logged.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
