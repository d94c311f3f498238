/*
 * Plays a downloaded video file as a muted, looping live wallpaper on each engine's surface.
 * getVideoFile builds the file path from a stored name and the public Downloads folder.
 * setToWallPaper sends a broadcast limited to this package, and the receiver of every live engine
 * picks it up. Each engine owns at most one MediaPlayer. Visibility changes pause it, resume it or
 * build one through play, and surface destruction, engine destruction and a video change while
 * hidden release it.
 */
package com.telredex.app.pts.wallpapergif;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.File;

/**
 * The live wallpaper that loops the video TickTokActivity downloaded: the file named by the
 * "FileName" setting of "AnimatedWallpaperSettings" in the public Downloads folder, without sound.
 */
public class VideoLiveWallpaper extends WallpaperService {
	private static final String ACTION_VIDEO_CHANGED = "com.telredex.app.pts.wallpapergif.VIDEO_CHANGED";

	/**
	 * Returns null when no name has been stored, so callers must handle null; a returned File may
	 * point to nothing yet.
	 */
	public static File getVideoFile(Context context) {
		String name = context.getSharedPreferences("AnimatedWallpaperSettings", Context.MODE_PRIVATE).getString("FileName", null);
		return name == null ? null : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
	}

	/**
	 * The downloaded video becomes the wallpaper's: a running wallpaper of this kind switches to it
	 * at once, a new one starts with it.
	 */
	public static void setToWallPaper(Activity activity) {
		// setPackage restricts delivery to this app, which matches the not-exported receiver
		// registered on newer systems.
		activity.sendBroadcast(new Intent(ACTION_VIDEO_CHANGED).setPackage(activity.getPackageName()));
	}

	@Override
	public Engine onCreateEngine() {
		return new VideoEngine();
	}

	private class VideoEngine extends Engine {
		private MediaPlayer mPlayer;
		/**
		 * While visible, the new file starts at once; while hidden, the old player is dropped so
		 * the next visibility change builds a fresh one from the new file through play.
		 */
		private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (isVisible()) {
					play();
				} else {
					release();
				}
			}
		};

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			IntentFilter filter = new IntentFilter(ACTION_VIDEO_CHANGED);
			// RECEIVER_NOT_EXPORTED, available from Android 13, makes the receiver accept only
			// broadcasts from this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mReceiver, filter);
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Hiding pauses rather than releases, so the video resumes where it stopped without
			// being prepared again.
			if (!visible) {
				if (mPlayer != null) {
					mPlayer.pause();
				}
			} else if (mPlayer != null) {
				mPlayer.start();
			} else {
				play();
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			release();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Pairs with the registration in onCreate, and the player is released too so no
			// MediaPlayer outlives the engine.
			unregisterReceiver(mReceiver);
			release();
		}

		/** Starts the current video file on the wallpaper's surface, looping. */
		private void play() {
			// Releasing first keeps one player per engine even when play runs several times.
			release();
			File file = getVideoFile(VideoLiveWallpaper.this);
			// A missing file leaves the engine with no player; the next time it becomes visible,
			// play tries again.
			if (file == null || !file.exists()) {
				return;
			}
			MediaPlayer player = new MediaPlayer();
			try {
				player.setSurface(getSurfaceHolder().getSurface());
				player.setDataSource(file.getPath());
				player.setLooping(true);
				player.setVolume(0f, 0f);
				// prepare is synchronous and blocks the calling thread until the data source is
				// ready, so start follows only a completed prepare.
				player.prepare();
				player.start();
				// Assigned only after start succeeds, so on any failure mPlayer stays null and the
				// half-built player is released in the catch.
				mPlayer = player;
			} catch (Exception e) {
				e.printStackTrace();
				player.release();
			}
		}

		private void release() {
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		}
	}
}
