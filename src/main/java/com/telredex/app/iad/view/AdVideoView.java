/*
 * Plays a video ad after downloading it to a local file. startAd encodes the file name in the URL
 * and hands the download to VideoFileManager, whose message passes the local path to
 * mHandlerAfterDownload. That handler passes the file to MediaScanner.scan, starts playback and
 * starts ProgRefreshThread, which copies the playback position to the progress bar. When playback
 * ends, or on pause, the video is hidden and a review button appears that replays it. Completion
 * also notifies the listener when one is set.
 */
package com.telredex.app.iad.view;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.MediaScanner;
import com.telredex.app.pts.util.VideoFileManager;
import com.telredex.packet.iad.Packet;

import java.net.URLEncoder;

public class AdVideoView extends AdBaseView
{
	private VideoView mVideoView;
	private Button mBtnReview;
	private ProgressBar mProgBar;
	private ProgRefreshThread mProgThread;

	public AdVideoView(Context context, Packet.Ad adData)
	{
		super(context, adData);
		LayoutInflater.from(context).inflate(R.layout.ad_video, this);
		mVideoView = (VideoView)findViewById(R.id.video);
		mBtnReview = (Button)findViewById(R.id.review);
		mProgBar = (ProgressBar)findViewById(R.id.progbar);
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				mProgBar.setVisibility(View.GONE);
				mVideoView.setVisibility(View.GONE);
				mBtnReview.setVisibility(View.VISIBLE);
				mBtnReview.bringToFront();
				mBtnReview.requestFocus();
				stopProgThread();
				if (getOnAdCompletedListener() != null)
					getOnAdCompletedListener().onAdCompleted(AdVideoView.this);
			}
		});
		mBtnReview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mProgBar.setVisibility(View.VISIBLE);
				mVideoView.setVisibility(View.VISIBLE);
				mVideoView.start();
				mBtnReview.setVisibility(View.GONE);
				startProgThread();
			}
		});
	}
	
	/**
	 * Created while the view is constructed, so messages are handled on that thread's Looper,
	 * normally the UI thread that the VideoView calls here need.
	 */
	private Handler mHandlerAfterDownload = new Handler(new Handler.Callback()
	{
		
		@Override
		public boolean handleMessage(Message msg)
		{
			// msg.obj must hold the downloaded file's path as a String.
			String path = (String)msg.obj;
			MediaScanner.scan(getContext(), path, "video/*");
			mVideoView.setVideoPath(path);
			mVideoView.start();
			startProgThread();
			return false;
		}
	});

	@Override
	public void startAd()
	{
		super.startAd();
		VideoFileManager vfm = VideoFileManager.getInstance(getContext());
		Packet.Ad ad = getAdData();
		String url = ad.url;
		try
		{
						String filename0 = url.substring(url.lastIndexOf("/") + 1);
						// Uses the same file-name encoding as the image ad: spaces become %20 and
						// slashes stay; if encoding fails, the URL is used as given.
						url  = url.substring(0, url.lastIndexOf("/") + 1) + URLEncoder.encode(filename0, "utf-8").replace("%2F", "/").replaceAll("\\+", "%20");  //檔名要轉碼
		}
		catch (Exception e)
		{
		}
		// The cast requires the context to be an Activity.
		vfm.downloadVideo((Activity)getContext(), url, ad.contentLength, mHandlerAfterDownload);
	}

	@Override
	public void pause()
	{
		super.pause();
		mVideoView.pause();
		mProgBar.setVisibility(View.GONE);
		mVideoView.setVisibility(View.GONE);
		mBtnReview.setVisibility(View.VISIBLE);
		stopProgThread();
	}

	/**
	 * To refresh the video progress bar
	 */
	private void startProgThread()
	{
		// Stopping first ensures only one refresher runs after repeated starts.
		stopProgThread();
		mProgThread = new ProgRefreshThread();
		mProgThread.start();
	}

	private void stopProgThread()
	{
		if (null != mProgThread)
		{
			mProgThread.setRunning(false);
			// interrupt wakes the thread from its sleep so it sees mRunning is false, though it
			// may still post one last update.
			mProgThread.interrupt();
		}
	}

	public class ProgRefreshThread extends Thread
	{
		private boolean mRunning = true;

		public void setRunning(boolean isRunning)
		{
			mRunning = isRunning;
		}

		@Override
		public void run()
		{
			while (mRunning)
			{
				try
				{
					// Refreshes about five times a second, posting each view update to the UI
					// thread.
					Thread.sleep(200);
				}
				catch (Exception e)
				{
				}

				((Activity)getContext()).runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Max is reset to the duration on every tick, so the bar tracks the
						// position in milliseconds.
						mProgBar.setMax(mVideoView.getDuration());
						mProgBar.setProgress(mVideoView.getCurrentPosition());
					}
				});
			}
		}
	}
}
