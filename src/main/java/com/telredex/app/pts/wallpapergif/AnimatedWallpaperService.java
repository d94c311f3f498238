package com.telredex.app.pts.wallpapergif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.File;

/**
 * The live wallpaper that plays the GIF the GIF detail screen handed to it (getGifFile).
 */
public class AnimatedWallpaperService extends WallpaperService {
	private static final long FRAME_MS = 40;

	public static File getGifFile(Context context) {
		return new File(context.getFilesDir(), "live_wallpaper.gif");
	}

	@Override
	public Engine onCreateEngine() {
		return new GifEngine();
	}

	private class GifEngine extends Engine {
		private final Handler mHandler = new Handler(Looper.getMainLooper());
		private final Runnable mDraw = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};
		private Movie mMovie;
		private long mStart;
		private boolean mVisible;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			File file = getGifFile(AnimatedWallpaperService.this);
			mMovie = file.exists() ? Movie.decodeFile(file.getPath()) : null;
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			mHandler.removeCallbacks(mDraw);
			if (visible) {
				draw();
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mHandler.removeCallbacks(mDraw);
		}

		private void draw() {
			if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
				return;
			}
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				long now = SystemClock.uptimeMillis();
				if (mStart == 0) {
					mStart = now;
				}
				int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
				mMovie.setTime((int) ((now - mStart) % duration));
				canvas.drawColor(0xFF000000);
				GifMovieView.drawMovie(canvas, mMovie, canvas.getWidth(), canvas.getHeight(), true);
				holder.unlockCanvasAndPost(canvas);
			}
			if (mVisible) {
				mHandler.postDelayed(mDraw, FRAME_MS);
			}
		}
	}
}
