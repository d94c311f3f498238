/*
 * Previews a ThemeItem's sound and lets the user pick one of four slots before downloading it. The
 * mode depends on stringExtra1: longer than 4 characters, there is no preview and confirm only
 * reports DOWNLOAD_FROM_WEBVIEW to the listener. Otherwise a request is built, temp.mp3 is fetched
 * in the background, and play fetches it again into the MediaPlayer. Confirm then downloads
 * "<title>.mp3" and hands it to RingBellManager.insertMediaFileToDB with the chosen slot. The
 * player, temp file and request are shared between the UI thread and worker threads, a polling
 * thread drives the seek bar, and onDismiss stops polling, releases the player and deletes the
 * temp file.
 */
package com.telredex.app.pts.popup;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.interfaces.OnPopupClickListener;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.ringbell.RingBellManager;
import com.telredex.app.pts.util.FileDownloader;
import com.telredex.packet.pts.DownloadItem;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.ThemeItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

@SuppressLint("ValidFragment")
public class AlramPopup extends DialogFragment implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
	private final int resource = R.layout.popup_alram_layout;

	private View view;
	/**
	 * Both arrays are ordered alram, alrim, bell, save, and each element's tag equals its index.
	 */
	private LinearLayout[] rLayout = new LinearLayout[4];
	private RadioButton[] rBtn = new RadioButton[4];
	private Button confirmBtn;
	/**
	 * Holds the selected index 0 to 3, which is numerically equal to ALRAM..SAVE. It defaults to
	 * 0, matching the first radio being checked.
	 */
	private int rSelectBtn;

	private ThemeItem mThemeItem;
	private OnPopupClickListener onPopupClickListener;

	public static int ALRAM = 0x00;
	public static int ALRIM = 0x01;
	public static int BELLSORI = 0x02;
	public static int SAVE = 0x03;
	public static int DOWNLOAD_FROM_WEBVIEW = 0x04;
	public static int DOWNLOAD_COMPLETE = 0x05;

	private TextView alramTitle;

	private ImageView playStopBtn;
	private SeekBar mSeekBar;

	/**
	 * Set by setRequestData in preview mode and reused by startProcess and
	 * downloadAndInsertMediaFile to ask the server for the DownloadItem again.
	 */
	private Request mDataReq;
	private int mDuration;
	/**
	 * Cleared in onDismiss, which ends the polling loop after its current 200 ms sleep.
	 */
	private boolean mRunSeekBarUpdate = true;
	private int mCurrentSeekPosition;
	private File mTempFile;
	private File resThemeFile;
	/**
	 * A non-null value means setDataSource has run, so startProcess only prepares and starts
	 * instead of downloading.
	 */
	private String mDataSource;
	private MediaPlayer mPlayer;

	/**
	 * Bound to the looper of the thread that constructs the fragment. onCompletion sends it a
	 * message to reset the icon to play, stop the player and rewind the bar.
	 */
	private Handler mPlayerHander = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message arg0) {
			playStopBtn.setImageResource(R.drawable.btn_ring_play);
			try {
				if(mPlayer.isPlaying())
					mPlayer.stop();
			}catch(Exception e){};
			mSeekBar.setProgress(0);
			return false;
		}
	});

	/**
	 * Every 200 ms this either posts the play icon to the UI thread when there is no player or it
	 * is not playing, or copies the current position into the seek bar. Any exception posts a
	 * reset, and a failure to post, for example with no activity, is swallowed. It is started only
	 * from onPrepared, and only when it is not alive.
	 */
	public Thread mSeekBarUpdate = new Thread(new Runnable() {
		@Override
		public void run() {
			while(mRunSeekBarUpdate) {
				try {
					Thread.sleep(200);
					if(mPlayer == null || !mPlayer.isPlaying()) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								playStopBtn.setImageResource(R.drawable.btn_ring_play);
							}
						});
						continue;
					}
					int position = mPlayer.getCurrentPosition();
					mSeekBar.setProgress(position);
				} catch (Exception e) {
					try {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								playStopBtn.setImageResource(R.drawable.btn_ring_play);
								mSeekBar.setProgress(0);
							}
						});
					} catch (Exception ee) {}
				}
			}
		}
	});

	public AlramPopup() {}
	public AlramPopup(ThemeItem item, OnPopupClickListener listener) {
		onPopupClickListener = listener;
		mThemeItem = item;
		// The system recreates the popup through the empty constructor; onCreate reads the item
		// back from here. The listener cannot be kept; its uses check for null.
		Bundle args = new Bundle();
		args.putSerializable("theme_item", item);
		setArguments(args);
	}

	public static AlramPopup newInstance(ThemeItem item, OnPopupClickListener listener) {
		return new AlramPopup(item, listener);
	}

	public static void showPopup(FragmentActivity activity, final ThemeItem item, final OnPopupClickListener listener) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("alramPopup");
		if (prev != null) {
			try {
				((DialogFragment) prev).dismiss();
			} catch (Exception e) {
			}
		}
		ft.addToBackStack(null);
		final DialogFragment newFragment = newInstance(item, listener);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ft.add(newFragment, "alramPopup");
				ft.commitAllowingStateLoss();
			}
		}, 1);
	}

	/**
	 * Does nothing when no fragment with the tag exists.
	 */
	public static void closePopup(FragmentActivity activity) {
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("alramPopup");
		if(fragment != null) ((DialogFragment)fragment).dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		// Restores the item after recreation, when the empty constructor was used.
		if (getArguments() != null) mThemeItem = (ThemeItem) getArguments().getSerializable("theme_item");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(resource, container, false);

		rLayout[0] = (LinearLayout)view.findViewById(R.id.alram_layout);
		rLayout[1] = (LinearLayout)view.findViewById(R.id.alrim_layout);
		rLayout[2] = (LinearLayout)view.findViewById(R.id.bell_layout);

		rLayout[3] = (LinearLayout)view.findViewById(R.id.save_layout);

		rBtn[0] = (RadioButton)view.findViewById(R.id.alram_radio);
		rBtn[1] = (RadioButton)view.findViewById(R.id.alrim_radio);
		rBtn[2] = (RadioButton)view.findViewById(R.id.bell_radio);

		rBtn[3] = (RadioButton)view.findViewById(R.id.save_radio);

		for(int i=0;i<4;i++){
			rLayout[i].setOnClickListener(this);
			rLayout[i].setTag(i);
			rBtn[i].setOnClickListener(this);
			rBtn[i].setTag(i);
			rBtn[i].setButtonDrawable(R.drawable.selector_btn_radio);
		}
		rBtn[0].setChecked(true);

		playStopBtn = (ImageView) view.findViewById(R.id.play_stop);
		playStopBtn.setOnClickListener(this);
		confirmBtn = (Button)view.findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(this);

		mSeekBar = (SeekBar) view.findViewById(com.cocos.lib.R.id.seek_bar);
		mSeekBar.setOnSeekBarChangeListener(this);
		mSeekBar.setThumbOffset(-1);
		Drawable progressDrawble = getResources().getDrawable(R.drawable.seekbar_layout);
		mSeekBar.setProgressDrawable(progressDrawble);

		alramTitle = (TextView) view.findViewById(R.id.alram_title);

		try {
			alramTitle.setText(mThemeItem.title);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// For example, a stringExtra1 of six characters selects the no-preview mode, while null or
		// three characters selects preview mode.
		if(mThemeItem.stringExtra1 != null && mThemeItem.stringExtra1.length() > 4) {
			view.findViewById(R.id.layout_save_type).setVisibility(View.GONE);
			playStopBtn.setImageResource(R.drawable.btn_ring_play_disable);
			playStopBtn.setEnabled(false);
		} else {
			view.findViewById(R.id.layout_alaram_desc).setVisibility(View.GONE);
			playStopBtn.setImageResource(R.drawable.btn_ring_play);
			// iniyPlay starts a background fetch of temp.mp3. initPlayer gets no data source, so
			// mDataSource stays null until the first play tap.
			iniyPlay(mThemeItem);
			initPlayer(AudioManager.STREAM_MUSIC, null);
		}

		return view;
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.play_stop :
				// A tap while playing stops playback. Otherwise startProcess either downloads and
				// prepares, or re-prepares an existing source. In no-preview mode the button is
				// disabled.
				if(mPlayer.isPlaying()) mPlayer.stop();
				else startProcess();
				break;
			case R.id.alram_layout:
			case R.id.alrim_layout:
			case R.id.bell_layout:
			case R.id.save_layout:
			case R.id.alram_radio:
			case R.id.alrim_radio:
			case R.id.bell_radio:
			case R.id.save_radio:
				// The tag gives the index, and only that radio stays checked. For example, tapping
				// bell_layout (tag 2) checks rBtn[2], unchecks the rest and sets rSelectBtn to 2.
				int id = (Integer)view.getTag();
				for(int i=0;i<4;i++){
					rBtn[i].setChecked(i==id);
				}
				rSelectBtn = id;
				break;
			case R.id.confirm_btn :
				try {
					// A failed count update is ignored so the confirm action still proceeds.
					FileDownloader.updateDownloadCount(getActivity(), mThemeItem);
				} catch (Exception e) {

				}

				if (mThemeItem.stringExtra1 != null && mThemeItem.stringExtra1.length() > 4) {
					// WebView 버전은 파일 다운로드가 아니세요. 오케이 버튼 동작만 처리
					if (onPopupClickListener != null) {
						onPopupClickListener.onPopupClickListener(DOWNLOAD_FROM_WEBVIEW, mThemeItem);
					}
					dismiss();
				} else {
					downloadAndInsertMediaFile(mThemeItem.title, rSelectBtn);
				}
				break;
		}
	}

	/**
	 * On a worker thread, this asks the server for a DownloadItem using mDataReq and stops
	 * silently if it is null. It then streams downloadItem.path from downloadItem.url into
	 * "<title>.mp3", replacing any existing file. Any exception is swallowed, leaving the dialog
	 * open.
	 */
	private void downloadAndInsertMediaFile(final String theme, final int fileKind) {
		final String filename = theme + ".mp3";
		new Thread(new Runnable() {
			public void run() {
				try {
					DownloadItem downloadItem = (DownloadItem)PTSSession.sendPacket(ServerList.getUrlByServerType(mDataReq.serverType), new Packet<Request>(mDataReq)).getData();
					if(downloadItem == null) return;

					Request req = new Request("sorimoa");
					req.params.put("path", downloadItem.path);
					PTSSession.PTSStream is = PTSSession.sendPacketForStream(downloadItem.url, new Packet<Request>(req));

					File resFolder = new File(Environment.getExternalStorageDirectory(), "data/" + getActivity().getPackageName() + "/sorimoa");
					if(!resFolder.exists()) resFolder.mkdirs();

					final File file = new File(resFolder, filename);
					// The write is skipped when the name resolves outside the folder. For example,
					// the title "../x" gives a canonical path that lacks the folder prefix.
					if(!file.getCanonicalPath().startsWith(resFolder.getCanonicalPath() + File.separator)) return;
					if(file.exists()) file.delete();
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);

					// Read Response
					InputStream responseFile = is.conn.getInputStream();
					IOUtils.copy(responseFile, fos);
					responseFile.close();
					fos.close();
					// The dialog is dismissed first, and then the file, slot and listener are
					// passed on for insertion.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismiss();
							RingBellManager.insertMediaFileToDB(getActivity(), file, fileKind, mThemeItem.title, onPopupClickListener);
						}
					});
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * Stops and releases any previous player before creating a new one with this fragment as its
	 * prepared and completion listener.
	 */
	public void initPlayer(int streamType, String dataSource) {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
		}

		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);

		setAudioStreamType(streamType);

		if (dataSource != null) setDataSource(dataSource);
	}

	public void setAudioStreamType(int streamType) {
		mPlayer.setAudioStreamType(streamType);
	}

	/**
	 * Builds a "download_item" request for the item's id, then stores it and starts the prefetch
	 * through setRequestData.
	 */
	public void iniyPlay(ThemeItem item) {
		try {
			Request req = new Request("sorimoa");
			req.params.put("req", "download_item");
			req.params.put("id", String.valueOf(item.id));
			setRequestData(req);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void setRequestData(Request req) {
		try {
			mDataReq = req;
			fileDownload(req);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same two-step fetch as play, writing temp.mp3 and pointing resThemeFile at it. It
	 * does not set the player's data source.
	 */
	public void fileDownload(final Request req) {
		new Thread(new Runnable() {
			public void run() {
				try {
					DownloadItem downloadItem = (DownloadItem)PTSSession.sendPacket(ServerList.getUrlByServerType(req.serverType), new Packet<Request>(req)).getData();
					if(downloadItem == null) return;

					Request request = new Request(req.serverType);
					request.params.put("path", downloadItem.path);
					PTSSession.PTSStream is = PTSSession.sendPacketForStream(downloadItem.url, new Packet<Request>(request));

					File resFolder = new File(Environment.getExternalStorageDirectory(), "data/" + getActivity().getPackageName() + "/sorimoa");
					if(!resFolder.exists()) resFolder.mkdirs();
					mTempFile = new File(resFolder, "temp.mp3");
					resThemeFile = mTempFile;

					if(mTempFile.exists()) mTempFile.delete();
					mTempFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(mTempFile);

					// Read Response
					InputStream responseFile = is.conn.getInputStream();
					IOUtils.copy(responseFile, fos);
					responseFile.close();
					fos.close();
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Runs off the UI thread. If mDataSource is set, it prepares and starts. Otherwise it fetches
	 * the DownloadItem, streams it into temp.mp3, sets that as the source and prepares.
	 */
	public void startProcess() {
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					if (mDataSource != null) {
						mPlayer.prepare();
						mPlayer.start();
					} else {
						DownloadItem downloadItem = (DownloadItem)PTSSession.sendPacket(ServerList.getUrlByServerType(mDataReq.serverType), new Packet<Request>(mDataReq)).getData();
						if(downloadItem == null) return;

						Request req = new Request("sorimoa");
						req.params.put("path", downloadItem.path);

						PTSSession.PTSStream is = PTSSession.sendPacketForStream(downloadItem.url, new Packet<Request>(req));

						File resFolder = new File(Environment.getExternalStorageDirectory(), "data/" + getActivity().getPackageName() + "/sorimoa");
						if(!resFolder.exists()) resFolder.mkdirs();

						mTempFile = new File(resFolder, "temp.mp3");
						if(mTempFile.exists()) mTempFile.delete();
						mTempFile.createNewFile();
						FileOutputStream fos = new FileOutputStream(mTempFile);

						// Read Response
						InputStream responseFile = is.conn.getInputStream();
						IOUtils.copy(responseFile, fos);
						responseFile.close();
						fos.close();

						setDataSource(mTempFile.getAbsolutePath());
						mPlayer.prepare();
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * mDataSource is assigned before the player call, so even a failed setDataSource sends later
	 * taps down the prepare-only path.
	 */
	public void setDataSource(String path) {
		try {
			mDataSource = path;
			mPlayer.setDataSource(path);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPlayer.start();
		// The seek bar's range becomes the duration in milliseconds. For example, a 30-second clip
		// gives a maximum of 30000, the range that polled positions fall in.
		mDuration = mp.getDuration();
		mSeekBar.setMax(mDuration);
		if(mRunSeekBarUpdate) {
			mPlayer.start();
			if(!mSeekBarUpdate.isAlive()) {
				mSeekBarUpdate.start();
			}
		}
		playStopBtn.setImageResource(R.drawable.btn_ring_pause);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		Log.d("tag", "on Completion");

		// The handler resets the button and bar, and the bar is then set to full length.
		if(!mp.isPlaying()) {
			try {
				mPlayerHander.sendEmptyMessage(0);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}

		mSeekBar.setProgress(mDuration);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The latest position is only remembered here; the seek is applied once, when the touch
		// ends.
		mCurrentSeekPosition = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(mPlayer != null) mPlayer.seekTo(mCurrentSeekPosition);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The flag is cleared first so polling exits. In no-preview mode mPlayer is null, and the
		// resulting exception is caught so super.onDismiss still runs.
		mRunSeekBarUpdate = false;
		try {
			mPlayer.stop();
			mPlayer.release();

			if(mTempFile != null && mTempFile.exists()) {
				mTempFile.delete();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		super.onDismiss(dialog);
	}
}
