package com.telredex.app.pts.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.telredex.app.pts.a.R;

/**
 * Shown instead of the app when the account server blocks this account ("blockLevel" 2): the
 * notice and a button that closes the app.
 */
public class BlockActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_block);

		findViewById(R.id.block_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
