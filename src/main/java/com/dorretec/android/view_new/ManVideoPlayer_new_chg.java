/*
 * A RelativeLayout that plays a video ad on a SurfaceView through a MediaPlayer and sends tracking
 * URL requests at set points of playback. setMPlayer reads the media URL from the ad data, and
 * surfaceCreated stores the holder and calls startPlayback, which builds the player and prepares
 * it asynchronously. onPrepared and onVideoSizeChanged each set a flag, and whichever arrives
 * second calls onPlayerReady once. That method starts playback, loads the tracking URLs, works out
 * the quartile seconds that checkProgressEvents compares against, and posts a progress runnable.
 * Completion, a player error or any setup failure ends in removeFromParent, which detaches the
 * view and releases the player, state, phone listener and overlays.
 */
package com.dorretec.android.view_new;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorretec.android.ad.VideoAdInfo;
import com.dorretec.android.listener.ManVideoPlayerErrorListener;
import com.dorretec.android.listener.ManVideoPlayerListener;
import com.dorretec.android.listener.ManVideoPlayerStartListener;
import com.dorretec.android.network.ConnectionChecker;
import com.dorretec.android.util.AppConfig;
import com.dorretec.android.view.ManVideoPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ManVideoPlayer_new_chg extends RelativeLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,  MediaPlayer.OnVideoSizeChangedListener,SurfaceHolder.Callback {
	/**
	 * Passed as the source argument of every playerListener event sent from this class.
	 */
	ManVideoPlayer manPlayer;
	
	
	/**
	 * Stored by onVideoSizeChanged and zeroed by resetState.
	 */
	private int videoWidth, videoHeight;
	SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	String tag = "ManVideoPlayer_new";

	private final String moviePath = AppConfig.basePath+"/movie.mezzo";

	/**
	 * Set true in onPrepared and false again at the start of each startPlayback.
	 */
	private boolean prepared = false;
	
	public MediaPlayer mediaPlayer = null;
	/**
	 * Together with readyToPlay, this must be true before onPlayerReady runs; resetState clears
	 * both so a new startPlayback waits for fresh callbacks.
	 */
	private boolean hasVideoSize = false;
	private boolean readyToPlay = false;
	private ConnectionChecker connectionChecker = null;
	
	private String mediaSource = "";
	
	private String clickTrackingUrl = "";

	private String clickThroughUrl = "";
	
	private String introUrl = "";
	private String extraText = "";
	private Drawable placeholder = null;
	private ProgressBar progressBar = null;
	/**
	 * Handler() binds to the looper of the constructing thread, so for a view these queues run on
	 * the UI thread; mainHandler carries layout runnables and timerHandler the progress runnable.
	 */
	private Handler mainHandler = new Handler();
	private Handler timerHandler = new Handler();
	private int orientation = 1;
	/**
	 * Selects the sizing rule in updateFixedSize; the default 1 gives a 16:9 frame across the full
	 * width.
	 */
	private int videoMode = 1;
	
	private int counter = 0;
	TextView overlayText = null;
	
	/**
	 * Progress runnable posted by onPlayerReady; kept in a field so resetState can remove it from
	 * both queues.
	 */
	Runnable pollRunnable = null;
	
	/**
	 * Mode value that getSectionHeight treats as the tall section.
	 */
	int primaryIndex = 1;	
	
	private int pendingSeek = 0;
	/**
	 * When above zero, onPlayerReady posts OffsetProgressRunnable instead of ProgressRunnable, and
	 * getPlayerSecond returns it whenever the player position reads 0 or less.
	 */
	int fallbackSecond = 0;
	
	private String extraUrl = null;
	private String lastUrl = null;
	
	private final String typeCode = "3";
	private String deviceModel = "";
	private String deviceBrand = "";
	String userAge = "";
	String userGender = "";
	
	String osName = "Android OS";
	
	private String userId = "";
	private String appVersion = "";
	
	boolean adLoaded = false;
	private boolean isStopped = false;
	private boolean started = false;
	private boolean paused = false;
	
	private ImageView imageView = null;
	TextView titleView = null;

	ManVideoPlayerListener playerListener = null;
	private ManVideoPlayerErrorListener errorListener = null;
	private ManVideoPlayerStartListener startListener = null;
	private TelephonyManager telephony = null;
	private VideoAdInfo adData = null;
	private CallStateListener phoneStateListener = null;

	// 광고 재생 정보 추가
	int playStatus = -1;    // -1: 재생전, 1: 재생완료
	int totalSeconds = 0;   // 총 재생시간 (초단위)
	int elapsedSeconds = 0; // 광고 경과시간 (초단위)
	
	/**
	 * Quartile marks in whole seconds, set in onPlayerReady from the player duration.
	 */
	private int durationSeconds = 0;
	private int midSecond = 0;
	private int quarterSecond = 0;
	private int threeQuarterSecond = 0;
	
	private String startUrl = "";
	private String quarterUrl = "";
	private String midUrl = "";
	private String thirdQuarterUrl = "";
	private String impressionUrl = "";
	private String endUrl = "";
	
	private int pendingOffset = 0;
	/**
	 * Offset read from the video-clicks JSON "offset" key through AppConfig.toSeconds, or 0 when
	 * absent or unparsable.
	 */
	int offset = 0;
	
	boolean enabled = false;
	int bufferPercent;
	private Handler timeoutHandler = new Handler();
	boolean bufferingFlag = false;
	private Handler hideHandler = new Handler();
	boolean loopFlag = false;
	int lastState = 0;
	private Handler playerHandler = new PlayerHandler(this);
	
	private Context context;
	

	/**
	 * Constructor used for layout inflation; the context is kept for creating the player and for
	 * reading screen density.
	 */
	public ManVideoPlayer_new_chg(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		connectionChecker = new ConnectionChecker(context);
	}
	
	
	
	// 광고뷰 리소스 해제
	public void releaseAll(){
		// Calls finalize directly to release the player, reset state and stop phone-state updates,
		// then hides the overlays; removeFromParent reaches this on every exit path.
		finalize();
		clearOverlays();
	}
	
	// 광고 미디어 재생 종료
	@Override
	protected void finalize(){
		releasePlayer();
		resetState();
		// A listen mask of 0 (LISTEN_NONE) stops the telephony service from sending further
		// call-state updates.
		if(telephony != null && phoneStateListener != null){
			telephony.listen(phoneStateListener, 0);
		}
	}
	
	// 광고 데이터에서 재생할 동영상 URL 설정
	public void setMPlayer(int mode) {
		// The mode picks the media entry in adData, and its "mediafile" object must hold
		// "mediafile_src"; any exception, including a missing adData, reports event -800 and
		// removes the view.
		try {
			// 동영상 파일 URL
			adData.setMediaIndex(mode);
			
			mediaSource = adData.getMediaJson().getJSONObject("mediafile")
					.getString("mediafile_src");
			
		} catch (Exception e) {
			if (playerListener != null) {
				playerListener.onPlayerEvent(manPlayer, -800);
			}
			removeFromParent();
		}	
	}

	// 광고 성공/실패 여부 전달 리스너
	public void setManVideoPlayerListner(ManVideoPlayerListener listener) {
		// A null argument is ignored, so the previous listener stays in place.
		if (listener != null) {
			playerListener = listener;
		}
	}
	
	
	// 에러 전달 리스너 (에러 코드 확인)
	public void setManVideoPlayerErrorListner(ManVideoPlayerErrorListener listener) {
		if (listener != null) {
			errorListener = listener;
		}
	}

	public void setManVideoPlayerStartListner(ManVideoPlayerStartListener listener) {

		// Unlike the other setters, both branches assign, so passing null clears the start
		// listener.
		if (listener != null) {
			startListener = listener;
		} else {
			startListener = listener;
		}
	}
	
	// 타이틀뷰 제거
	public void clearOverlays(){
		// TextView overlayText 제거. background 이미지 제거
		if (overlayText != null) {
			Drawable background = overlayText.getBackground();
			if (background != null) {
				// Recycling frees the bitmap pixels at once; setCallback(null) unhooks the
				// drawable from the view, and the view is then only hidden with GONE, not removed.
				if (background instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
				background.setCallback(null);
			}
			overlayText.setVisibility(GONE);
		}
		
		// TextView titleView 제거. background 이미지 제거, visibility gone
		if (titleView != null) {
			Drawable background = titleView.getBackground();
			if (background != null) {
				if (background instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
				background.setCallback(null);
			}
			titleView.setVisibility(GONE);
		}
	}
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Resizing runs only when a surface and a player exist, and is posted so it runs on a
		// later message-loop turn instead of inside onSizeChanged.
		if (surfaceHolder != null && mediaPlayer != null) {
			mainHandler.post(new SizeChangeRunnable(this));
		}
	}
	
	// Video Player 화면 변화시 - Callback Implement
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}
	
	// Video Player Create
	@Override 
	public void surfaceCreated(SurfaceHolder arg0) {
		surfaceHolder = arg0;
		// Playback starts only when no player exists, so a surface created again while a player is
		// alive does not restart the ad.
		if(arg0 != null && mediaPlayer == null){
			startPlayback();		
		}
	}
	
	// Video Player Destroy
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
	}
	
	// Video size 변경시 (Size check codes)
	@Override
	public void onVideoSizeChanged(MediaPlayer mediaplayer, int width, int height ) {
		// A zero width or height means the size is not known yet, so hasVideoSize stays false and
		// playback waits.
		if (width == 0 || height == 0) {
			return;
		}
		hasVideoSize = true;
		videoWidth = width;
		videoHeight = height;
		if (readyToPlay && hasVideoSize) {
			// The started flag makes onPlayerReady run once per playback even though both this
			// callback and onPrepared can meet the condition.
			if (started == false) {
				onPlayerReady();
			}
		}
	}
	
	// 미디어 플레이어 읽기 완료 된 상황 (Prepared)
	@Override
	public void onPrepared(MediaPlayer arg0) {
		prepared = true;
		readyToPlay = true;
		if (readyToPlay && hasVideoSize) {
			if (started == false) {
				onPlayerReady();
			}
		}
		
	}
	
	// 미디어 플레이어 에러 상황 처리
	@Override
	public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
		if (errorListener != null) {
			errorListener.onPlayerError(mediaplayer, what, extra);
		}
		// The view is removed and the player released before this returns.
		removeFromParent();
		return false;
	}
	
	// 미디어 플레이어 재생 완료 처리
	@Override
	public void onCompletion(MediaPlayer mplayer) {
		// Marks the ad as fully played, sends the completion tracking URL, reports event 1, and
		// only then tears the view down.
		playStatus = 1;
		playUrl(endUrl, true);
		
		if (playerListener != null) {
			playerListener.onPlayerEvent(manPlayer, 1);
		}
		
		removeFromParent();
	}

	// 버퍼링 진행률 저장
	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
		this.bufferPercent = percent;
	}
	
	// Media Player Container 부분은 Touch 작용이 안되도록 한다.
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Consumes every touch so none reach the player surface or the views behind it.
		return true;
	}

	//  Media Player Instance Release - Resouce 반환
	private void releasePlayer() {
		try {
			if (mediaPlayer != null) {
				// Reset comes before release, and the field is nulled so later null checks in
				// surfaceCreated, onSizeChanged and getPlayerSecond see no player.
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Media Player Instance 생성 - 여기서 MediaPlayer 설정 메소드를 넣는다.
	static MediaPlayer createMediaPlayer(Context context) {
        // On API 19 and above, this builds the hidden SubtitleController by reflection, gives it a
        // Handler through its mHandler field, and installs it with setSubtitleAnchor and a null
        // anchor; any reflective failure is swallowed and a plain player is returned.
        MediaPlayer mp = new MediaPlayer();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
            	// API 19 이상: 리플렉션으로 SubtitleController 를 직접 지정
                Class<?> clsMediaTimeProvider = Class.forName("android.media.MediaTimeProvider");
                Class<?> clsSubtitleController = Class.forName("android.media.SubtitleController");
                Class<?> iSubtitleControllerAnchor = Class.forName("android.media.SubtitleController$Anchor");
                Class<?> iSubtitleControllerListener = Class.forName("android.media.SubtitleController$Listener");

                Constructor<?> constructor = clsSubtitleController.getConstructor(new Class[]{Context.class, clsMediaTimeProvider, iSubtitleControllerListener});

                // Arguments are the context, a null time provider and a null listener.
                Object subtitleInstance = constructor.newInstance(context, null, null);

                Field f = clsSubtitleController.getDeclaredField("mHandler");

                f.setAccessible(true);
                try {
                    f.set(subtitleInstance, new Handler());
                }
                catch (IllegalAccessException e) {return mp;}
                finally {
                    f.setAccessible(false);
                }

                Method setsubtitleanchor = mp.getClass().getMethod("setSubtitleAnchor", clsSubtitleController, iSubtitleControllerAnchor);

                setsubtitleanchor.invoke(mp, subtitleInstance, null);
            } catch (Exception e) {}
        }
        return mp;
    }
	
	// 재생 정보 및 구성 정보 초기화
	private void resetState ()
	{			
		// Clears only duration, size and readiness state, then removes any pending progress
		// runnable from both queues it may have been posted to.
		totalSeconds = 0;   // 총 재생시간 (초단위)
		
		videoWidth = 0;
		videoHeight = 0;
		readyToPlay = false;
		hasVideoSize = false;
		if (surfaceView != null) {
			surfaceView.removeCallbacks(pollRunnable);
		}
		if (timerHandler != null) {
			timerHandler.removeCallbacks(pollRunnable);
		}
	};
	
	/**
	 * Order matters: notify the start listener, hide the progress bar, apply the video mode, start
	 * the player, post PostStartRunnable for 5000 ms later, then load the tracking URLs. The
	 * "clickthrough" key has no inner fallback, so if it is missing the outer catch reports -800
	 * and removes the view, and the method returns before the timing fields are set.
	 */
	private void onPlayerReady() {
		if (startListener != null) {
			startListener.onPlayerStart(this,
				1);
		}
		try {
			if (progressBar != null){
				progressBar.setVisibility(View.GONE);
			}
			setVideoMode (videoMode);
			mediaPlayer.start(); // 미디어 플레이어 시작
			hideHandler.postDelayed(new PostStartRunnable(this), 5000);
			
			startUrl = adData.getStartUrl();
			quarterUrl = adData.getFirstQuartileUrl();
			midUrl =  adData.getMidpointUrl();
			
			thirdQuarterUrl = adData.getThirdQuartileUrl();
			endUrl = adData.getCompleteUrl();
			thirdQuarterUrl = adData.getThirdQuartileUrl();
			impressionUrl = adData.getImpressionUrl();
			
			// Click Tracking 부분 넣기
			clickThroughUrl = adData.getVideoClicksJson().getString("clickthrough");
			
			try {
				offset = (int) AppConfig.toSeconds(adData.getVideoClicksJson()
						.getString("offset"));
			} catch (Exception e) {
				offset = 0;
			}
			
			try {
				clickTrackingUrl = adData.getVideoClicksJson().getString("clicktracking");
			} catch (Exception e) {
				clickTrackingUrl = "";
			}

			introUrl =  adData.getIntroUrl();
			
		} catch (Exception e) {
			if (playerListener != null) {
				playerListener.onPlayerEvent(manPlayer,
					-800);
			}
			removeFromParent();
			// 플레이어가 해제되었으므로 이후 처리를 하지 않음
			return;
		}
		elapsedSeconds = 0;

		// Integer division truncates: a 30500 ms ad gives durationSeconds 30, midSecond 15,
		// quarterSecond 7 and threeQuarterSecond 22.
		durationSeconds = mediaPlayer.getDuration() / 1000;
		midSecond = durationSeconds / 2;
		quarterSecond = midSecond / 2;
		threeQuarterSecond = midSecond + quarterSecond;
		
		started = true;
		
		// 재생 시간 넣기
		totalSeconds = (int) Math.ceil(mediaPlayer.getDuration() * 0.001);
		// Either runnable first fires 200 ms after playback starts.
		if(fallbackSecond > 0){
			pollRunnable = new OffsetProgressRunnable(this);
			timerHandler.postDelayed(pollRunnable, 200);
		}else{
			pollRunnable = new ProgressRunnable(this);
			timerHandler.postDelayed(pollRunnable, 200);
		}
	}
	
	/**
	 * Matches elapsedSeconds exactly, so each URL goes out in the second the counter equals its
	 * mark. At second 1 the intro URL is sent before the start URL, and only when a start URL
	 * exists. With a 3-second ad, midSecond and threeQuarterSecond are both 1 and quarterSecond is
	 * 0, so midpoint and third quartile fire together with start.
	 */
	final void checkProgressEvents(int s) {
		if (elapsedSeconds == 1) { // Start(광고시작)
			if (startUrl != null && startUrl.length() > 0) {
				if (introUrl != null && introUrl.length() > 0) { // Intro Url 설정 부분
					playUrl(introUrl, true);
				}

				playUrl(startUrl, true);
			}
		}
		
		try {
			// Tracking URLs and offsets are index-aligned lists; an exception in any entry
			// silently skips the rest of the list.
			if (adData.getTrackingUrls().size() > 0) { // Tracking Url List가 있을 경우
				int size = adData.getTrackingUrls().size();
				for (int ii = 0; ii < size; ii++) {
					if (elapsedSeconds == (int) AppConfig.toSeconds((String) adData.getTrackingOffsets().get(ii))) {
						playUrl((String) adData.getTrackingUrls().get(ii), true);
					}
				}
			}
		} catch (Exception e) { // Tracking Url List가 없을 경우
			
		}
		
		if (quarterSecond == elapsedSeconds && 
				quarterUrl != null && quarterUrl.length() > 0) {
			playUrl(quarterUrl, true);
		}
		if (midSecond == elapsedSeconds && 	
				midUrl != null && midUrl.length() > 0) {
			playUrl(midUrl, true);
		}
		if (threeQuarterSecond == elapsedSeconds && 	
				thirdQuarterUrl != null &&  thirdQuarterUrl.length() > 0 ) {
			playUrl(thirdQuarterUrl, true);
		}
	}
	
	// 미디어 플레이어 재생 핸들링 부분 
	public void startPlayback() {
		// An empty or null source does nothing, and no listener is told.
		if (mediaSource != null && mediaSource.length() > 0) {
			resetState();
			try {
				prepared = false;
				// Create a new media player and set the listeners  
				if (mediaPlayer == null) {
					// An existing player is reused; a new one comes from createMediaPlayer.
					mediaPlayer = createMediaPlayer(context);
				}
				
	            // surfaceView must already be set; a null here lands in the catch, which reports
	            // -800 and removes the view.
	            surfaceView.setVisibility(SurfaceView.VISIBLE);
	            // Media Source 설정 
				mediaPlayer.setDataSource(mediaSource.trim());
				
				// Set the surface holder to use with the player
				mediaPlayer.setDisplay(surfaceHolder);
				
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// 비동기 준비
				mediaPlayer.prepareAsync();

				// Register event listeners
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnVideoSizeChangedListener(this);
				mediaPlayer.setScreenOnWhilePlaying(true);
				
			}  catch (Exception e) {
				if (playerListener != null) {
					playerListener.onPlayerEvent(manPlayer,
						-800);
				}
				removeFromParent();
			}
		}
	}

	// 광고 동영상 사이즈 조절 메소드.
	public void updateFixedSize() {
		// Local copy of the player field. Worked case with width 1080: mode 0 gives 810 high, and
		// mode 1 gives (1080/16)*9 = 67*9 = 603 because the division truncates. Mode 3 keeps the
		// video's own size unless it exceeds the view in both directions. An unlisted mode leaves
		// 0 by 0, and exceptions are ignored.
		MediaPlayer player = mediaPlayer;
		try {
			int mWidth = 0, mHeight = 0;
			if (player != null) {
				int pWidth = player.getVideoWidth();
				int pHeight = player.getVideoHeight();
				int width = getWidth();
				int height = getHeight();
				switch (videoMode) {
				case 0:
					mWidth = width;
					mHeight = (width / 4) * 3;
					break;
				case 1:
					mWidth = width;
					mHeight = (width / 16) * 9;
					break;
				case 2:
					mWidth = width;
					mHeight = height;
					break;
				case 3:
					if (pWidth > width && pHeight > height) {
						mWidth = width;
						mHeight = (width / 4) * 3;
					} else {
						mWidth = pWidth;
						mHeight = pHeight;
					}
					break;
				}
				if (surfaceHolder != null) {
					surfaceHolder.setFixedSize(mWidth, mHeight);
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	public void setOrientationChange(int mode){
		orientation = mode;
	}
	
	public void setVideoMode(int mode) {
		// The mode is always stored, but resizing is posted only when a surface and a player
		// exist; onPlayerReady calls this so the mode applies at start.
		videoMode = mode;
		if (surfaceHolder != null && mediaPlayer != null) {
			mainHandler.post(new VideoModeRunnable(this));
		}
	}
	
	/**
	 * Picks a section height by densityDpi bucket, using the tall value when mode equals
	 * primaryIndex. Unlisted densities of 420 or more use the 480 values, and lower ones use
	 * 320-like values, except a portrait tall height of 304 instead of 314. For example, dpi 400
	 * in portrait with primaryIndex gives 304.
	 */
	public int getSectionHeight(int mode, boolean isLand) {
		int height = 52;
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
        case 120: //ldpi
        case 160: //mdpi
        case 240: //hdpi
			if (isLand) {
				height = 44;
				if (mode == primaryIndex) {
					height = 116;
				}
			} else {
				height = 44;
				if (mode == primaryIndex) {
					height = 216;
				}
			}
			break;
		case 320: //xhdpi
			if (isLand) {
				height = 52;
				if (mode == primaryIndex) {
					height = 175;
				}
			} else {
				height = 52;
				if (mode == primaryIndex) {
					height = 314;
				}
			}
			break;
		case 480: //xxhdpi
			if (isLand) {
				height = 76;
				if (mode == primaryIndex) {
					height = 252;
				}
			} else {
				height = 76;
				if (mode == primaryIndex) {
					height = 486;
				}
			}
			break;
        case 560:
        	if (isLand) {
				height = 102;
				if (mode == primaryIndex) {
					height = 336;
				}
			} else {
				height = 102;
				if (mode == primaryIndex) {
					height = 610;
				}
			}
            break;
        case 640: //xxxhdpi
			if (isLand) {
				height = 102;
				if (mode == primaryIndex) {
					height = 336;
				}
			} else {
				height = 102;
				if (mode == primaryIndex) {
					height = 606;
				}
			}
			break;
		default:
			if (420 <= dpi) {
				if (isLand) {
					height = 76;
					if (mode == primaryIndex) {
						height = 252;
					}
				} else {
					height = 76;
					if (mode == primaryIndex) {
						height = 486;
					}
				}
			} else {
				if (isLand) {
					height = 52;
					if (mode == primaryIndex) {
						height = 175;
					}
				} else {
					height = 52;
					if (mode == primaryIndex) {
						height = 304;
					}
				}
			}
			break;
		}
		
		return height;
	}
	
	/**
	 * Mode 1 gets the smaller size for the density bucket; for example dpi 480 gives 35 for mode 1
	 * and 48 otherwise. Unlisted densities fall back the same way as getSectionHeight.
	 */
	public int getTextSize(int mode) {
		int size = 24;
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
        case 120: //ldpi
        case 160: //mdpi
        case 240: //hdpi
			size = 16;
			if (mode != 1) {
				size = 24;
			}
			break;
		case 320: //xhdpi
			size = 24;
			if (mode != 1) {
				size = 34;
			}
			break;
		case 480: //xxhdpi
			size = 35;
			if (mode != 1) {
				size = 48;
			}
			break;
        case 560:
        	size = 47;
			if (mode != 1) {
				size = 64;
			}
			break;
        case 640: //xxxhdpi
			size = 47;
			if (mode != 1) {
				size = 64;
			}
			break;
		default:
			if (420 <= dpi) {
				size = 35;
				if (mode != 1) {
					size = 48;
				}
			} else {
				size = 24;
				if (mode != 1) {
					size = 34;
				}
			}
			break;
		}
		return size;
	}

	// 트래킹 URL 을 별도 스레드에서 호출
	public void playUrl(String url, boolean force) {
		// Each call starts a new UrlRequestThread, so the request never blocks the calling thread.
		new UrlRequestThread(this, url).start();
	}
	
	// 광고 뷰 제거 메소드
	public void removeFromParent() {
		try {
			// Failures while detaching are swallowed, so releaseAll still runs.
			if (((ViewGroup) this.getParent()) != null) {
				((ViewGroup) this.getParent()).removeView(this);
			}
		} catch (Exception o_O) {
		}
		releaseAll();
	}
	
	// 단말 방향에 따른 비디오 재생을 처리 (가로/새로 보기)
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (surfaceHolder != null && mediaPlayer != null) {
			// Relayout after a rotation runs 1000 ms later, and only while a surface and a player
			// exist.
			ConfigurationChangeRunnable runnable = new ConfigurationChangeRunnable(this);
			mainHandler.postDelayed(runnable, 1000);
		}
	}
	
	// 현재 동영상 재생시간을 초 단위로 반환
	public int getPlayerSecond(){		
		int second = 0;
		if(mediaPlayer != null){
			// Whole seconds: a position of 2500 ms gives 2, and a result of 0 or less falls back
			// to fallbackSecond.
			second = mediaPlayer.getCurrentPosition() / 1000;
		}
		if(second <= 0){
			second = fallbackSecond;
		}
		return second;
	}
	
	public int getVideoCurrentDuration(){		
		// Returns milliseconds, unlike getPlayerSecond, or -1 when there is no player.
		int second = -1;
		if(mediaPlayer != null){
			second = mediaPlayer.getCurrentPosition();
		}
		return second;
	}
}
