package com.telredex.app.pts.main.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.telredex.app.pts.a.R;

/**
 * The intro of the Play zone's built-in games: a start button that opens the game selection
 * (GameSelectActivity, whose games lead back to it) and a ranking button (GameRakingActivity).
 */
public class CommonIntroActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_intro);
		findViewById(R.id.intro_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CommonIntroActivity.this, GameSelectActivity.class));
				finish();
			}
		});
		findViewById(R.id.intro_ranking).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CommonIntroActivity.this, GameRakingActivity.class));
			}
		});
	}
}
