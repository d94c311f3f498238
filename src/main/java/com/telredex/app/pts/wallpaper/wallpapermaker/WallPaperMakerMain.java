package com.telredex.app.pts.wallpaper.wallpapermaker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.app.pts.util.MediaScanner;

import java.io.File;

/**
 * The phrase wallpaper maker: the cropped image ("imagePath", from WallPaperMakeCropActivity)
 * with a phrase written across its middle, saved to the pictures folder and set as the wallpaper.
 */
public class WallPaperMakerMain extends BaseActivity {
	private Bitmap mImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper_maker_main);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitleName(getString(R.string.bg_makered));
		titleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
			@Override
			public void onLeftAction() {
				onBackPressed();
			}

			@Override
			public void onRightAction() {
			}
		});
		((FrameLayout) findViewById(R.id.title_layout)).addView(titleBar);

		String path = getIntent().getStringExtra("imagePath");
		mImage = path == null ? null : BitmapFactory.decodeFile(path);
		if (mImage == null) {
			finish();
			return;
		}
		final ImageView preview = (ImageView) findViewById(R.id.wallpaper_maker_preview);
		final EditText phrase = (EditText) findViewById(R.id.wallpaper_maker_phrase);
		preview.setImageBitmap(mImage);
		findViewById(R.id.wallpaper_maker_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap result = drawPhrase(mImage, phrase.getText().toString());
				preview.setImageBitmap(result);
				File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PTS");
				dir.mkdirs();
				File file = new File(dir, "phrase_" + System.currentTimeMillis() + ".png");
				BitmapHelper.saveToFilePath(file.getPath(), result);
				MediaScanner.scan(WallPaperMakerMain.this, file.getPath(), null);
				BitmapHelper.setWallPaper(WallPaperMakerMain.this, result);
				Toast.makeText(WallPaperMakerMain.this, R.string.wallpaper_set, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	/** A copy of the image with the phrase centred on it, one line per line of the phrase. */
	static Bitmap drawPhrase(Bitmap image, String phrase) {
		Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(result.getWidth() / 12f);
		paint.setShadowLayer(4f, 0f, 0f, Color.BLACK);
		String[] lines = phrase.split("\n");
		float lineHeight = paint.getFontSpacing();
		float y = (result.getHeight() - lineHeight * lines.length) / 2f - paint.ascent();
		for (String line : lines) {
			canvas.drawText(line, result.getWidth() / 2f, y, paint);
			y += lineHeight;
		}
		return result;
	}
}
