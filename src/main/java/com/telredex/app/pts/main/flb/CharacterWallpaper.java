/*
 * Runs an animated character as an Android live wallpaper. The service builds one engine, which
 * loads sprite frames for the character's current evolution stage from theme directories. A
 * background thread then repeatedly picks a frame set (walking, action or caught), steps the
 * character toward a random destination and draws it centered over a screen-sized background,
 * sometimes with a text balloon above it. Touches change the drawing state: a tap on the character
 * plays the action frames, and a long press on it enters drag mode. Preference counters drive a
 * level-up check that reports to a server on a worker thread, and a preference listener reloads
 * every bitmap when the evolution stage changes.
 */
package com.telredex.app.pts.main.flb;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.event.ImageUtil;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.pts.FlbItem;
import com.telredex.packet.pts.LiveBgRequest;
import com.telredex.packet.pts.Packet;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

/**
 * Wallpaper service whose only work here is to create the engine and the helpers the engine relies
 * on.
 */
public class CharacterWallpaper extends WallpaperService {
	/**
	 * Name of the private preferences file that the engine listens to for counter changes.
	 */
	public static final String SHARED_PREFERENCES_NAME = "pref_bgprovider";

	/**
	 * Static handle to the most recently created engine; each onCreateEngine call replaces it.
	 */
	public static MyWallpaperEngine wallpaperEngine;
	/**
	 * Notification helper that touchScreen uses; a new instance is made on every onCreateEngine
	 * call.
	 */
	FlbNotification flbNotification;

	@Override
	public Engine onCreateEngine() {

		// notification 제어
		flbNotification = new FlbNotification(getApplicationContext());
		// Must run before the engine is constructed, because the constructor's getBitmap reads the
		// evolution thresholds from FlbManager.mflbInfo.
		FlbManager.loadIni();
		wallpaperEngine = new MyWallpaperEngine(getApplicationContext());
		return wallpaperEngine;
	}

	/**
	 * Engine that owns all sprite state, the draw thread and the touch handling; it also acts as
	 * its own menu click listener and preference listener.
	 */
	public class MyWallpaperEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener, FlbClickListener {
		Context mcontext;
		public FlbClickListener flbClickListener;

		/**
		 * Construction order matters: the listener is registered, frames are loaded, the screen
		 * size is read, the character is centered and a first random destination is chosen for the
		 * draw thread to walk toward.
		 */
		public MyWallpaperEngine(Context context) {
			this.mcontext = context;
			
			// Exposes this engine through the public listener field, so other code can deliver
			// menu clicks to OnItemClick.
			flbClickListener = this;
			
			shared_pref = getApplicationContext().getSharedPreferences(
					SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
			// Stays registered for the engine's lifetime and is removed in onDestroy.
			shared_pref.registerOnSharedPreferenceChangeListener(this);
			
			// Captured once here and used by the draw thread for every
			// lockCanvas/unlockCanvasAndPost pair.
			myThreadSurfaceHolder = getSurfaceHolder();
			getBitmap();

			Display display = ((WindowManager) CharacterWallpaper.this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			MaxX = display.getWidth();
			MaxY = display.getHeight();
			
			
			
			// The character starts at the screen center, for example (540, 960) on a 1080x1920
			// display.
			characterX = MaxX/2;
			characterY = MaxY/2;
			
			RandomMove();
		}

		// ------------------
		// menu flb_action_list
		// ------------------
		@Override
		public void OnItemClick(int position) {

			// Positions 0, 1 and 2 all lead to the same result: a level check, the balloon flag
			// turned on and the action frames selected. Any other position only runs the first two
			// steps.
			level_funtion();

			// The balloon only appears if showTalkBalloon has already picked a talk line;
			// otherwise mTalkLocation is still -1 and drawTalk draws nothing.
			mIsTalkShow = true;

			if (position == 0) {
				DragMode = false;
				mDrawFrameNumber = ACTION_FRAME;

			} else if (position == 1) {
				DragMode = false;
				mDrawFrameNumber = ACTION_FRAME;

			} else if (position == 2) {
				DragMode = false;
				mDrawFrameNumber = ACTION_FRAME;

			}
		}

		// level check
		public void level_funtion() {

			// Level check: adds up the stroke, eat and exercise counters and compares the total
			// with the threshold for the stored level. When the total is higher, it advances the
			// level and reports it to the server.
			FlbInfo mflbInfo = FlbManager.mflbInfo;

			int threshold = 0;
			int mFlb_lv = (Integer) Pref.load(
					getApplicationContext(), "pref_flb_lv");
			// Level 21 and above ends progression; nothing is read, saved or sent.
			if (mFlb_lv >= 21)
				return;
			int mStrok_cnt = (Integer) Pref.load(
					getApplicationContext(), "pref_strok_cnt");
			int mEat_cnt = (Integer) Pref.load(
					getApplicationContext(), "pref_eat_cnt");
			int mEx_cnt = (Integer) Pref.load(
					getApplicationContext(), "pref_ex_cnt");
			// For example, 5 strokes, 3 meals and 2 exercises give a sum of 10.
			int sum = mStrok_cnt + mEat_cnt + mEx_cnt;

			// Levels 1 to 20 map to LV1 to LV20. Any other value below 21, such as 0 or a negative
			// number, falls to the final else branch and uses LV20.
			if (mFlb_lv == 1) {
				threshold = mflbInfo.LV1;

			} else if (mFlb_lv == 2) {
				threshold = mflbInfo.LV2;
			} else if (mFlb_lv == 3) {
				threshold = mflbInfo.LV3;
			} else if (mFlb_lv == 4) {
				threshold = mflbInfo.LV4;
			} else if (mFlb_lv == 5) {
				threshold = mflbInfo.LV5;
			} else if (mFlb_lv == 6) {
				threshold = mflbInfo.LV6;
			} else if (mFlb_lv == 7) {
				threshold = mflbInfo.LV7;
			} else if (mFlb_lv == 8) {
				threshold = mflbInfo.LV8;
			} else if (mFlb_lv == 9) {
				threshold = mflbInfo.LV9;
			} else if (mFlb_lv == 10) {
				threshold = mflbInfo.LV10;
			}

			else if (mFlb_lv == 11) {
				threshold = mflbInfo.LV11;

			} else if (mFlb_lv == 12) {
				threshold = mflbInfo.LV12;
			} else if (mFlb_lv == 13) {
				threshold = mflbInfo.LV13;
			} else if (mFlb_lv == 14) {
				threshold = mflbInfo.LV14;
			} else if (mFlb_lv == 15) {
				threshold = mflbInfo.LV15;
			} else if (mFlb_lv == 16) {
				threshold = mflbInfo.LV16;
			} else if (mFlb_lv == 17) {
				threshold = mflbInfo.LV17;
			} else if (mFlb_lv == 18) {
				threshold = mflbInfo.LV18;
			} else if (mFlb_lv == 19) {
				threshold = mflbInfo.LV19;
			} else if (mFlb_lv == 20) {
				threshold = mflbInfo.LV20;
			}else{
				threshold = mflbInfo.LV20;
			}
			Log.d("flb","exp : "  + threshold + "   sum : " + sum);
			
			int motion_idx =0;
			// The comparison is strict: with a threshold of 10, a sum of 10 does not level up but
			// a sum of 11 does. The three counters then restart from zero.
			if (threshold < sum) {

				// 값 저장
				Pref.save(getApplicationContext(),
						"pref_strok_cnt", 0);
				Pref.save(getApplicationContext(),
						"pref_eat_cnt", 0);
				Pref.save(getApplicationContext(),
						"pref_ex_cnt", 0);
				
				
				// The new level is saved before the worker thread starts, so the request's
				// friend_level parameter carries the raised level.
				Pref.save(getApplicationContext(),
						"pref_flb_lv", mFlb_lv + 1);

				// The motion index follows the dominant counter. Stroke wins whenever it is at
				// least equal to both others (4/4/2 gives 3). Exercise beats eat on a tie (eat 5,
				// ex 5, stroke 1 gives 2). Eat gives 1 only when it is strictly largest.
				motion_idx =1;
				// 몇레벨 일때 어떤게 가장 많냐?
				if ((mStrok_cnt >= mEat_cnt) && mStrok_cnt >= mEx_cnt) {
					motion_idx = 3;
				} else if ((mEx_cnt >= mEat_cnt) && mEx_cnt >= mStrok_cnt) {
					// 운동
					motion_idx = 2;
				} else {
					// 먹이
					motion_idx = 1;
				}

				
				// The value is copied into a final local so the anonymous Runnable can capture it.
				final int motion_idx1 = motion_idx;

				// The request runs off the calling thread because Android does not allow network
				// I/O on the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Every parameter is put in as a string, built by concatenating with
							// an empty string.
							LiveBgRequest pk = new LiveBgRequest();

							pk.getParams.put("req",
									"request_flb_updatelevel");
							pk.getParams.put("livebg_idx", ""
									+ (Integer) Pref.load(
											getApplicationContext(),
											"pref_lb_bg_idx"));
							pk.getParams.put("friend_level", ""
									+ Pref.load(
											getApplicationContext(),
											"pref_flb_lv"));
							pk.getParams.put("friend_idx", ""
									+ Pref.load(
											getApplicationContext(),
											"pref_flb_idx"));

							pk.getParams.put("motion_idx", ""+motion_idx1);

							Packet<LiveBgRequest> p = new Packet(pk);
							Packet d = PTSSession
									.sendPacket(
											"http://app.example:201/sns/livebg",
											p);
							// A null reply is treated as no answer, and nothing further happens.
							if (d != null) {
								FlbItem mFlbItemEnd = (FlbItem) d.getData();
								// Putting the literal first means a null end flag simply compares
								// as not equal.
								if ("Y".equals(mFlbItemEnd.getFlbLiveBgItem().getEnd_yn())){
									// Toast 는 메인 스레드에서 띄운다
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(
													getApplicationContext(),
													"육성 엔딩을 확인해보세요", Toast.LENGTH_SHORT).show();
										}
									});
								}
									
							}
						} catch (Exception e) {
							// Failures are only printed; the level and counter changes already
							// saved locally are kept.
							e.printStackTrace();
						}
					}
				}).start();

			}
		}

		/**
		 * Drawing states checked by drawCanvas. ACTION and CATCH only swap the frame set, while
		 * every other value, including MOVE, walks the character.
		 */
		private final static int MOVE_FRAME = 0; // 기본 동작 그림 보여주기
		private final static int ACTION_FRAME = 1; // 터치 후 동작그림 보여주기
		private final static int CATCH_FRAME = 2; // 잡힌 그림 보여주기
		private final static int CLIMB_FRAME = 3; // 기어 오를때

		// 롱클릭 추가

		private final static int TAP_TIMEOUT = 50;
		/**
		 * Added to the down time, this makes a press count as long after 120 ms.
		 */
		private final static int LONGPRESS_TIMEOUT = 70;

		/**
		 * Message 0 is queued on ACTION_DOWN and removed on ACTION_UP, so holding longer than the
		 * long-press delay switches DragMode on.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (msg.what == 0)
					DragMode = true;

			}
		};

		// 그리는 상태값 ( 0 = 일반 / 1 = 액션 / 2 = 드래그 모드)
		private int mDrawFrameNumber = MOVE_FRAME;

		/**
		 * Background already scaled to the full screen size; drawn first on every frame.
		 */
		private Bitmap mBackground;
		/**
		 * Screen width and height in pixels, used for scaling and for random destinations.
		 */
		private float MaxX, MaxY;
		/**
		 * Center of the character in screen pixels; setCenter and setTalk position the bitmaps
		 * around it.
		 */
		private float characterX = 0, characterY = 0;
		private float DestinationX, DestinationY; // 선택한 스디릭의 위치
		/**
		 * Pixels moved per axis on each walking frame.
		 */
		private int Speed = 10; // 속도설정
		/**
		 * While true, the draw thread counts toward the next random move; touch down and move
		 * events set it to false.
		 */
		private boolean IsAuto = true; // 자동모드설정

		private Thread mDrawThread; // 스레드선언
		/**
		 * Number of draw-loop passes the counter must reach before the next random move.
		 */
		private int AutoMaxCount = 50; // 제자리에서 대기하는 카운트 (이후부터 돌아다님)
		private SurfaceHolder myThreadSurfaceHolder;
		private Paint paint = new Paint();
		/**
		 * Loop flag for the draw thread; it is volatile so a change made on the UI thread is seen
		 * by the running loop.
		 */
		private volatile boolean Runable = false;
		private boolean DragMode = false;

		private float initX, initY;

		/**
		 * Sleep in milliseconds after each drawn frame, which paces the animation at roughly 12
		 * frames per second.
		 */
		private int mFrameSpeed = 80; // 드로잉 딜레이 스레드 속도

		/**
		 * Frame set being shown right now; it refers to the same array as mFrame, mReverseFrame,
		 * mActionImage or mCatchFrame.
		 */
		private Bitmap[] mDrawBitmap = null; // Draw할 이미지 비트맵
		private Bitmap[] mReverseFrame = null;
		private Bitmap[] mFrame = null; // 기본 프레임이미지 설정
		private Bitmap[] mCatchFrame = null;

		/**
		 * Index of the next frame in mDrawBitmap. draw advances it, and touch-up and initCanvas
		 * reset it to 0.
		 */
		public int position = 0; // get & set BitmapArray
		// shared_preferrences
		private SharedPreferences shared_pref = null;

		private ImageUtil util = null;

		// 이벤트용 이미지
		private String[] mMoveUrlArray = null;
		private String[] mActionUrlArray = null;
		private String[] mCatchUrlArray = null;
		private Bitmap[] mActionImage = null; // 그리는 이미지 배열

		/*********************************************************************************
		 * talk_balloon
		 **********************************************************************************/
		private Bitmap[] mTalkImage = null; // talk 이미지 비트맵
		private Bitmap mTalkBalloon; // 말풍선 이미지
		private String[] mTalk = null; // talk 스트링 설정
		// 말풍선 시간설정
		private int mTalkShow = 1; // 말풍선 나오는 위치 랜덤 시간설정
		/**
		 * With mTalkShow at 1 and this at 2, a balloon appears on one random move and is hidden on
		 * the next.
		 */
		private int mTalkShowMax = 2; // 말풍선 사라지는 위치 랜덤 시간설정
		private boolean mIsTalkShow = false; // 말풍선 continue flag
		private int mTalkLocation = -1; // 말풍선 나오는 위치 설정
		private int mActionDelayMaxCount = 3; // 설정한 동작을 보여주는 시간 설정

		/**
		 * frame_count * 0.08(speed) = action 그림 보여주는시간
		 **********************************************************************************/

		int[] travel_move = { R.drawable.travel_move1, R.drawable.travel_move2,
				R.drawable.travel_move3, R.drawable.travel_move4 };
		/**
		 * Built-in resource frames, used only by getBitmap_local.
		 */
		int[] travel_idle = { R.drawable.travel_idle1, R.drawable.travel_idle2 };
		int[] travel_click = { R.drawable.travel_click1,
				R.drawable.travel_click2, R.drawable.travel_click3 };

		/**
		 * Reads the display size again and rebuilds the background bitmap at exactly that size.
		 */
		private void setBackground() {

			// 배경
			if (util == null) {

				util = new ImageUtil();
			}
			// REQUIRED_SIZE is static, so this setting applies to every ImageUtil user.
			ImageUtil.REQUIRED_SIZE = 250;
					
			
			Display display = ((WindowManager) CharacterWallpaper.this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			MaxX = display.getWidth();
			MaxY = display.getHeight();

			Bitmap Bitmap_temp = ((BitmapDrawable) getResources().getDrawable(R.drawable.flb_back)).getBitmap();
			// The resource is stretched to the exact screen size, so its aspect ratio is not kept.
			mBackground = Bitmap.createScaledBitmap(Bitmap_temp, (int) MaxX,(int) MaxY, true); // 화면 해상도에 따라 보정
		}

		// 내장이미지 사용해서 설정하기
		private void getBitmap_local() {


				// 쓰레드 초기 설정
				if (mBackground == null) {
					// Loads frames from built-in drawables instead of theme files; the background
					// is created only if missing.
					setBackground();
				}

				int framecnt = travel_move.length;

				// Ends with mDrawBitmap as a fresh array of nulls the length of travel_move.
				mDrawBitmap = mFrame; // 초기 화면 설정
				mDrawBitmap = new Bitmap[framecnt]; // 모든 액션
				mReverseFrame = new Bitmap[framecnt]; // 좌우 반전 설정
				mFrame = new Bitmap[framecnt];

				mActionImage = new Bitmap[travel_click.length]; // 이벤트 이미지

				int catch_cnt = 1;
				mCatchFrame = new Bitmap[catch_cnt];

				float density = getResources().getDisplayMetrics().density;

				Bitmap _bitmap; // 원본가져오기용 비트맵
				int act_width, act_height;
				// 무브용
				{
					for (int i = 0; i < framecnt; i++) {

						_bitmap = BitmapFactory.decodeResource(getResources(),
								travel_move[i]);
						// Halving and then scaling by density keeps the on-screen size near the
						// source pixels, for example 200 px at density 2 gives 100 * 2 = 200.
						act_width = _bitmap.getWidth() / 2; // 비트맵 원래 크기
						act_height = _bitmap.getHeight() / 2;

						mFrame[i] = Bitmap
								.createScaledBitmap(
										_bitmap,
										getMultipleScreenSize(act_width,
												density),
										getMultipleScreenSize(act_height,
												density), true); // 화면 해상도에 따라
						// 보정
						mReverseFrame[i] = setReverse(mFrame[i]); // 좌우

					}

				}
				// Action용
				{
					for (int i = 0; i < travel_click.length; i++) {
						_bitmap = BitmapFactory.decodeResource(getResources(),
								travel_click[i]);
						act_width = _bitmap.getWidth();
						act_height = _bitmap.getHeight();

						act_width = _bitmap.getWidth() / 2; // 비트맵 원래 크기
						act_height = _bitmap.getHeight() / 2;

						mActionImage[i] = Bitmap
								.createScaledBitmap(
										_bitmap,
										getMultipleScreenSize(act_width,
												density),
										getMultipleScreenSize(act_height,
												density), true); // 화면 해상도에 따라
					}
				}

				// catch용(이벤트중 하나)
				{

					// The scaled catch bitmap is replaced right away by a second decode of the
					// same resource at its native size.
					for (int i = 0; i < catch_cnt; i++) { // catch리소스
						// Default

						_bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.downloading_06);
						act_width = _bitmap.getWidth();
						act_height = _bitmap.getHeight();

						mCatchFrame[i] = Bitmap.createScaledBitmap(_bitmap,
								act_width, act_height, true); // 화면 해상도에 따라
						// 보정

						mCatchFrame[i] = BitmapFactory.decodeResource(
								getResources(), R.drawable.downloading_06); // 좌우
					}

				}

				/*********************************************************************************
				 * 말풍선 설정 talk_balloon
				 **********************************************************************************/
				mTalkBalloon = BitmapFactory.decodeResource(getResources(),
						R.drawable.talk_balloon);
				// Three fixed phrases separated by commas become the talk lines.
				String mTalkStr = "꺼져,조용히해,흥"; 
				mTalk = mTalkStr.split(",");
				mTalkImage = new Bitmap[mTalk.length]; // 메시지에 따른 말풍선
				
				for (int i = 0; i < mTalk.length; i++) {
					// Each talk line becomes its own bitmap; a '#' inside a line stacks several
					// text rows.
					mTalkImage[i] = makeTextBitmap(mTalk[i]);
				}
				/*********************************************************************************
				 * 말풍선 설정 talk_balloon
				 **********************************************************************************/

			
		}

		// 내장파일에서 읽어오기
		private void getBitmap() {
			// Chooses an evolution step from the saved level and loads the move, stroke and catch
			// frames for that step from files under the theme path.
			FlbInfo mflbInfo = FlbManager.mflbInfo;

			int ev_lv_1 = mflbInfo.EVOLUTION_1;
			int ev_lv_2 = mflbInfo.EVOLUTION_2;
			int ev_lv_3 = mflbInfo.EVOLUTION_3;
			int ev_lv_4 = mflbInfo.EVOLUTION_4;

			int returnLv = 0;
			int flb_lv ;
			flb_lv = (Integer) Pref.load(getApplicationContext(),
					"pref_flb_lv");

			// Level at most EVOLUTION_1 gives step 1, and so on; any level above EVOLUTION_3 gives
			// step 4. With thresholds 5, 10 and 15, level 12 gives step 3.
			if (flb_lv <= ev_lv_1) {
				returnLv = 1;
			} else if (flb_lv <= ev_lv_2) {
				returnLv = 2;
			} else if (flb_lv <= ev_lv_3) {
				returnLv = 3;
			} else {
				returnLv = 4;
			}

			// Directory layout read here: <theme>flb/step<n>/move, /strok and /cathch.
			String dir = FlbManager.DEFAULT_THEME_PATH + "flb/";
			String dir_move = dir + "step" + returnLv + "/move";
			String dir_strok = dir + "step" + returnLv + "/strok";
			String dir_catch = dir + "step" + returnLv + "/cathch";

			File f_dir_move = new File(dir_move);
			File f_dir_strok = new File(dir_strok);
			File f_dir_catch = new File(dir_catch);

			// File.list returns null when the directory is missing or unreadable, and that null is
			// handled below.
			mMoveUrlArray = f_dir_move.list(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					return Is_image(filename);
				}
			});

			mActionUrlArray = f_dir_strok.list(new FilenameFilter() {
				public boolean accept(File dir, String filename) {

					return Is_image(filename);

				}
			});

			mCatchUrlArray = f_dir_catch.list(new FilenameFilter() {
				public boolean accept(File dir, String filename) {

					return Is_image(filename);

				}
			});
			
			// Sorting by file name fixes the frame order, so move01.png plays before move02.png.
			if(mMoveUrlArray != null)
				Arrays.sort(mMoveUrlArray);
			else
				Toast.makeText(getApplicationContext(), "move image not found", Toast.LENGTH_LONG).show();
			
			if(mActionUrlArray != null)
				Arrays.sort(mActionUrlArray);
			else
				Toast.makeText(getApplicationContext(), "action image not found", Toast.LENGTH_LONG).show();
			
			if( mCatchUrlArray != null)
				Arrays.sort(mCatchUrlArray);
			else
				Toast.makeText(getApplicationContext(), "catch image not found", Toast.LENGTH_LONG).show();
			
			// 쓰레드 초기 설정
			if (mBackground == null) {
				setBackground();
			}

			if (util == null) {

				util = new ImageUtil();
			}

			float density = getResources().getDisplayMetrics().density;
			ImageUtil.REQUIRED_SIZE = 250;

			// 무브용
			if (mDrawBitmap == null && mMoveUrlArray != null) {

				int framecnt = mMoveUrlArray.length;

				mDrawBitmap = new Bitmap[framecnt]; // 모든 액션
				mReverseFrame = new Bitmap[framecnt]; // 좌우 반전 설정
				mFrame = new Bitmap[framecnt]; // 기본 프레임이미지 설정

				Bitmap _bitmap; // 원본가져오기용 비트맵
				int act_width, act_height;

				for (int i = 0; i < mMoveUrlArray.length; i++) {

					_bitmap = util.decodeFile(util.getFile(mMoveUrlArray[i],
							getApplicationContext(), dir_move));
					act_width = _bitmap.getWidth() / 2; // 비트맵 원래 크기
					act_height = _bitmap.getHeight() / 2;

					mFrame[i] = Bitmap.createScaledBitmap(_bitmap,
							getMultipleScreenSize(act_width, density),
							getMultipleScreenSize(act_height, density), true); // 화면
																				// 해상도에
																				// 따라
																				// 보정
					mReverseFrame[i] = setReverse(mFrame[i]); // 좌우

				}
				// The move frames are shown first; MoveCharacter later swaps between mFrame and
				// mReverseFrame.
				mDrawBitmap = mFrame; // 초기 화면 설정

				// Action 용 이미지
				if (mActionUrlArray != null) {
					mActionImage = new Bitmap[mActionUrlArray.length]; // 이벤트 이미지
					{
						for (int i = 0; i < mActionUrlArray.length; i++) {

							_bitmap = util.decodeFile(util.getFile(
									mActionUrlArray[i], getApplicationContext(),
									dir_strok));
							act_width = _bitmap.getWidth() / 2; // 비트맵 원래 크기
							act_height = _bitmap.getHeight() / 2;

							mActionImage[i] = Bitmap.createScaledBitmap(
									_bitmap, getMultipleScreenSize(act_width,
											density),
									getMultipleScreenSize(act_height, density),
									true); // 화면 해상도에 따라
						}
					}
				}

				// catch용(이벤트중 하나)
				if (mCatchUrlArray != null) {
					mCatchFrame = new Bitmap[mCatchUrlArray.length];

					for (int i = 0; i < mCatchUrlArray.length; i++) { // catch리소스
						// Default

						_bitmap = util.decodeFile(util.getFile(
								mCatchUrlArray[i], getApplicationContext(),
								dir_catch));
						act_width = _bitmap.getWidth() / 2; // 비트맵 원래 크기
						act_height = _bitmap.getHeight() / 2;

						mCatchFrame[i] = Bitmap.createScaledBitmap(_bitmap,
								getMultipleScreenSize(act_width, density),
								getMultipleScreenSize(act_height, density),
								true); // 화면 해상도에 따라
						// 보정
					}

				}

				// ==============================================================================
				// ===========이벤트용 이미지+방송할 ============
				// ================================================
				String mTalk_str = FlbManager.mflbInfo.TALK;

				// TALK 전송이 없을 경우 대비 이쁘게
				if (mTalk_str.equals("")) {
					mTalk_str = "\uc2ec\uc2ec\ud574~,\ub098\ub294 \uadf8\ub0e5 \ub3cc\uc544\ub2e4\ub2c8\ub294\uac70\uc57c!,\uc138\uc0c1\uc5d0\uc11c \ub124\uac00 \ucd5c\uace0\uc57c!,\uc624\ub298\ub3c4 \uace0\uc0dd\ud588\uc5b4 \ud654\uc774\ud305,\ud3f0\ud14c\ub9c8\uc0f5\uc5d0 \ub354 \ub9ce\uc740 \uce5c\uad6c\ub4e4\uc774 \uae30\ub2e4\ub824!,\uae30\ubabd\uc774\ub294 \ud0a4\uac00 \ud06c\uace0\uc2f6\ub300!,\ub298\ucf54 \uba38\ub9ac\uc0c9\uc740 \ubb34\uc2a8 \uc0c9\uc774\uac8c?,\ud3f0\ud14c\ub9c8\uc0f5\uc5d0 \uc800 \ud070 \ud558\uc580 \uc0b0\uc740 \ubb50\uc57c?";
				}

				/*********************************************************************************
				 * talk_balloon
				 **********************************************************************************/
				mTalkBalloon = BitmapFactory.decodeResource(getResources(),
						R.drawable.talk_balloon);
				// Talk lines come from the server info when it is non-empty, otherwise from the
				// built-in list; either way they are split on commas.
				mTalk = mTalk_str.split(",");
				mTalkImage = new Bitmap[mTalk.length]; // 메시지에 따른 말풍선

				for (int i = 0; i < mTalk.length; i++) {
					mTalkImage[i] = makeTextBitmap(mTalk[i]);
				}

				/*********************************************************************************
				 * talk_balloon
				 **********************************************************************************/
				// ==============================================================================
				// ===========이벤트용 이미지+방송할 ============
				// ================================================

			}

		}

		/**
		 * Case-insensitive suffix check for .png, .gif and .jpg; names ending in .9.png already
		 * match the .png test.
		 */
		private Boolean Is_image(String filename) {
			Boolean blag = false;

			if (filename.toLowerCase().endsWith(".png")) {
				blag = true;
			}

			if (filename.toLowerCase().endsWith(".9.png")) {
				blag = true;
			}
			if (filename.toLowerCase().endsWith(".gif")) {
				blag = true;
			}

			if (filename.toLowerCase().endsWith(".jpg")) {
				blag = true;
			}

			return blag;
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			// The flag is set before the thread starts so its while loop does not exit at once.
			Runable = true;

			mDrawThread = new Thread(new ThreadDraw());
			mDrawThread.start();

			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

			// Only a thread that already exists is restarted. The old thread is stopped and joined
			// before its bitmaps are freed and reloaded, so it never draws a recycled bitmap.
			boolean restart = mDrawThread != null;
			DrawThreadStop();
			resetAll();
			getBitmap();

			// The flag is set even when no thread is restarted, so a later visibility change can
			// start one.
			Runable = true;
			if (restart) {
				mDrawThread = new Thread(new ThreadDraw());
				mDrawThread.start();
			}
			super.onSurfaceChanged(holder, format, width, height);

		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// The draw thread is stopped and joined before the surface goes away.
			DrawThreadStop();
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onDestroy() {
			// Removes the preferences listener registered in the constructor.
			shared_pref.unregisterOnSharedPreferenceChangeListener(this);
			super.onDestroy();
		}

		/**
		 * Clears the loop flag, then joins the thread and retries after any interruption, so this
		 * returns only once the thread has finished. Afterwards the field is cleared.
		 */
		private void DrawThreadStop() {
			Runable = false;
			boolean retry = true;
			while (retry) {
				try {
					if (mDrawThread != null)
						mDrawThread.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
			mDrawThread = null;
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				// The background is rebuilt each time the wallpaper becomes visible.
				setBackground();
				Runable = true;
				if (mDrawThread == null) {
					mDrawThread = new Thread(new ThreadDraw());
					mDrawThread.start();
				} else if(!mDrawThread.isAlive()){
					mDrawThread.start();
				}
			} else {
				// Hiding the wallpaper stops the thread, so no frames are drawn while it is
				// invisible.
				DrawThreadStop();
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {

			// getAction is compared without masking, so only plain single-pointer down, move, up
			// and cancel codes match.
			int eventaction = event.getAction();

			switch (eventaction) {
			case MotionEvent.ACTION_DOWN:
				// 롱클릭 추가
				mHandler.sendEmptyMessageAtTime(0, event.getDownTime()
						+ TAP_TIMEOUT + LONGPRESS_TIMEOUT);
				TouchEvent(event);
				break;

			case MotionEvent.ACTION_MOVE:
				TouchEvent(event);
				break;

			case MotionEvent.ACTION_UP:
				mHandler.removeMessages(0);
				// Touch-up always restarts the frame index. It then ends a drag, or else treats
				// the touch as a tap: outside action mode it goes to touchScreen, and during
				// action mode it stores the position and returns to walking.
				position = 0;
				if (DragMode) {
					DragMode = false;
					mDrawFrameNumber = MOVE_FRAME;
				} else {
					if (mDrawFrameNumber != ACTION_FRAME) {
						touchScreen(event.getX(), event.getY());
					} else {
						initX = event.getX();
						initY = event.getY();
						mDrawFrameNumber = MOVE_FRAME;
					}
				}
				// Auto movement resumes and the balloon is hidden after every release.
				IsAuto = true;
				mIsTalkShow = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			}

			super.onTouchEvent(event);
		}

		/**
		 * IsAuto always ends as false here, so the draw thread's counter stays at zero while the
		 * finger is down.
		 */
		private void TouchEvent(MotionEvent event) {
			if (DragMode) {
				DestinationX = event.getX();
				DestinationY = event.getY();
				characterDrag(DestinationX, DestinationY);
			} else {
				IsAuto = true;

			}
			IsAuto = false;

		}

		/********************************************************************
		 * 터치 이벤트
		 ********************************************************************/

		private void characterDrag(float x, float y) {

			// The character follows only while the finger stays inside the 200x200 box around its
			// center. Because the center jumps to the finger on each event, a move of 100 px or
			// more between events leaves the character behind.
			if (InObject(x, y)) {
				initX = x;
				initY = y;

				characterX = initX;
				characterY = initY;

				DragMode = true; // 드래그 가능 영역
				mDrawFrameNumber = CATCH_FRAME;

			}
		}

		/****************************************************************************
		 * 터치스크린 액션 초기 설정 InitX , InitY 값을 셋팅하여 캐릭터 중심좌표를 셋팅한다.
		 *****************************************************************************/
		private void touchScreen(float x, float y) {

			// A tap within the box sends a notification and starts the action frames; a tap
			// elsewhere only stores the tap position.
			if (InObject(x, y)) {

				CharacterWallpaper.this.flbNotification
						.talk_notification("(상태값) 나 배고파 ㅠ_ㅠ  젤리 먹고 싶어!!!");

				DragMode = false;
				mDrawFrameNumber = ACTION_FRAME;
			} else {
				initX = x;
				initY = y;
			}
		}

		/**
		 * ACTION and CATCH only swap the frame set and keep the character still; every other state
		 * walks it one step. A frame is then drawn.
		 */
		private void drawCanvas() {

			switch (mDrawFrameNumber) {
			case ACTION_FRAME: // 그리는 그림을 설정한다. ( 화면을 터치하면 touch sign 그림)
				if (mActionImage != null)
					mDrawBitmap = mActionImage;

				break;
			case CATCH_FRAME: // 그리는 그림을 설정한다. ( 화면을 터치하면 touch sign 그림)
				if (mCatchFrame != null)
					mDrawBitmap = mCatchFrame;
				break;

			default:
				MoveCharacter();
			}
			draw();
		}

		/****************************************************************************
		 * 변경된 주인공 위치로 애니메이션을 반복해서 보여준다. ( 캐릭터가 움직이고 있을때) Frame 값을 변경하여
		 * 애니메이션이 되는것처럼 처리함
		 *****************************************************************************/
		protected void draw() {

			// Nothing is drawn until a frame set has loaded.
			if (mDrawBitmap == null)
				return;
			int cycleCount = mDrawBitmap.length;

			Canvas canvas = null;
			try {
				// The canvas is locked only while running and not while the surface is being
				// created; otherwise it stays null and nothing is drawn.
				if (Runable && !myThreadSurfaceHolder.isCreating()) {
					canvas = myThreadSurfaceHolder.lockCanvas(null);
				}

				synchronized (myThreadSurfaceHolder) {

					if (canvas != null) {
						try {

							canvas.drawColor(Color.TRANSPARENT,
									PorterDuff.Mode.CLEAR);
							canvas.drawBitmap(mBackground, 0, 0, paint);

							// Frames play in order until the index reaches the array length.
							// initCanvas then returns to MOVE_FRAME, so action and catch play
							// once. Three action frames last about 3 x 80 ms before reverting.
							if (cycleCount > (position)) {

								canvas.drawBitmap(
										mDrawBitmap[position],
										null,
										setCenter(
												mDrawBitmap[position]
														.getWidth(),
												mDrawBitmap[position]
														.getHeight()), paint);
								if (mTalkImage != null) {
									drawTalk(canvas);
								}

								// The sleep happens while the canvas is locked and inside the
								// holder monitor, and it sets the frame rate of the whole draw
								// loop.
								Thread.sleep(mFrameSpeed);
								position = (position + 1);
							} else {
								// 화면에 출력되는 애니매이션 최대값을 벗어날시 실행 =>
								// 애니매이션을 초기화한다.
								initCanvas(canvas);
							}
						} catch (Exception e) {
							// Any failure while drawing, such as an index past a shorter array
							// after a frame-set swap, resets the animation to frame 0.
							initCanvas(canvas);
						}
					}
				}
			} catch (Exception e) {
			} finally {
				if (canvas != null) {
					try {
						// Posting in finally keeps the surface from staying locked after an error.
						myThreadSurfaceHolder.unlockCanvasAndPost(canvas);
					} catch (Exception e) {
					}
				}
			}
		}

		/**
		 * 말풍선 그리기
		 **/
		void drawTalk(Canvas canvas) {

			// Draws a nine-patch balloon sized around the chosen talk bitmap, placed above the
			// current frame.
			if (mIsTalkShow) {
				float density = getResources().getDisplayMetrics().density;

				if (mTalkLocation != -1) {
					// The chunk is read from the bitmap, so the talk_balloon resource must be a
					// nine-patch image.
					NinePatch np = new NinePatch(mTalkBalloon,
							mTalkBalloon.getNinePatchChunk(), "");

					int margen = 40; // 말풍선 크기 마진
					int mPatchX = getMultipleScreenSize(
							mTalkImage[mTalkLocation].getWidth() / 2, density);
					int mPatchY = getMultipleScreenSize(
							mTalkImage[mTalkLocation].getHeight() / 2, density);

					// The current frame's height decides how far above the center the balloon
					// sits.
					int mLocationY = mDrawBitmap[position].getHeight();
					// The border uses a rectangle grown by the margin; the text is drawn into the
					// same rectangle with no margin.
					np.draw(canvas, setTalk(mPatchX, mPatchY, mLocationY,
							margen), paint); // 풍선 테두리(9patch)
					canvas.drawBitmap(mTalkImage[mTalkLocation], null, setTalk(
							mPatchX, mPatchY, mLocationY, 0), paint); // 메시지

				}

			}
		}

		/****************************************************************************
		 * 목적지 방향으로 Speed 만큼 이동한다.
		 *****************************************************************************/
		void MoveCharacter() {

			// 캐릭 중점 기준 좌우 이동

			if (DestinationX > characterX) {
				// Each axis moves by Speed, clamped so it never passes the destination. With x at
				// 100, a destination of 105 and Speed 10, the step to 110 is clamped to 105.
				// Moving right uses the mirrored frames, and any other case uses mFrame.
				initX = characterX + Speed;
				if (DestinationX < initX) {
					initX = DestinationX;
				}
				mDrawBitmap = mReverseFrame;
			} else {
				initX = characterX - Speed;
				if (DestinationX > initX) {
					initX = DestinationX;
				}
				mDrawBitmap = mFrame;
			}

			// 캐릭 중점 기준 상하 이동
			if (DestinationY > characterY) {
				initY = characterY + Speed;
				if (DestinationY < initY) {
					initY = DestinationY;
				}
			} else {
				initY = characterY - Speed;
				if (DestinationY > initY) {
					initY = DestinationY;
				}
			}

			// 이동처리 (캐릭터 중점좌표로 계산함)
			characterX = initX;
			// Once both axes reach the destination, later calls keep the character in place until
			// RandomMove picks a new target.
			characterY = initY;
		}

		/**
		 * X falls in 1..MaxX. Y falls in MaxY/2+1..MaxY+1, so the character wanders in the lower
		 * half; with a height of 1920 that is 961..1921.
		 */
		private void RandomMove() {
			// 캐릭터 위치만 바꿔준다 (좌표) 랜덤!
			DestinationX = (int) (Math.random() * MaxX) + 1;
			
			DestinationY = randomRange((int) (MaxY / 2),
					(int) MaxY) + 1;

		}

		/************************ 특점 범위 안에서 랜던함 난수 발생 **************************************/
		public int randomRange(int min, int max) {
			// Inclusive of both ends: with min 5 and max 7, random * 3 truncates to 0..2, which
			// gives 5..7.
			return (int) (Math.random() * (max - min + 1)) + min;
		}

		/**********************************************************************************************************
		 * 그려진 캔버스 초기화 -> 단순히 ReDraw 만으로 처리
		 *********************************************************************************************************/
		private void initCanvas(Canvas canvas) {
			// Returns to walking and redraws frame 0 of the current set with its balloon.
			mDrawFrameNumber = MOVE_FRAME;
			position = 0;
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			canvas.drawBitmap(mBackground, 0, 0, paint);
			canvas.drawBitmap(
					mDrawBitmap[position],
					null,
					setCenter(mDrawBitmap[position].getWidth(),
							mDrawBitmap[position].getHeight()), paint);
			if (mTalkImage != null) {
				drawTalk(canvas);
			}
		}

		// 캐릭터 중심 기준 100px 이내인지 확인 (정사각형)
		public boolean InObject(float x, float y) {

			// Strict bounds make a 200x200 square around the center; a point exactly 100 px away
			// is outside.
			if (((x < (characterX + 100)) && (x > (characterX - 100)))) {
				if ((y < (characterY + 100)) && (y > (characterY - 100))) {
					return true; // 액션처리
				} 
			}

			return false;

		}

		/**********************************************************************************************************
		 * 비트맵 중심 좌표 설정 (X * Y) 비트맵을 중심좌표를 기준으로 그려낸다.
		 *********************************************************************************************************/
		public Rect setCenter(int bitmap_with, int bitmap_height) {

			Rect mRect = new Rect();

			float left, right, top, bottom;

			// With the center at (540, 960) and a 200x300 bitmap, the rectangle is 440,810 to
			// 640,1110. Odd sizes lose a pixel on the left to integer division, since 201/2 is
			// 100.
			left = characterX - (bitmap_with / 2);
			right = left + bitmap_with;

			top = characterY - (bitmap_height / 2);
			bottom = top + bitmap_height;

			mRect.set((int) left, (int) top, (int) right, (int) bottom);
			return mRect;
		}

		/**********************************************************************************************************
		 * 말풍선 영역 설정 (캐릭터 프레임 위쪽에 margen 만큼 여백을 두고 그린다.)
		 *********************************************************************************************************/
		public Rect setTalk(int bitmap_with, int bitmap_height,
				int frame_height, int margen) {

			Rect mRect = new Rect();

			float left;

			// The balloon is centered horizontally and raised by frame_height/1.5. With the center
			// y at 960, text height 40 and frame height 300, top is 960-20-200 = 740. A margin of
			// 40 widens each side by 20, moves the top up 20 and the bottom down 40.
			left = characterX - (bitmap_with / 2);

			double tmp = (frame_height / 1.5);
			double top = characterY - (bitmap_height / 2) - tmp;

			mRect.set((int) left - (margen / 2), (int) top - (margen / 2),
					(int) (left + bitmap_with + (margen / 2)),
					(int) (top + bitmap_height + margen));
			return mRect;
		}

		/*********************************************************************************
		 * 캐릭터 위치와 말풍선을 주기적으로 갱신하며 그린다.
		 **********************************************************************************/
		public class ThreadDraw implements Runnable {
			/**
			 * Counts random moves since the last balloon reset; it persists for this thread's
			 * lifetime.
			 */
			int talkCount = 0;

			@Override
			public void run() {

				// Starting at 40 with AutoMaxCount 50, the first random move comes after 10
				// passes. Halving to 25 afterwards means about 25 passes between later moves.
				int DelayCount = 40;

				// 계속적으로 동작함 Runable = false 일때만 종료함
				while (Runable) {

					// 캐릭 위치 바꾸기
					if (IsAuto) {
						DelayCount++; // Auto 재생 전환

						if (DelayCount >= AutoMaxCount) { // 어느정도 시간이 지나면 위치
							RandomMove();

							// 절반 위치로 변경만 해준다
							DelayCount = DelayCount / 2;

							// 말풍선 타임 테스트
							showTalkBalloon();
						}
					} else {

						// Any touch-down or move clears the counter, so wandering only resumes
						// after a full idle period.
						DelayCount = 0;
					}

					// 캐릭터 그림 바꾸기
					drawCanvas();
				}
			}

			/**
			 * 말풍선 시간 체크
			 **/
			private void showTalkBalloon() {
				// Show and hide alternate: the first call raises the count to 1 and shows a random
				// line, and the second reaches 2, hides it and resets the count.
				if (mTalkImage != null) {
					talkCount = talkCount + 1;
					if (talkCount == mTalkShow) {
						mIsTalkShow = true;
						// Picks an index from 0 to length-1.
						mTalkLocation = (int) (Math.random() * mTalkImage.length); // 최대
																					// 길이
																					// 만큼
																					// talk
																					// 설정
					}
					if (talkCount >= mTalkShowMax) {
						mIsTalkShow = false;
						mTalkLocation = -1;
						talkCount = 0;
					}
				} else {
					mIsTalkShow = false;
				}
			}
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key) {

			// Only the three counter keys trigger the stage check; other keys are ignored.
			if (key.equals("pref_strok_cnt") || key.equals("pref_eat_cnt")
					|| key.equals("pref_ex_cnt")) {
				ck_evolution();
			}

		}

		// 진화를 했을때 하단 모든 이미지 create 등록
		private void ck_evolution() {

			// Computes a stage from 1 to 5 from the saved level, using all four thresholds. When
			// the stage differs from the stored one, it saves the new stage and reloads every
			// bitmap.
			int cur_level = (Integer) Pref.load(
					getApplicationContext(), "pref_flb_ev_lv");

			FlbInfo mflbInfo = FlbManager.mflbInfo;

			int ev_lv_1 = mflbInfo.EVOLUTION_1;
			int ev_lv_2 = mflbInfo.EVOLUTION_2;
			int ev_lv_3 = mflbInfo.EVOLUTION_3;
			int ev_lv_4 = mflbInfo.EVOLUTION_4;

			int returnLv = 1;

			int flb_lv;

			flb_lv = (Integer) Pref.load(
					getApplicationContext(), "pref_flb_lv");

			if (flb_lv <= ev_lv_1) {
				returnLv = 1;
			} else if (flb_lv <= ev_lv_2) {
				returnLv = 2;
			} else if (flb_lv <= ev_lv_3) {
				returnLv = 3;
			} else if (flb_lv <= ev_lv_4) {
				returnLv = 4;
			}else{
				returnLv = 5;
			}

			if (cur_level != returnLv) {
				Pref.save(
						getApplicationContext(), "pref_flb_ev_lv",
						returnLv);

				// The same stop, free and reload sequence as onSurfaceChanged. One frame is drawn
				// right away before the new thread takes over.
				boolean restart = mDrawThread != null;
				DrawThreadStop();
				resetAll();
				getBitmap();
				if (restart) {
					Runable = true;
					// 만들어 주고
					drawCanvas();
					mDrawThread = new Thread(new ThreadDraw());
					mDrawThread.start();
				}

			}

		}

		/**
		 * Frees every bitmap and clears every array, so getBitmap's null check loads fresh frames.
		 * mBackground must be non-null when this is called.
		 */
		private void resetAll() {

			mBackground.recycle();
			mBackground = null;

			// mDrawBitmap refers to the same array as one of the others, so elements are set to
			// null after recycling and the later loops skip them instead of recycling twice.
			for (int i = 0; mDrawBitmap != null && i < mDrawBitmap.length; i++) {

				if (mDrawBitmap[i] != null) {
					mDrawBitmap[i].recycle();
					mDrawBitmap[i] = null;
				}
			}

			for (int i = 0; mFrame != null && i < mFrame.length; i++) {

				if (mFrame[i] != null) {
					mFrame[i].recycle();
					mFrame[i] = null;
				}
			}

			for (int i = 0; mReverseFrame != null && i < mReverseFrame.length; i++) {

				if (mReverseFrame[i] != null) {
					mReverseFrame[i].recycle();
					mReverseFrame[i] = null;
				}
			}

			for (int i = 0; mActionImage != null && i < mActionImage.length; i++) {
				if (mActionImage[i] != null) {
					mActionImage[i].recycle();
					mActionImage[i] = null;
				}
			}

			// These two loops have no per-element null check, so each element must be present.
			if (mCatchFrame != null) {
				for (int i = 0; i < mCatchFrame.length; i++) {
					mCatchFrame[i].recycle();
					mCatchFrame[i] = null;
				}
			}

			if (mTalkImage != null) {
				for (int i = 0; i < mTalkImage.length; i++) {
					mTalkImage[i].recycle();
					mTalkImage[i] = null;
				}
			}

			mDrawBitmap = null;
			mFrame = null;
			mReverseFrame = null;
			mActionImage = null;
			mCatchFrame = null;
			mTalkImage = null;

			mTalk = null;
			mActionUrlArray = null;
			mMoveUrlArray = null;
			mCatchUrlArray = null;

		}

		/**
		 * Scaling by -1 on x mirrors the bitmap horizontally into a new bitmap of the same size.
		 */
		private Bitmap setReverse(Bitmap tmpBitmap) // 좌우반전처리
		{
			Matrix sideInversion = new Matrix();
			sideInversion.postScale(-1, 1); // 좌우대칭
			Bitmap Bitmap_Temp = Bitmap.createBitmap(tmpBitmap, 0, 0,
					tmpBitmap.getWidth(), tmpBitmap.getHeight(), sideInversion,
					false);
			return Bitmap_Temp;
		}

		/**
		 * 말풍선 문구가 #과 같이 사용할 경우 각각의 Bitmap 생성해서 겹치기
		 **/
		private Bitmap makeTextBitmap(String text) {

			Bitmap image_text = null;
			// Splits on '#': "a#b" becomes two text bitmaps stacked vertically, while text without
			// '#' becomes one bitmap.
			String chars[] = text.split("\\#");
			if (chars.length == 1) { // # 구분이 없을 경우 textBitmap
				image_text = textAsBitmap(chars[0]);
			} else {
				Bitmap[] bitmapArray = new Bitmap[chars.length];
				for (int i = 0; i < chars.length; i++) {
					bitmapArray[i] = textAsBitmap(chars[i]);
				}

				image_text = combineImage(bitmapArray, true);
			}

			return image_text;
		}

		// 텍스트
		public Bitmap textAsBitmap(String text) {

			Paint paint1 = new Paint();
			paint1.setTextSize(30);
			paint1.setColor(Color.BLACK);
			paint1.setTextAlign(Paint.Align.LEFT);
			paint1.setAntiAlias(true);
			paint1.setFilterBitmap(true);
			paint1.setDither(true);

			// Text is drawn at a fixed 30 px size, not scaled by density; the baseline sits at the
			// ascent's magnitude.
			float baseline = (int) (-paint1.ascent() + 0.3f); // ascent() is
																// negative

			int width = (int) (paint1.measureText(text) + 0.3f); // round
			// The bitmap is as wide as the measured text and as tall as ascent plus descent, each
			// rounded.
			int height = (int) (baseline + paint1.descent() + 0.3f);

			Bitmap image = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(image);
			canvas.drawText(text, 0, baseline, paint1);

			return image;
		}

		/**
		 * 비트맵 묶기 [isVertical] true - vertical, false - horizontal
		 */
		private Bitmap combineImage(Bitmap[] images, boolean isVertical) {

			Bitmap cs = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;
			options.inPurgeable = true;

			int sum_width = 0;
			int sum_height = 0;
			int max_width = 0;
			int max_height = 0;
			int i = 0;

			// Vertical mode sizes the result to the widest input and the summed heights;
			// horizontal mode uses summed widths and the tallest height.
			for (i = 0; i < images.length; i++) {
				if (isVertical) {
					sum_height += images[i].getHeight();
					if (max_width < images[i].getWidth()) {
						max_width = images[i].getWidth();
					}

				} else {
					sum_width += images[i].getWidth();
					if (max_height < images[i].getHeight()) {
						max_height = images[i].getHeight();
					}
				}
			}
			if (isVertical) {
				cs = Bitmap.createBitmap(max_width, sum_height,
						Bitmap.Config.ARGB_8888);
			} else {
				cs = Bitmap.createBitmap(sum_width, max_height,
						Bitmap.Config.ARGB_8888);

			}

			Canvas comboImage = new Canvas(cs);
			Paint photoPaint = new Paint();
			photoPaint.setDither(true);

			photoPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			// The first image goes at the origin, and each later one is offset by getBitmapSize.
			comboImage.drawBitmap(images[0], 0, 0, photoPaint);

			if (isVertical) {
				for (i = 1; i < images.length; i++)
					comboImage.drawBitmap(images[i], 0,
							getBitmapSize(images, i, false), photoPaint);
			} else {
				for (i = 1; i < images.length; i++)
					comboImage.drawBitmap(images[i],
							getBitmapSize(images, i, true), 0, photoPaint);
			}
			// The inputs are recycled here, so callers must not use them afterwards.
			for (i = 0; i < images.length; i++) {
				images[i].recycle();
			}
			return cs;
		}

		/**
		 * 비트맵의 이전 비트맵의 크기를 더한다. [isWidth] true : width 계산 false : height 계산
		 */
		private int getBitmapSize(Bitmap[] bitmapArray, int pos,
				boolean isWidth) {

			// Sums the widths or heights of elements 1 through pos. For heights 30, 35 and 40,
			// image 1 is drawn at y 35 and image 2 at 75.
			int i = 1;
			int positon = pos;
			int returnVal = 0;

			for (i = 1; i < bitmapArray.length; i++) {
				if (isWidth) {
					if (i <= positon)
						returnVal += bitmapArray[i].getWidth();
				} else {
					if (i <= positon)
						returnVal += bitmapArray[i].getHeight();
				}
			}
			return returnVal;
		}

		/*********************************************************************************
		 * # 으로 구분된 이미지 목록을 move / catch / action 으로 나눈다.
		 *********************************************************************************/
		public void settingImageUrl(String idl_url) {

			// Splits on '#' and sorts each entry by substring: "move" is tested first, then
			// "catch", then "action". An entry matching none is dropped.
			String[] mItemArray = idl_url.split("#");
			String mAction = "";
			String mCatch = "";
			String mMove = "";

			for (int i = 0; i < mItemArray.length; i++) {
				if (mItemArray[i].contains("move")) {
					mMove = mMove + mItemArray[i] + "#";
				} else if (mItemArray[i].contains("catch")) {
					mCatch = mCatch + mItemArray[i] + "#";
				} else if (mItemArray[i].contains("action")) {
					mAction = mAction + mItemArray[i] + "#";
				}
			}

			// Event Action Image
			if (mAction.length() == 0 && mAction.equals("")) {
				// Without action entries the array is null; otherwise the trailing '#' is removed
				// before splitting.
				mActionUrlArray = null;
			} else {
				mAction = mAction.substring(0, mAction.length() - 1);
				mActionUrlArray = mAction.split("#");
				Arrays.sort(mActionUrlArray);

			}

			// default move Image
			mMove = mMove.substring(0, mMove.length() - 1);
			// At least one move entry is required; with none, substring(0, -1) throws.
			mMoveUrlArray = mMove.split("#");
			Arrays.sort(mMoveUrlArray);

			// Event catch Image
			if (mCatch.length() == 0 && mCatch.equals("")) {
				mCatchUrlArray = null;
			} else {
				mCatch = mCatch.substring(0, mCatch.length() - 1);
				mCatchUrlArray = mCatch.split("#");
				Arrays.sort(mCatchUrlArray);
			}
		}

		/**
		 * Parameter 의 사이즈를 화면 density 에 따라 변경해준다.
		 **/
		public int getMultipleScreenSize(float mBuild_size, float density) {
			// Scales by density and rounds: 50 at density 1.5 gives 75, and 45 gives 67.5 + 0.5,
			// which becomes 68.
			return (int) ((mBuild_size * density) + 0.5f);
		}

	}

}
