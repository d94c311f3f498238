package com.telredex.app.pts.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telredex.app.pts.a.R;

/**
 * Shown instead of the app while the server is under maintenance: the period from the health
 * check ("startDate", "endDate") and a button that closes the app.
 */
public class ServerCheckActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_check);

		String startDate = getIntent().getStringExtra("startDate");
		String endDate = getIntent().getStringExtra("endDate");
		((TextView) findViewById(R.id.server_check_period)).setText(getString(R.string.shell_server_check_period, startDate, endDate));

		findViewById(R.id.server_check_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
