/*
 * Shows a wallpaper theme's image in a full-mode crop view and, on a button press, sets the
 * cropped bitmap as the device wallpaper, then opens the done screen. The image URL is rebuilt
 * with an encoded file name before it is loaded. Theme details come either from the intent or from
 * a loader started in onCreate. onLoadFinished stores them in mThemeDetailInfo, which the button
 * reads, so a tap before the details arrive sets the wallpaper but skips the done screen.
 */
package com.telredex.app.pts.main.wallpaper.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.user.ProfileCropView;
import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.packet.pts.Result;
import com.telredex.packet.pts.ThemeItem;

import org.apache.commons.io.FilenameUtils;

import java.net.URLEncoder;

/**
 * Crops a wallpaper theme's image ("THEME_ITEM") to the screen and sets it as the wallpaper, then
 * shows WallPaperDoneActivity with the theme's details ("THEME_DEATIL_ITEM", loaded with
 * CommonLoader 712 when the opener did not send them).
 */
public class WallPaperCropActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Object> {
	private static final int LOADER_DETAIL = 712;

	private ProfileCropView mCropView;
	private ThemeItem mThemeItem;
	private Result.ThemeDetailInfo mThemeDetailInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper_crop);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitleName(getString(R.string.wallpaper));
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

		mCropView = (ProfileCropView) findViewById(R.id.wallpaper_crop_image);
		mCropView.setWallpaperMode(true);
		mCropView.setEditMode(ProfileCropView.MODE_FULL);
		mThemeItem = (ThemeItem) getIntent().getSerializableExtra("THEME_ITEM");
		mThemeDetailInfo = (Result.ThemeDetailInfo) getIntent().getSerializableExtra("THEME_DEATIL_ITEM");
		// Without a theme there is nothing to show, so the screen closes before any loading
		// starts.
		if (mThemeItem == null) {
			finish();
			return;
		}
		loadImage();
		// The details are fetched only when the opener did not pass them.
		if (mThemeDetailInfo == null) {
			Bundle args = new Bundle();
			args.putSerializable("THEME_ITEM", mThemeItem);
			getSupportLoaderManager().initLoader(LOADER_DETAIL, args, this);
		}

		findViewById(R.id.wallpaper_crop_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bitmap = mCropView.getCropImage();
				// There is no cropped image yet, for example while the image has not loaded, so
				// the tap does nothing.
				if (bitmap == null) {
					return;
				}
				BitmapHelper.setWallPaper(WallPaperCropActivity.this, bitmap);
				Toast.makeText(WallPaperCropActivity.this, R.string.wallpaper_set, Toast.LENGTH_SHORT).show();
				if (mThemeDetailInfo != null) {
					Intent intent = new Intent(WallPaperCropActivity.this, WallPaperDoneActivity.class);
					intent.putExtra("THEME_DEATIL_ITEM", mThemeDetailInfo);
					startActivity(intent);
				}
				finish();
			}
		});
	}

	private void loadImage() {
		String url;
		try {
			// Only the file name part is encoded. URLEncoder writes spaces as "+", which are
			// turned into "%20" for a URL path, so ".../img/my theme.jpg" becomes
			// ".../img/my%20theme.jpg".
			url = FilenameUtils.getFullPath(mThemeItem.image1Url)
					+ URLEncoder.encode(FilenameUtils.getName(mThemeItem.image1Url), "utf-8").replace("+", "%20");
		} catch (Exception e) {
			e.printStackTrace();
			// If encoding fails, the image is not loaded and the crop view stays empty.
			return;
		}
		ImageManager3.getInstance(this).loadImage(url, true, new ImageManager3.OnloadImageCompleteListener() {
			@Override
			public void onLoadImageComplete(Bitmap bm) {
				// A failed download (null bitmap) leaves the crop view empty.
				if (bm != null) {
					mCropView.setImageBitmap(bm);
					addRecycleView(mCropView);
				}
			}
		});
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// The theme is read back from the args built in onCreate; the loader id is fixed whatever
		// id is passed, as this is the only loader here.
		return new CommonLoader(this, LOADER_DETAIL, (ThemeItem) args.getSerializable("THEME_ITEM"), mThemeItem.serverType);
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		// A result of any other type leaves the details null, so the done screen is skipped.
		if (data instanceof Result.ThemeDetailInfo) {
			mThemeDetailInfo = (Result.ThemeDetailInfo) data;
		}
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}
}
