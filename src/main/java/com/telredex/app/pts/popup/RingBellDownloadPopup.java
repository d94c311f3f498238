/*
 * Shows a dialog for previewing and then buying or setting a tone described by a BellInfo. The
 * option flag picks bell mode (buy and download) or ring mode (set), which changes the title,
 * price, button text and the page loaded for purchase. Three rows choose a preview part, and each
 * choice releases the MediaPlayer and builds a new one for that part. Playback begins only on a
 * play tap: playerStart prepares on a worker thread, then onPrepared starts the audio and a
 * polling thread that moves the seek bar. Purchase runs through onPurchase, an agreement popup,
 * showBGBill and a WebView in a separate Dialog, whose URL handling and page reader open
 * DownloadPopup when the server reports completion or an earlier purchase.
 */
package com.telredex.app.pts.popup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.ringbell.RingBellManager;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.viewhelper.FadeImageView;
import com.telredex.packet.pts.BellInfo;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

@SuppressLint({ "ValidFragment", "JavascriptInterface" })
public class RingBellDownloadPopup extends DialogFragment implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
	private View view;
	private final int resource = R.layout.popup_ringbell_layout;
	// Index 0, 1 and 2 are the chorus, front and end rows. The same index is stored as the tag of
	// both the row and its radio button, and radioSelect holds index + 1.
	private RelativeLayout rLayout[] = new RelativeLayout[3];
	private RadioButton rBtn[] = new RadioButton[3];
	private FadeImageView albumImage, albumImageTest;
	private TextView title, album, song, artist, price;
	// 1-based preview part: 1 is chorus, 2 is front, 3 is end. It is sent as Subno in the server
	// URLs and picks pre_listen1, pre_listen2 or pre_listen3.
	private int radioSelect;
	private Button mDownloadButton;
	private ImageView playStop;
	// True selects bell mode and false selects ring mode. It is set by the two-argument
	// constructor and restored from the arguments in onCreate.
	private boolean isBoolean;
	private String mPlayPart;
	private BellInfo mBellInfo;
	private MediaPlayer mPlayer;
	// Set once prepare() returns, so the next play tap resumes the prepared player instead of
	// preparing again. Stopping or changing part clears it.
	private boolean isPlay = false;
	// When non-null, playerStart prepares from this path directly. When null, it downloads the
	// audio through mDataReq into mTempFile first.
	private String mDataSource;
	private Request mDataReq;
	// Loop condition for mSeekBarUpdate. onDismiss clears it, so the thread exits after its
	// current 500 ms sleep.
	private boolean mRunSeekBarUpdate = true;
	// Created in both constructors. onPrepared starts it only when it is not alive, so later
	// prepares reuse the same poller.
	private Thread mSeekBarUpdate;
	private SeekBar mSeekBar;
	// Last progress reported by the seek bar, in milliseconds. It is applied to the player only
	// when the user releases the thumb.
	private int mCurrentSeekPosition;
	private String pNumber;
	private int simOperator;
	// Player duration in ms, read in onPrepared. It is the seek bar maximum and the position shown
	// on completion, and it is reset to 0 on a part change.
	private int mDuration;
	// Downloaded preview audio. It is deleted on stop, on a part change and on dismiss.
	private File mTempFile;
	private Dialog mPurchaseDialog;
	private WebView mWebView;
	// Operator codes stored in simOperator and passed to showBGBill as opType.
	private static final int OP_SIM_SKT = 1;
	private static final int OP_SIM_KT = 6;
	private static final int OP_SIM_LG = 9;

	public RingBellDownloadPopup() {
		// Every 500 ms, while the loop flag holds, copies the player position in ms to the seek
		// bar. It only does so while the player is playing, and it prints any exception and keeps
		// looping.
		mSeekBarUpdate = new Thread(new Runnable() {

			@Override
			public void run() {
				while (mRunSeekBarUpdate) {
					try {
						Thread.sleep(500);
						if (mPlayer != null && mPlayer.isPlaying()) {
							int pos = mPlayer.getCurrentPosition();
							mSeekBar.setProgress(pos);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public RingBellDownloadPopup(BellInfo data, boolean option) {
		mSeekBarUpdate = new Thread(new Runnable() {

			@Override
			public void run() {
				while (mRunSeekBarUpdate) {
					try {
						Thread.sleep(500);
						if (mPlayer != null && mPlayer.isPlaying()) {
							int pos = mPlayer.getCurrentPosition();
							mSeekBar.setProgress(pos);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Both fields are set directly as well, so they hold values even before onCreate restores
		// them from the arguments.
		mBellInfo = data;
		isBoolean = option;
		// The system recreates the popup through the empty constructor; onCreate reads the bell and
		// the option back from here.
		Bundle args = new Bundle();
		args.putSerializable("bell_info", data);
		args.putBoolean("option", option);
		setArguments(args);
	}

	public static RingBellDownloadPopup newInstance(BellInfo data,
			boolean option) {
		return new RingBellDownloadPopup(data, option);
	}

	// Dismisses any dialog already under the "BellSoriPopup" tag, then adds the new one under that
	// same tag. The transaction is committed from a Handler on the calling thread's Looper after a
	// 1 ms delay. commitAllowingStateLoss lets the commit go through even after the activity has
	// saved its state.
	public static void showPopup(FragmentActivity activity, BellInfo data,
			Boolean option) {
		final FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		final Fragment prev = activity
				.getSupportFragmentManager()
				.findFragmentByTag("BellSoriPopup");
		if (prev != null) {
			// A failed cast or dismiss is swallowed, so the new popup is still shown.
			try {
				((DialogFragment) prev).dismiss();
			} catch (Exception e) {

			}
		}
		ft.addToBackStack(null);
		final DialogFragment newFragment = RingBellDownloadPopup.newInstance(
				data, option);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				ft.add(newFragment, "BellSoriPopup");
				ft.commitAllowingStateLoss();
			}
		}, 1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
		// After recreation the empty constructor leaves mBellInfo null, so these arguments are
		// what refill it before onCreateView reads it.
		if (getArguments() != null) {
			mBellInfo = (BellInfo) getArguments().getSerializable("bell_info");
			isBoolean = getArguments().getBoolean("option");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(resource, container, false);

		rLayout[0] = (RelativeLayout) view.findViewById(R.id.chorus_layout);
		rLayout[1] = (RelativeLayout) view.findViewById(R.id.front_layout);
		rLayout[2] = (RelativeLayout) view.findViewById(R.id.end_layout);

		rBtn[0] = (RadioButton) view.findViewById(R.id.chorus_radio);
		rBtn[1] = (RadioButton) view.findViewById(R.id.front_radio);
		rBtn[2] = (RadioButton) view.findViewById(R.id.end_radio);

		for (int i = 0; i < 3; i++) {
			rLayout[i].setOnClickListener(this);
			rLayout[i].setTag(i);
			rBtn[i].setOnClickListener(this);
			rBtn[i].setTag(i);
			rBtn[i].setButtonDrawable(R.drawable.selector_btn_radio);
		}
		// Chorus is the default part, which keeps the checked button, radioSelect = 1 and
		// pre_listen1 in agreement.
		rBtn[0].setChecked(true);
		radioSelect = 1;
		mPlayPart = mBellInfo.pre_listen1;

		mSeekBar = (SeekBar) view.findViewById(com.cocos.lib.R.id.seek_bar);
		mSeekBar.setProgressDrawable(getActivity().getResources().getDrawable(
				R.drawable.seekbar_layout));
		mSeekBar.setThumbOffset(-1);
		mSeekBar.setOnSeekBarChangeListener(this);

		playStop = (ImageView) view.findViewById(R.id.play_stop);
		playStop.setOnClickListener(this);

		mDownloadButton = (Button) view.findViewById(R.id.bell_download_btn);
		mDownloadButton.setOnClickListener(this);

		// In ring mode the button shows the "set" text. Its click still goes to onPurchase.
		if (!isBoolean) {
			mDownloadButton.setText(getString(R.string.set));
		}
		// Runs after inflation because initInfo looks up views inside view. initPlayer only sets
		// the data source; nothing plays until the play button is tapped.
		initInfo(mBellInfo);
		initWebView();
		initPlayer(AudioManager.STREAM_MUSIC, mPlayPart);
		return view;
	}

	public void initInfo(BellInfo data) {
		/* Bell Image */
		albumImage = (FadeImageView) view.findViewById(R.id.bell_image);
		albumImageTest = (FadeImageView) view.findViewById(R.id.bell_image1);
		/* Bell Title */
		title = (TextView) view.findViewById(R.id.bell_title);
		/* Bell Info */
		album = (TextView) view.findViewById(R.id.album_text);
		song = (TextView) view.findViewById(R.id.song_text);
		artist = (TextView) view.findViewById(R.id.artist_text);
		/* Bell Price */
		price = (TextView) view.findViewById(R.id.price_text);

		// With no image URL, the launcher icon is shown instead.
		if (data.imgurl != null) {

		    ImageManager3.getInstance(getActivity()).displayImageF(data.imgurl, albumImageTest);

		} else {
			albumImageTest.setImageResource(R.drawable.ic_launcher);
		}

		album.setText(data.album);
		song.setText(data.song);
		artist.setText(data.singer);
		// Bell mode shows bell_price and ring mode shows ring_price, under matching titles.
		if (isBoolean) {
			title.setText(R.string.bell);
			price.setText(data.bell_price);
		} else {
			title.setText(com.telredex.app.pts.a.R.string.color_ring);
			price.setText(data.ring_price);
		}
	}

	@SuppressWarnings("deprecation")
	private void initWebView() {
		// Built on each view creation and shown later by showBGBill. Its content switches between
		// the WebView and a spinner as pages load.
		mPurchaseDialog = new Dialog(getActivity());
		mWebView = new WebView(getActivity());
		mPurchaseDialog.setContentView(mWebView);
		mWebView.setMinimumWidth((int) (300 * getResources()
				.getDisplayMetrics().density));
		WebSettings setting = mWebView.getSettings();
		setting.setJavaScriptEnabled(true);
		// The bridge name must match "window.ContentReader" in the script injected by
		// onPageFinished.
		mWebView.addJavascriptInterface(new WebContentReader(), "ContentReader");
		// Requests focus for the WebView on touch down and touch up. Returning false leaves the
		// event to the WebView's own handling.
		mWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {

			// Both handlers return true, so the WebView never loads a URL by itself. Any URL that
			// should open has to be loaded explicitly.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isBoolean) {
					return overrideBellUrl(view, url);
				} else {
					return overrideRingUrl(view, url);
				}
			}

			// Ring mode loads every requested URL in place.
			public boolean overrideRingUrl(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			// Matching is done on the lower-cased URL, so the loaded phone page and the extracted
			// key are lower-cased too. The phone page opens, the completion page opens
			// DownloadPopup with the key, and any other URL just closes the dialog.
			public boolean overrideBellUrl(WebView view, String url) {
				String fUrl = url.toLowerCase();
				if (fUrl.contains("app_phone1.asp")) {
					view.loadUrl(fUrl);
				} else if (fUrl.contains("app_bell_complete.asp")) {
					// For "…app_bell_complete.asp?key=ab12", indexOf finds "key=", adding 4 skips
					// it, and the substring is "ab12". A result of -1, or 0, skips the download.
					int idx = fUrl.indexOf("key=");
					if (idx > 0) {
						idx += 4;
						String key = fUrl.substring(idx, fUrl.length());
						BellInfo data = mBellInfo;
						String buy_key = data.buy_key;
						final DownloadPopup download = new DownloadPopup();

						download.showPopup(getActivity(), 4, data, key,
								pNumber, 0, new DownloadPopup.OnDownLoadPopupListener() {
									@Override
									public void onDownloadPopupEvent(int state,
											String msg) {
										download.closePopup();
									}

									@Override
									public void onRequestVip() {
									}
								});

						Toast.makeText(getActivity(),
								getString(R.string.purchase_success),
								Toast.LENGTH_SHORT).show();
					}
					// The completion page closes the purchase dialog whether or not a key was
					// found.
					if (mPurchaseDialog != null && mPurchaseDialog.isShowing()) {
						mPurchaseDialog.dismiss();
					}
				} else {
					if (mPurchaseDialog != null && mPurchaseDialog.isShowing()) {
						mPurchaseDialog.dismiss();
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// After each page load, runs a script that passes the page's html inner markup,
				// wrapped in head tags, to WebContentReader.readContent.
				view.loadUrl("javascript:window.ContentReader.readContent('<head>'"
						+ "+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				super.onPageFinished(view, url);
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			// One spinner is created with the client and reused for every page load.
			private ProgressBar mProgBar = new ProgressBar(getActivity());

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Below 100 the dialog shows the spinner under a "please wait" title. At 100 it
				// puts the WebView back under the purchase title, replacing the content each time.
				if (mPurchaseDialog != null) {
					if (newProgress < 100) {
						mPurchaseDialog.setTitle(getResources().getString(
								R.string.wait_plz));
						mPurchaseDialog.setContentView(mProgBar, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
					} else {
						mPurchaseDialog.setTitle(R.string.purchase);
						mPurchaseDialog.setContentView(mWebView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
					}
				}
				super.onProgressChanged(view, newProgress);
			}

		});
	}

	// Builds a new player with this fragment as its prepared and completion listener. A null part
	// leaves it without a source, and prepare happens later in playerStart.
	public void initPlayer(int type, String dataSource) {
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);

		setAudioStreamType(type);
		if (dataSource != null)
			setDataSource(dataSource);
	}

	// Any exception is only printed. mDataSource then still holds the path even though the player
	// may have no source.
	public void setDataSource(String path) {
		try {
			mDataSource = path;
			mDataReq = null;
			mPlayer.setDataSource(mDataSource);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// prepare() blocks, so it runs on a new thread. Once it succeeds, onPrepared starts playback
	// and the seek bar polling.
	public void playerStart() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {					
					if (mDataSource != null) {
						mPlayer.prepare();
						isPlay = true;
					} else {
						
						// Fetches the stream for the request's server type and copies all of it
						// into temp.mp3 under data/<package>/sorimoa on external storage. It then
						// plays from that file.
						PTSSession.PTSStream stream = PTSSession.sendPacketForStream(ServerList.getUrlByServerType(mDataReq.serverType),
								new Packet<Request>(mDataReq));
						File dir = new File(
								Environment.getExternalStorageDirectory(),
								"data/" + getActivity().getPackageName()
										+ "/sorimoa");
						if (!dir.exists()) {
							dir.mkdirs();
						}
						mTempFile = new File(dir, "temp.mp3");
						// Any old temp file is replaced, so only one downloaded preview exists at
						// a time.
						if (mTempFile.exists()) {
							mTempFile.delete();
						}
						mTempFile.createNewFile();

						FileOutputStream outStream = new FileOutputStream(
								mTempFile);
						InputStream inStream = stream.conn.getInputStream();
						IOUtils.copy(inStream, outStream);
						inStream.close();
						outStream.close();
						// Going through setDataSource also clears mDataReq, so later starts take
						// the direct-path branch.
						setDataSource(mTempFile.getAbsolutePath());
						mPlayer.prepare();
						isPlay = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// Runs the network check on a new thread and switches to the UI thread for any UI work. In
	// bell mode it first asks the server whether this phone already bought this lid and part. An
	// exact marker reply opens DownloadPopup with the stored buy_key and returns. Otherwise it
	// shows the purchase dialog loaded with the charge page (bell) or the ring-setting page
	// (ring).
	public void showBGBill(final int opType, final String phoneNum) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (isBoolean) {
					String temp = ServerList
							.getServerText("http://api.bellstore.co.kr/openapi/TB_Bell_BuyCheck.asp?Mpid=YOUR_MPID&Phone="
									+ phoneNum
									+ "&lid="
									+ mBellInfo.lid
									+ "&Subno="
									+ radioSelect
									+ "&Encgbn=N");
					// Exact string equality: a reply with extra text or whitespace does not count
					// as a match.
					if ("E003,기구매컨텐츠".equals(temp)) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								BellInfo data = mBellInfo;
								String buy_key = data.buy_key;
								final DownloadPopup download = new DownloadPopup();
								download.showPopup(getActivity(), 4, data,
										buy_key, getPhoneNumber(getActivity()),
										0, new DownloadPopup.OnDownLoadPopupListener() {
											@Override
											public void onDownloadPopupEvent(
													int state, String msg) {
												download.closePopup();
											}

											@Override
											public void onRequestVip() {
											}
										});

								if (mPurchaseDialog != null
										&& mPurchaseDialog.isShowing()) {
									mPurchaseDialog.dismiss();
								}
							}
						});
						return;
					}
				}

				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mPurchaseDialog.show();
						if (isBoolean) {
							mWebView.loadUrl("http://api.bellstore.co.kr/openapi/TB_Bell_Charge.asp?Mpid=YOUR_MPID&Phone="
											+ phoneNum
											+ "&lid="
											+ mBellInfo.lid
											+ "&Subno=" + radioSelect + "&Encgbn=N");
						} else {
							mWebView.loadUrl("http://api.bellstore.co.kr/openapi/TB_Ring_Setting.asp?Mpid=YOUR_MPID&Phone="
									+ phoneNum + "&Encgbn=N" 
									+ "&lid=" + mBellInfo.lid + "&Subno="
									+ radioSelect);
						}
					}
				});
			}
		}).start();
	}

	// Acts only while playing, so calling it when paused or stopped does nothing.
	public void playOnPause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	// Starts the player whenever it is not playing. The play-button logic calls this only after
	// isPlay is true.
	public void playOnResume() {
		if (mPlayer != null && !mPlayer.isPlaying()) {
			mPlayer.start();
		}
	}

	// Clears isPlay so the next play tap prepares again, then removes the downloaded preview.
	// Errors are printed and ignored.
	public void playOnStop() {
		try {
			isPlay = false;
			mPlayer.stop();
			if (mTempFile != null && mTempFile.exists()) {
				mTempFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAudioStreamType(int type) {
		mPlayer.setAudioStreamType(type);
	}

	// The poller only updates while playing, so this pins the bar at the full duration when
	// playback ends.
	@Override
	public void onCompletion(MediaPlayer mp) {
		mSeekBar.setProgress(mDuration);
	}

	// Sets the seek bar range to the duration in ms so poller positions map onto it directly.
	@Override
	public void onPrepared(MediaPlayer mp) {
		mDuration = mp.getDuration();
		mSeekBar.setMax(mDuration);
		mPlayer.start();
		if (!mSeekBarUpdate.isAlive()) {
			mSeekBarUpdate.start();
		}
	}

	// Converts the +82 prefix to a leading 0 and accepts only numbers that then start with "01".
	// For example, "+821012345678" becomes "01012345678". Any other number shows a toast and
	// returns null, and an exception also returns null.
	public String getPhoneNumber(Context activity) {
		try {
			TelephonyManager mgr = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			String number = mgr.getLine1Number().replace("+82", "0");
			if (number != null && number.startsWith("01")) {
				return number;
			} else {
				Toast.makeText(activity, R.string.not_support_nation_code,
						Toast.LENGTH_SHORT).show();
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bell_download_btn:
			onPurchase();
			break;

		case R.id.play_stop:
			// Playing means pause. Prepared but paused (isPlay) means resume. Not yet prepared
			// means playerStart. The icon changes immediately, before the asynchronous prepare
			// finishes.
			if (mPlayer.isPlaying()) {
				playStop.setImageResource(R.drawable.btn_ring_play);
				playOnPause();
			} else if (isPlay) {
				playStop.setImageResource(R.drawable.btn_ring_pause);
				playOnResume();
			} else {
				playStop.setImageResource(R.drawable.btn_ring_pause);
				playerStart();
			}
			break;

		case R.id.front_radio:
		case R.id.front_layout:
		case R.id.chorus_radio:
		case R.id.chorus_layout:
		case R.id.end_radio:
		case R.id.end_layout:
			// Switching part stops and releases the current player, deletes the temp file, checks
			// only the tapped button and builds a fresh player. For example, tapping end_layout
			// (tag 2) gives radioSelect 3 and pre_listen3.
			mDuration = 0;
			playStop.setImageResource(R.drawable.btn_ring_play);
			isPlay = false;
			try {
				mPlayer.stop();
				mPlayer.release();
				if (mTempFile != null && mTempFile.exists()) {
					mTempFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The tag is the row index set in onCreateView on both the row and its radio button,
			// so either view gives the same part.
			int mIndex = (Integer) v.getTag();
			for (int i = 0; i < 3; i++) {
				rBtn[i].setChecked(i == mIndex);				
			}
			radioSelect = mIndex + 1;
			
			if (radioSelect == 1) {
				mPlayPart = mBellInfo.pre_listen1;
			} else if (radioSelect == 2) {
				mPlayPart = mBellInfo.pre_listen2;
			} else if (radioSelect == 3) {
				mPlayPart = mBellInfo.pre_listen3;
			}
			initPlayer(AudioManager.STREAM_MUSIC, mPlayPart);
			break;
		}
	}

	// Stops with a toast when no phone number is available or when the SIM is not ready.
	public void onPurchase() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String carriorName = mTelephonyMgr.getSimOperatorName();
		pNumber = RingBellManager.getPhoneNumber(getActivity());

		if (pNumber == null) {
			Toast.makeText(getActivity(), getString(R.string.sim_not_ready), 100)
					.show();
			return;
		}

		simOperator = -1;
		if (carriorName != null) {
			if (carriorName.startsWith("KT")) {
				simOperator = OP_SIM_KT;
			} else if (carriorName.startsWith("SKT")) {
				simOperator = OP_SIM_SKT;
			} else if (carriorName.startsWith("LG")) {
				simOperator = OP_SIM_LG;
			}
		}
		simOperator = OP_SIM_KT;

		if (mTelephonyMgr.getSimState() != TelephonyManager.SIM_STATE_READY
				|| simOperator == -1) {
			Toast.makeText(getActivity(), R.string.sim_not_ready,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Pauses the preview and dismisses this dialog, which releases the player through
		// onDismiss. It then asks for agreement; confirming calls showBGBill with the stored
		// operator and phone number.
		playOnPause();
		dismiss();
		AgreePopup.showPopup((BaseActivity) getActivity(),
				new AgreePopup.OnAgreeListener() {

					@Override
					public void OnConfirm() {
						if (simOperator == OP_SIM_KT) {
							if (isBoolean) {
								showBGBill(simOperator, pNumber);
							} else {
								showBGBill(simOperator, pNumber);
							}
						} else {
							showBGBill(simOperator, pNumber);
						}
					}
				});
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// This also fires for programmatic updates from the poller. The stored value reaches the
		// player only in onStopTrackingTouch.
		mCurrentSeekPosition = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks once, when the thumb is released, rather than on every drag step.
		mPlayer.seekTo(mCurrentSeekPosition);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Stops the poller first. The player is then released and the temp file deleted, and any
		// error is printed so super.onDismiss still runs.
		mRunSeekBarUpdate = false;
		try {
			mPlayer.stop();
			mPlayer.release();
			if (mTempFile != null && mTempFile.exists()) {
				mTempFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDismiss(dialog);
	}

	// Receives the page markup from the injected script. JavascriptInterface calls arrive off the
	// UI thread, so any UI work is posted through runOnUiThread.
	public class WebContentReader {
		@JavascriptInterface
		public void readContent(String data) {
			if (!isBoolean) {
				return;
			}
			// Only bell mode reacts. If the markup contains the already-purchased marker, it opens
			// DownloadPopup with the stored buy_key and closes the purchase dialog.
			if (data != null && data.contains("E006,기구매컨텐츠")) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						BellInfo data = mBellInfo;
						String buy_key = data.buy_key;
						final DownloadPopup download = new DownloadPopup();
						download.showPopup(getActivity(), 4, data, buy_key,
								getPhoneNumber(getActivity()), 0,
								new DownloadPopup.OnDownLoadPopupListener() {
									@Override
									public void onDownloadPopupEvent(int state,
											String msg) {
										download.closePopup();
									}

									@Override
									public void onRequestVip() {
									}
								});

						if (mPurchaseDialog != null
								&& mPurchaseDialog.isShowing()) {
							mPurchaseDialog.dismiss();
						}
					}
				});
			}

		}
	}

}
