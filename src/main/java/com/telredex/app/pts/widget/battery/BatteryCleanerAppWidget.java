/*
 * Plays a one-shot frame animation from the saved cleaner or battery theme while a CleanAppLoader
 * frees memory, then fades out and finishes. onCreate reads a numeric type from the intent data,
 * builds the animation, starts the shimmer text and starts loader 701. onLoadFinished records used
 * memory after the loader runs and, on success, schedules onFinish once the animation's total
 * duration has passed. onDestroy compares used memory before and after to choose a toast, releases
 * frames and bitmaps, and asks the cleaner widget provider to refresh its theme.
 */
package com.telredex.app.pts.widget.battery;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.telredex.app.pts.a.IntroActivity;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.util.MemoryHelper;
import com.telredex.app.pts.util.RecycleUtils;
import com.telredex.app.pts.viewhelper.shimmer.Shimmer;
import com.telredex.app.pts.viewhelper.shimmer.ShimmerTextView;
import com.telredex.app.pts.widget.battery.data.SavePref;
import com.telredex.app.pts.widget.cleaner.CleanerThemeManager;
import com.telredex.app.pts.widget.cleaner.CleanerWidgetProvider;
import com.telredex.app.pts.widget.cleaner.data.CleanAppLoader;

public class BatteryCleanerAppWidget extends BaseActivity implements LoaderManager.LoaderCallbacks<Object> {

    /**
     * Deep link handed to IntroActivity under the extra "uri" when the launch type is 3, instead
     * of running the cleaner.
     */
    public static final String URL_MOVE_BATTERY_THEME = "pts://theme?serverType=pts_cleaner&tabPosition=1";

	/**
	 * Passed to requestLoader as its skip flag; it is still false when onCreate calls
	 * requestLoader, so that call starts loader 701, and onLoadFinished sets it back to false.
	 */
	private boolean isMemory = false;
	private AnimationDrawable animDraw;
	private Drawable[] animFrameDraw;
	private LinearLayout.LayoutParams lp;
	private BitmapDrawable[] bitdraw;
	/**
	 * Duration in milliseconds given to every animation frame.
	 */
	private final int DURATE = 100;
	/**
	 * Sum of all frame durations, e.g. 20 frames give 2000 ms; onLoadFinished waits this long
	 * before onFinish so the one-shot animation can play out.
	 */
	private int durate_count = 0;
	/**
	 * Used memory, total minus available, measured in onCreate and in onLoadFinished; afterMemory
	 * stays 0 if the loader never delivers a result, which onDestroy treats as nothing freed.
	 */
	private long beforeMemory, afterMemory; // 해제전 메모리, 후 메모리

	private DisplayMetrics mDisplayMetrics;
	private float mWidth;
	private float mHeight;

    private Shimmer shimmer;
    private ShimmerTextView textView;

	private ImageView mImageView;  // 비트맵이 그려질 image 뷰
	/**
	 * Launch type parsed from the intent data: 3 redirects to IntroActivity, 0 uses the cleaner
	 * theme frames, and any other value uses the battery theme frames.
	 */
	int type;
    String strName = null;
    private BatteryThemeManager batteryThemeManager;
	private CleanerThemeManager cleanerThemeManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Looks up the platform boolean by name; an id of 0 means the resource does not exist, so
		// the translucent flags are set only where the device enables translucent decor.
		int id = getResources().getIdentifier("config_enableTranslucentDecor", "bool", "android");
		if (id != 0 && getResources().getBoolean(id)) {
			Window w = getWindow();
			w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// add this to paint app content under system decor
			w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.setBackgroundDrawableResource(R.color.Transparent);
		}
		setContentView(R.layout.widget_battery_cleaner_layout);

        // The intent data must be a plain integer string, or parseInt throws.
        type = Integer.parseInt(getIntent().getData().toString());
		if (type == 3){
			Intent intent = new Intent(this, IntroActivity.class);
			intent.putExtra("uri", URL_MOVE_BATTERY_THEME);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}

        // Used memory before cleaning, compared against afterMemory in onDestroy.
        beforeMemory = MemoryHelper.getTotalMemorySize() - MemoryHelper.getAvailableMemorySize(this);

        animDraw = new AnimationDrawable();
		getAnimationResource();
		textView = (ShimmerTextView) findViewById(R.id.appwidget_text);

		// Shimmer runs only above API 11; on older versions the text is hidden instead.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            shimmer = new Shimmer();
            shimmer.start(textView);
        } else {
		    textView.setVisibility(View.GONE);
        }
	    // isMemory is false here, so this starts loader 701, which onCreateLoader backs with a
	    // CleanAppLoader.
	    requestLoader(isMemory, 701, null);
	}

	/**
	 * Builds the frame animation from the saved theme, sizes the image view as a square and starts
	 * the animation once. Any exception, such as a missing preference or frame list, is printed
	 * and leaves the view without a started animation.
	 */
	public void getAnimationResource() {
    	try {
			if(type == 0){
				animFrameDraw = new BitmapDrawable[(int) (Integer) SavePref.load(this, "key_int_cleaner_frame_count")];

				strName = (String) SavePref.load(this, "key_str_cleaner_path");
				cleanerThemeManager = new CleanerThemeManager(this);
				// The array sized from the saved frame count is replaced by whatever
				// getFrameImages returns, so the length of that result sets the frame count.
				animFrameDraw = cleanerThemeManager.getFrameImages(strName);
				if (animFrameDraw != null)
					bitdraw = new BitmapDrawable[animFrameDraw.length];
			}else{
				animFrameDraw = new BitmapDrawable[(int) (Integer) SavePref.load(this, "key_int_theme_count")];

				strName = (String) SavePref.load(this, "key_str_widget_path");
				batteryThemeManager = new BatteryThemeManager(this, strName);
				animFrameDraw = batteryThemeManager.getFrameImages(strName);
				if (animFrameDraw != null)
					bitdraw = new BitmapDrawable[animFrameDraw.length];

			}

			for (int i = 0; i < animFrameDraw.length; i++) {
				// Each frame must be a BitmapDrawable; bitdraw keeps them so onDestroy can recycle
				// their bitmaps.
				bitdraw[i] = (BitmapDrawable) animFrameDraw[i];
				animDraw.addFrame(bitdraw[i], DURATE);
				durate_count += DURATE;
			}
			mImageView = (ImageView) findViewById(R.id.image_view_anim);
			mDisplayMetrics = getResources().getDisplayMetrics();
			// The view is a square two thirds of the screen width, e.g. a 1080 px wide screen
			// gives 720 x 720.
			mWidth = (float) mDisplayMetrics.widthPixels / (float)1.5;
			mHeight = mWidth;
			lp = new LinearLayout.LayoutParams((int)mWidth, (int)mHeight);
			mImageView.setLayoutParams(lp);
			mImageView.setBackgroundDrawable(animDraw);

    		// One-shot playback stops on the last frame instead of looping.
    		animDraw.setOneShot(true);
            animDraw.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Request loading data
	 *
	 * @param opt
	 *            If true, the loader is not started.
	 * @param api
	 *            Loader id passed to the LoaderManager.
	 */
	public void requestLoader(boolean opt, int api, Bundle args) {
		if (opt == true) {
			return;
		}
		getSupportLoaderManager().initLoader(api, args, this);
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		return new CleanAppLoader(BatteryCleanerAppWidget.this, id);
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object object) {
		try {
			// The loader is destroyed first so this result is handled once and the loader does not
			// deliver again.
			getSupportLoaderManager().destroyLoader(loader.getId());
		} catch (Exception e) {
			// Ignore...
		}
		if (object == null) {
			return;
		}

		if (loader.getId() == 701) {
			int reqResult = (Integer) object;
			// 애니메이션 END후 finish를 시킨다.
			if (reqResult == CleanAppLoader.REQ_SUCCESS) {
				// Waits durate_count ms so the fade in onFinish starts after the animation has
				// shown every frame; results other than REQ_SUCCESS leave the activity open.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						onFinish();
					}
				}, durate_count);
			}
			// Measured for any non-null result, success or not, so onDestroy can report the freed
			// memory.
			afterMemory = MemoryHelper.getTotalMemorySize() - MemoryHelper.getAvailableMemorySize(this);
			isMemory = false;
		}
	}
	/**
	 * Fades out the image and text, then marks them invisible so they stay hidden after the fade,
	 * and finishes the activity 500 ms later.
	 */
	public void onFinish() {
		try {
			if (mImageView != null && textView != null) {
				Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
				mImageView.startAnimation(fadeOut);
				textView.startAnimation(fadeOut);

			    mImageView.setVisibility(View.INVISIBLE);
			    textView.setVisibility(View.INVISIBLE);
			}

		} catch (Exception ignore) {
		}

		new Handler().postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, 500);
	}

	@Override
	public void onLoaderReset(Loader<Object> arg0) {

	}

	@Override
	protected void onDestroy() {
		if (type != 3) {
			// Freed memory is the drop in used memory, e.g. 1500 MB before and 1200 MB after gives
			// 300 MB; while afterMemory is still 0 the result is 0 and the no-memory toast is
			// shown.
			long deleteMemory = afterMemory > 0 ? beforeMemory - afterMemory : 0;

			if (deleteMemory > 0) {
				// The value from formatSizeTest is scaled by 0.03 and truncated, e.g. 200 gives 6;
				// a result of 0 or less falls back to the no-memory toast.
				int savePower = (int) (MemoryHelper.formatSizeTest(deleteMemory) * 0.03);

				if (savePower <= 0) {
					Toast.makeText(this, this.getResources().getString(R.string.no_memory), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, this.getResources().getString(R.string.memory_toast_text_02, MemoryHelper.formatSize(deleteMemory), String.valueOf(savePower)), Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(this, this.getResources().getString(R.string.no_memory), Toast.LENGTH_SHORT).show();
			}

			if (shimmer != null) {
                shimmer.cancel();
            }

            // Recycling Code
	        try {
				// Stops and detaches the animation before its frame bitmaps are recycled below.
				if (animDraw != null) {
					animDraw.stop();
					animDraw.setCallback(null);
					animDraw.selectDrawable(0);
				}
			} catch (Exception ignore) {}

	        if (animFrameDraw != null) {
	        	for (Drawable d : animFrameDraw) {
	        		try {
	        			d.setCallback(null);
	        		} catch (Exception ignore) {}
	        	}
	        }

	        if (bitdraw != null) {
	        	for (BitmapDrawable d : bitdraw) {
	        		try {
	        			// Recycles each frame bitmap; a failure on one frame is printed and the
	        			// loop moves on to the next.
	        			d.getBitmap().recycle();
	        			d.setCallback(null);
	        		} catch (Exception ex) {
	        			ex.printStackTrace();
	        		}
	        	}
	        }

	        if (mImageView != null) {
	        	RecycleUtils.recursiveRecycle(mImageView);
	        }

	        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
	        System.gc();

		}

		// Posted for every launch type, including 3, so the widget theme refresh runs after the
		// activity is destroyed.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// update widget theme
				CleanerWidgetProvider.requestUpdateTheme(BatteryCleanerAppWidget.this);
			}
		}, 500);
		super.onDestroy();
	}
}
