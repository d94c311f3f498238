/*
 * run is meant for a worker thread: it fetches every image URL and encodes them, and only the
 * failure toast or the share goes back to the UI thread. encode feeds the AVC encoder through its
 * input Surface, drawing each decoded image stretched over the whole frame on black once per
 * frame, and calls drain after each frame to move output into a MediaMuxer writing share_theme.mp4
 * in the cache folder. share then offers that file through the FileProvider, with the link in the
 * clipboard and as text.
 */
package com.telredex.app.pts.bitmap2video;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.view.Surface;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.ShareApps;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Makes an H.264 video (MP4) of the theme's preview images, each shown for a few seconds, and
 * hands it with the share link to Instagram (the share target of event 907).
 */
public class CreateRunnable implements Runnable {

	private static final String INSTAGRAM = "com.instagram.android";

	private final Activity mActivity;
	private final AvcEncoderConfig mConfig;
	private final ArrayList<String> mImageUrls;
	private final String mShareUrl;
	/**
	 * Counts muxed samples; each sample's timestamp is derived from it, so encode resets it to
	 * zero.
	 */
	private long mFrames;

	public CreateRunnable(Activity activity, AvcEncoderConfig config, ArrayList<String> imageUrls, String shareUrl) {
		mActivity = activity;
		mConfig = config;
		mImageUrls = imageUrls;
		mShareUrl = shareUrl;
	}

	public CreateRunnable(Activity activity, AvcEncoderConfig config, ArrayList<String> imageUrls, String shareUrl, String serverType) {
		this(activity, config, imageUrls, shareUrl);
	}

	@Override
	public void run() {
		// The same cache file is written over on each run.
		final File video = new File(mActivity.getCacheDir(), "share_theme.mp4");
		try {
			encode(video);
		} catch (Exception e) {
			e.printStackTrace();
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity, R.string.write_error, Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				share(video);
			}
		});
	}

	private void encode(File output) throws Exception {
		MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mConfig.width, mConfig.height);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		format.setInteger(MediaFormat.KEY_BIT_RATE, mConfig.bitRate);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, mConfig.frameRate);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mConfig.iFrameInterval);
		MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
		encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		Surface surface = encoder.createInputSurface();
		encoder.start();
		MediaMuxer muxer = new MediaMuxer(output.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		// An array so drain can store the track index it gets on the format change; -1 means the
		// muxer has not started.
		int[] track = {-1};
		mFrames = 0;
		try {
			Rect frame = new Rect(0, 0, mConfig.width, mConfig.height);
			for (String url : mImageUrls) {
				Bitmap bitmap;
				try (InputStream in = new URL(url).openStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				}
				// An image that does not decode is left out of the video.
				if (bitmap == null) continue;
				// With the default config, 30 fps × 2 s gives 60 identical frames per image.
				for (int i = 0; i < mConfig.frameRate * mConfig.secondsPerImage; i++) {
					Canvas canvas = surface.lockHardwareCanvas();
					canvas.drawColor(Color.BLACK);
					canvas.drawBitmap(bitmap, null, frame, null);
					surface.unlockCanvasAndPost(canvas);
					drain(encoder, muxer, track, false);
				}
				bitmap.recycle();
			}
			// After the last frame the end-of-stream flag is sent and drain waits for it, so the
			// last buffered frames reach the file.
			encoder.signalEndOfInputStream();
			drain(encoder, muxer, track, true);
		} finally {
			encoder.stop();
			encoder.release();
			surface.release();
			// Stopping a muxer that was never started is not allowed, hence the check on the
			// track.
			if (track[0] >= 0) muxer.stop();
			muxer.release();
		}
	}

	/** Moves what the encoder has made into the muxer; at the end, until the end of stream. */
	private void drain(MediaCodec encoder, MediaMuxer muxer, int[] track, boolean end) {
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		while (true) {
			int index = encoder.dequeueOutputBuffer(info, 10000);
			// Mid-stream an empty queue returns to drawing; at the end it keeps polling every 10
			// ms until the end-of-stream buffer.
			if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
				if (!end) return;
			} else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				// The track can only be added once the encoder reports its real output format, and
				// the muxer starts right after.
				track[0] = muxer.addTrack(encoder.getOutputFormat());
				muxer.start();
			} else if (index >= 0) {
				ByteBuffer data = encoder.getOutputBuffer(index);
				// Codec config data is not written as a sample; the muxer already has it from the
				// output format.
				if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) info.size = 0;
				if (info.size > 0 && track[0] >= 0) {
					// Timestamps are spaced by frame, e.g. sample 45 at 30 fps gets 45 × 1000000 /
					// 30 = 1500000 µs.
					info.presentationTimeUs = mFrames++ * 1000000L / mConfig.frameRate;
					muxer.writeSampleData(track[0], data, info);
				}
				encoder.releaseOutputBuffer(index, false);
				if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
			}
		}
	}

	private void share(File video) {
		Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", video);
		ShareApps.copyClipboard(mActivity, mShareUrl);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("video/mp4");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(Intent.EXTRA_TEXT, mShareUrl);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Instagram is tried first; without it installed the same intent goes to a chooser with
		// the package cleared.
		intent.setPackage(INSTAGRAM);
		try {
			mActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setPackage(null);
			mActivity.startActivity(Intent.createChooser(intent, mActivity.getString(R.string.share)));
		}
	}
}
