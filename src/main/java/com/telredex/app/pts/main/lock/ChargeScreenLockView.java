/*
 * A charging lock screen built as a FrameLayout. It inflates one layout, then sets up a settings
 * menu, swipe-to-unlock, a battery progress circle, floating bubbles, a slide-up ad panel, a
 * wallpaper, a clock and a weather box, styling each from a LockScreenThemeManager. The host
 * passes battery broadcast intents to updateBatteryState. That method works out the charger type
 * from the plug type, sysfs uevent files, intent extras and the BatteryManager current, then sets
 * the status text, icons and an estimated time to full. Handlers run the timed work, and unlock or
 * stop-service events go to an OnScreenLockListener.
 */
package com.telredex.app.pts.main.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.viewhelper.shimmer.Shimmer;
import com.telredex.app.pts.viewhelper.shimmer.ShimmerTextView;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Result.Request_Get_Cover_Info;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Set;

@SuppressLint("NewApi")
@SuppressWarnings({ "deprecation", "unchecked" })
public class ChargeScreenLockView extends FrameLayout
{
	// Charge-type codes kept in mBatteryChargeType. They pick the status icon in
	// updateBatteryState and the multiplier in getChargeRemainTime; USB charging is given
	// TYPE_USE_CHARGE.
	private static final int TYPE_NORMAL_SPEED_CHARGE = 0;
	private static final int TYPE_SMART_CHARGE = 1;
	private static final int TYPE_HIGH_SPEED_CHARGE = 2;
	private static final int TYPE_USE_CHARGE = 3;
	
	// Class name loaded by reflection in updateBatteryState so its
	// getAveragePower("battery.capacity") can be read as the battery capacity.
	private static final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
	
	// Holds one bubble view. mBubbleHandler fills exactly one field, depending on whether the
	// theme draws bubbles from images or as circles; both stay null when no theme is loaded, and
	// then startBubbleAnimation starts nothing.
	public class BubbleImageHolder{
		CircleView circleView = null;
		ImageView  bubbleImageView = null;
	}

	private View              mSoftMeneView;
	private AsyncTask<?, ?, ?>   mCurrentSentTask;
	
	
	private LinearLayout 	  mLayoutSettingMore;	
	private ShimmerTextView   mTxtUnLock;
	
	private RelativeLayout    mLayoutContent;
	private RelativeLayout    mLayoutInCharge;
	private RelativeLayout    mLayoutCircleContainer;
	private CircleProgressWheel  mCircleProgressWheel;
	private TextView          mTxBatteryState;
	private TextView          mTxtChargeRemainTime;
	private TextView          mTxtChargeStatus;
	private ImageView         mImgChargeStatus;
	private ImageView         mImgChargeStatusDotLeft, mImgChargeStatusDotRight;
	
	
	private ImageView         mImgTrickleChargeStatus;
	private TextView          mTxtTickeChargeStatus;
	
	private RelativeLayout    mLayoutChargeDesc;
	private ImageView         mIvCenter;
	
	private View              mViewAdDeco;
	private RelativeLayout    mLayoutAdContainer;

	// Pixel offset at which the ad panel counts as hidden. It is the translationY target when
	// hiding and the top-margin limit in mHideAdHandler, and initLockAd and resizeADView recompute
	// it from the ad height; 150 holds only until initLockAd runs.
	private int               MAX_LOCK_AD_MARGIN = 150;
	

	private FrameLayout       mLayoutWeatherContainer;
	private LockAdView        mLockAdView;
	private LinearLayout      mLayoutAdRemover;
	private LockDummyView     mLockDummyView;

	private ImageView         mIvAdArrowUP, mIvAdArrowDown;
	private AnimationDrawable mAnimAdArrowUp;
	private AnimationDrawable mAnimAdArrowDown;
	
	private Shimmer           mShimmerAnimation;
	// Touch-down point, stored on ACTION_DOWN and compared with the ACTION_UP point to decide
	// whether the swipe was long enough to unlock.
	private float             mTouchDownX;
	private float             mTouchDownY;
	
	// Number of bubbles initBubbleEffectUI schedules; each index is also passed to
	// getDrawableBubbleEffect for image bubbles.
	private int               DEFAULT_BUBBLE_COUNT = 20;
	// Size in dp of the charge circle; startBubbleAnimation converts it to pixels to bound where
	// bubbles start, end and travel.
	private int               DEFAULT_IN_CIRCLE_SIZE = 250;
	
	private Context           mContext;
	// True while the ad panel is shown. It is set at the end of startLockAdAnimation and by the
	// margin handlers, and setAdArrowAction reads it to choose between opening and closing.
	private boolean           mbAdViewOpend = false;


	private LockScreenThemeManager mLockScreenThemeManager;
	private ImageView      mIvBackGround;
	private ImageView      mIvClock;
	private Bitmap         mClockBmp;
	private Canvas         mClockCanvas;
	
	private OnScreenLockListener mScreenListener;
	
	
	private boolean            mbChargingBattery = false;
	private boolean            isAdArrowUpDown = false;
	// Pixels moved per step of the margin handlers; the constructor sets it to 5dp, e.g. 15px at
	// density 3.
	private int                mAdAnimationSpeed = 10;
	// Kept across updateBatteryState calls. Current checks on AC or wireless set it true, and it
	// resets to false only when the plug is USB or absent.
	private boolean            mbHighChargeFromLollipop = false;
	private int                mBatteryChargeType = TYPE_NORMAL_SPEED_CHARGE;
	// Last battery percent shown; -1 means no battery intent yet. powerUnpluged reads it, and
	// initInnerChargeView reapplies it to the new wheel after refreshTheme.
	private int                mLastBatteryLevel = -1;
	private Object             mPowerProfile_;
	
	
	// Runs 30 ms after refreshWeatherInfo schedules it. When a last weather location is saved, it
	// posts a runnable to the view's queue that builds a Request_Get_Cover_Info carrying that
	// location.
	private Handler mWeatherHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) 
		{
			String location = (String)Pref.load(getContext(), "pref_key_str_last_update_weather_location");
			if(location != null){
				post(new Runnable() {
					
					@Override
					public void run() {
						Request_Get_Cover_Info request = new Request_Get_Cover_Info();
						request.location = location;
					}
				});
			}
			
			return false;
		}
	});
	
	
	// Each message moves the ad panel up by mAdAnimationSpeed and schedules the next step 1 ms
	// later until the margin reaches 0, then clamps and marks the panel open. With margin 100 and
	// speed 15, the steps go 85, 70, … 10, and the seventh reaches -5, which is clamped to 0.
	private Handler mShowAdHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) 
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayoutAdRemover.getLayoutParams();
			params.topMargin -= mAdAnimationSpeed;
			if(params.topMargin <= 0){
				params.topMargin = 0;
				mbAdViewOpend = true;
			}else{
				mShowAdHandler.sendEmptyMessageDelayed(0, 1);
			}
			mLayoutAdRemover.setLayoutParams(params);
			return false;
		}
	});

	// Moves the ad panel down step by step, the mirror of mShowAdHandler, until the top margin
	// reaches MAX_LOCK_AD_MARGIN, where it clamps and stops rescheduling.
	private Handler mHideAdHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) 
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayoutAdRemover.getLayoutParams();
			params.topMargin += mAdAnimationSpeed;
			if(params.topMargin >= MAX_LOCK_AD_MARGIN){
				params.topMargin = MAX_LOCK_AD_MARGIN;
				mbAdViewOpend = false;
			}else{
				mHideAdHandler.sendEmptyMessageDelayed(0, 1);
			}
			mLayoutAdRemover.setLayoutParams(params);
			mbAdViewOpend = false;
			return false;
		}
	});
	
	
	// Each message creates one bubble inside mLayoutInCharge and starts its animation loop.
	// msg.obj carries the Integer index that initBubbleEffectUI set, used to pick the bubble
	// image.
	private Handler  mBubbleHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) 
		{
			BubbleImageHolder bubbleHolder = new BubbleImageHolder();
			if(mLockScreenThemeManager.isThemeLoaded()){
				if(mLockScreenThemeManager.useBubbleFromImage()){
					int index = (int)msg.obj;
					bubbleHolder.bubbleImageView = new ImageView(getContext());
					bubbleHolder.bubbleImageView.setScaleType(ScaleType.FIT_XY);
					bubbleHolder.bubbleImageView.setImageDrawable(mLockScreenThemeManager.getDrawableBubbleEffect(index));
					mLayoutInCharge.addView(bubbleHolder.bubbleImageView);
				}else{
					bubbleHolder.circleView = new CircleView(getContext());
					bubbleHolder.circleView.setColor(mLockScreenThemeManager.getBubbleEffectColor());
					mLayoutInCharge.addView(bubbleHolder.circleView);
				}
			}
			
			startBubbleAnimation(bubbleHolder);
			return false;
		}
	});
	

	// Stores the receiver of unlock and stop events; null is allowed, because every call site
	// checks for it.
	public void setOnScreenLockListener(OnScreenLockListener screenListener){
		this.mScreenListener = screenListener;
	}

	// Sets the ad step speed, inflates the layout into this view and makes sure a theme exists,
	// copying the default theme when none is found. A failure there is swallowed, so the view
	// still builds with the plain layout and every theme branch is skipped. initInnerChargeView
	// must run before initBubbleEffectUI because bubbles are added to mLayoutInCharge, and
	// initClockUI needs the loaded theme sizes.
	@SuppressWarnings("unchecked")
	public ChargeScreenLockView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		
		mContext = context;
		mAdAnimationSpeed =(int)( mContext.getResources().getDisplayMetrics().density * 5 );
		
		LayoutInflater.from(mContext).inflate(R.layout.view_charge_screen_lock, this);
		
		mLockScreenThemeManager = new LockScreenThemeManager(context);
		if(mLockScreenThemeManager.isThemeExist()){
			mLockScreenThemeManager.loadIni();
		}else{
			try{
				mLockScreenThemeManager.copyDefaultTheme();
				mLockScreenThemeManager.loadIni();
			}catch (Exception e){ }
		}
		
		initSettingUI();
		initSlideUnlockUI();
		initInnerChargeView();
		initBubbleEffectUI();
		initLockAd();
		initThemeUI();
		initClockUI();
		initWeather();
	}

	// Stops the arrow frame animations and ad loading and clears the arrow view animations. Any
	// exception is swallowed, so a call before the views exist or a repeated call does not
	// propagate.
	public void destroy(){
		try{
			if(mAnimAdArrowUp != null)mAnimAdArrowUp.stop();
			if(mAnimAdArrowDown != null)mAnimAdArrowDown.stop();
			if(mLockAdView != null)mLockAdView.stopAdLoad();

			mIvAdArrowUP.clearAnimation();
			mIvAdArrowDown.clearAnimation();
			System.gc();
			System.gc();
		}catch(Exception e){
		}

	}
	
	public boolean isThemeLoaded(){
		return mLockScreenThemeManager.isThemeLoaded();
	}
	


	// Delegates with no attributes and default style 0, so all setup happens in the three-argument
	// constructor.
	public ChargeScreenLockView(Context context) {
		this(context, null);
	}

	public ChargeScreenLockView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	// Reloads the theme file, drops every child view and inflates the layout again. It then
	// re-runs the init steps so every field points at the new views; mLastBatteryLevel survives,
	// so the progress wheel is restored.
	public void refreshTheme(){
		mLockScreenThemeManager.loadIni();
		this.removeAllViews();
		LayoutInflater.from(mContext).inflate(R.layout.view_charge_screen_lock, this);
		
		initSettingUI();
		initSlideUnlockUI();
		initInnerChargeView();
		initBubbleEffectUI();
		initLockAd();
		initThemeUI();
		initClockUI();
		initWeather();
		initLockAd();

	}
	
	
	// Inflates the weather box into its container. When a theme is loaded, it places the box from
	// theme percentages of the screen width and of the content height (activity height minus the
	// status bar), applies the text styles and fills in cached values.
	private void initWeather(){
		mLayoutWeatherContainer = (FrameLayout)this.findViewById(R.id.layout_weather_container);
		View weatherView = LayoutInflater.from(getContext()).inflate(R.layout.view_weather_info, null);
		mLayoutWeatherContainer.addView(weatherView);
		
		if(mLockScreenThemeManager.isThemeLoaded()){
			int deviceWidth = DisplayHelper.getDeviceWidth(mContext);
			int contentHeight = DisplayHelper.getActivityHeight(getContext()) - DisplayHelper.getStatusBarHeight(getContext());
			
			int width = DisplayHelper.PxFromDp(getContext(), 140);
			int height = DisplayHelper.PxFromDp(getContext(), 60);
			
			Point position = mLockScreenThemeManager.getWeatherInfoPosition();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mLayoutWeatherContainer.getLayoutParams();
			// Positions are percentages: at width 1080 and x=80, left starts at 864. With a 140dp
			// box (420px at 3x), 1080-864 is less than 420, so left is clamped to 660 to keep the
			// box on screen.
			int left = deviceWidth * position.x / 100;
			int top = contentHeight * position.y / 100;
			
			// The value 50 means centred: left = 540 - 210 = 330 in the example above. The
			// overflow clamp applies only to the other values.
			if(position.x == 50){
				left = deviceWidth / 2 - width / 2;
			}else{
				if(deviceWidth - left < width){
					left = deviceWidth - width;
				}
			}
			
			if(position.y == 50){
				top = contentHeight / 2 - height / 2;
			}else{
				if(contentHeight - top < height){
					top = contentHeight - height;
				}
			}
			
			// Edge positions 0 and 100 add the theme's left margin or subtract its right margin,
			// converted from dp, after the clamp.
			if(position.x ==  0) left += DisplayHelper.PxFromDp(getContext(), mLockScreenThemeManager.getWeatherInfoLeftMargin());
			else if(position.x == 100) left -= DisplayHelper.PxFromDp(getContext(), mLockScreenThemeManager.getWeatherInfoRightMargin());
			
			params.topMargin = top;
			params.leftMargin = left;
			mLayoutWeatherContainer.setLayoutParams(params);
			

			// Each text view is looked up and null-checked, because the theme layout may lack it.
			// Any styling exception is swallowed, so the position already set stays.
			try{
				TextView txtWeatherTemp = (TextView)mLayoutWeatherContainer.findViewById(R.id.txt_weather_temp);
				TextView txtWeatherLocation = (TextView)mLayoutWeatherContainer.findViewById(R.id.txt_weather_location);
				TextView txtDustState = (TextView)mLayoutWeatherContainer.findViewById(R.id.txt_dust_state);
				
				if(txtWeatherTemp != null){
					if(mLockScreenThemeManager.isShowWeatherInfoTempText()){
						txtWeatherTemp.setVisibility(View.VISIBLE);
						txtWeatherTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, mLockScreenThemeManager.getWeatherInfoTempFontSize());
						txtWeatherTemp.setTextColor(mLockScreenThemeManager.getWeatherInfoTempTextColor());
					}else{
						txtWeatherTemp.setVisibility(View.INVISIBLE);
					}
				}
				
				if(txtWeatherLocation != null){
					if(mLockScreenThemeManager.isShowWeatherInfoLocation()){
						txtWeatherLocation.setVisibility(View.VISIBLE);
						txtWeatherLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, mLockScreenThemeManager.getWeatherInfoLocationFontSize());
						txtWeatherLocation.setTextColor(mLockScreenThemeManager.getWeatherInfoLocationFontColor());
					}else{
						txtWeatherLocation.setVisibility(View.INVISIBLE);
					}
				}
				
				
				if(txtDustState != null){
					txtDustState.setTextSize(TypedValue.COMPLEX_UNIT_SP, mLockScreenThemeManager.getDustFontSize());
					txtDustState.setTextColor(mLockScreenThemeManager.getDustFontColor());
				}
				
			}catch(Exception e){ }
			
			// Shows the cached values first, then refreshWeatherInfo may schedule a fresh request.
			updateWeatherInfo();
			refreshWeatherInfo();
		}
	}
	
	// Skips the refresh when the saved hour string equals the current hour of day. With "14" saved
	// it does nothing at 14:35 and schedules at 15:00; the day is not compared. A saved value that
	// is not an integer makes Integer.valueOf throw here.
	public void refreshWeatherInfo(){
		String lastUpdate = (String)Pref.load(getContext(), "pref_key_str_last_update_weather_time");
		Calendar today = Calendar.getInstance();
		if(lastUpdate != null){
			if(today.get(Calendar.HOUR_OF_DAY) == Integer.valueOf(lastUpdate)){
				return;
			}
		}
		mWeatherHandler.sendEmptyMessageDelayed(0, 30);
	}
	
	// Fills the weather box from cached preferences. The box is hidden when the theme turns
	// weather off or when either the weather-state or temperature value is missing. The
	// temperature string is parsed and rounded, so "23.6" shows as "24˚", and any parse or lookup
	// exception is swallowed after the box is already visible.
	private void updateWeatherInfo(){
		if(mLockScreenThemeManager.isThemeLoaded()){
			String wf = (String)Pref.load(getContext(), "pref_key_str_last_update_weather_wf");
			String temp = (String)Pref.load(getContext(), "pref_key_str_last_update_weather_temp");
			String shortLocation = (String)Pref.load(getContext(), "pref_key_str_last_update_weather_short_location");
			
			if(mLockScreenThemeManager.isShowWeatherInfo()){
				if(wf == null || temp == null){
					mLayoutWeatherContainer.setVisibility(View.GONE);
				}else{
					mLayoutWeatherContainer.setVisibility(View.VISIBLE);
					try{
						TextView txtWeatherTemp = (TextView)mLayoutWeatherContainer.findViewById(R.id.txt_weather_temp);
						TextView txtWeatherLocation = (TextView)mLayoutWeatherContainer.findViewById(R.id.txt_weather_location);
						ImageView imgWeatherIcon = (ImageView)mLayoutWeatherContainer.findViewById(R.id.img_weather_icon);
						
						txtWeatherTemp.setText(Math.round(Float.valueOf(temp)) + "˚");
						imgWeatherIcon.setImageDrawable(mLockScreenThemeManager.getDrawableWeatherState(wf));
						
						if(shortLocation != null) txtWeatherLocation.setText(shortLocation);
						
						
						TextView txtDustState = (TextView)mLayoutWeatherContainer.findViewById(R.id.txt_dust_state);
						ImageView imgDustState = (ImageView)mLayoutWeatherContainer.findViewById(R.id.img_dust_state);
						
						String dustState = (String)Pref.load(getContext(), "pref_key_str_last_update_dust_state");
						// Dust text is shown only when a dust state is saved; the dust image stays
						// GONE in both branches.
						if(dustState != null){
							txtDustState.setVisibility(View.VISIBLE);
							txtDustState.setText(mLockScreenThemeManager.getStringDustState(dustState));
							imgDustState.setVisibility(View.GONE);
						}else{
							txtDustState.setVisibility(View.GONE);
							imgDustState.setVisibility(View.GONE);
						}
					}catch(Exception e){ }
				}
			}else{
				mLayoutWeatherContainer.setVisibility(View.GONE);
			}
		}
	}

	

	/**
	 * 환경 설정 UI
	 */
	private void initSettingUI(){
		// Spacer sized to the soft navigation bar height and painted black, so bottom content is
		// not drawn under the bar.
		mSoftMeneView = findViewById(R.id.view_soft_menu_bar);
		if(DisplayHelper.hasSoftNavigationBar(getContext())){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSoftMeneView.getLayoutParams();
			params.height    = DisplayHelper.getNavigationBarHeight(getContext());
			mSoftMeneView.setLayoutParams(params);
			mSoftMeneView.setBackgroundColor(Color.BLACK);
		}

		// The click listener reads mLayoutSettingMore when a click happens, so assigning the field
		// on the following line is early enough.
		findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mLayoutSettingMore.getVisibility() == View.VISIBLE) 
					mLayoutSettingMore.setVisibility(View.GONE);
				else mLayoutSettingMore.setVisibility(View.VISIBLE);
			}
		});
		
		mLayoutSettingMore = (LinearLayout)findViewById(R.id.layout_setting);
		
		// Opens the theme storage screen and then reports an unlock so the lock screen goes away.
		// FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
		mLayoutSettingMore.findViewById(R.id.req_top_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLayoutSettingMore.setVisibility(View.GONE);
				
				Intent intent = new Intent(getContext(), ChargeLockThemeStorageActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				getContext().startActivity(intent);
				
				if(mScreenListener != null) mScreenListener.onUnlock();
			}
		});
		
		// Shows a confirm popup; its button listeners are set again each time. The right button
		// turns the charge-lock preference off and notifies the listener.
		mLayoutSettingMore.findViewById(R.id.req_bottom_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLayoutSettingMore.setVisibility(View.GONE);
				
				findViewById(R.id.layout_stop_service_popup).setVisibility(View.VISIBLE);
				
				findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						findViewById(R.id.layout_stop_service_popup).setVisibility(View.GONE);
					}
				});
				
				findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Pref.save(getContext(), "pref_key_bool_use_charge_locker", false);
						if(mScreenListener != null) mScreenListener.onStopFromUserSetting();
					}
				});
				
			}
		});
		
		// The popup work is posted to run after the current click finishes. The popup's empty
		// click listener consumes taps so they do not reach the lock content beneath it.
		mLayoutSettingMore.findViewById(R.id.req_weather_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				post(new Runnable() {
					@Override
					public void run() {
						mLayoutSettingMore.setVisibility(View.GONE);

						findViewById(R.id.layout_weather_popup).setVisibility(View.VISIBLE);
						
						findViewById(R.id.layout_weather_popup).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
						
						findViewById(R.id.btn_popup_close).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								findViewById(R.id.layout_weather_popup).setVisibility(View.GONE);
							}
						});
						
					}
				});
			}
		});
		
		if(mLockScreenThemeManager.isThemeLoaded()){
			Drawable drawableMore = mLockScreenThemeManager.getDrawableIconMore();
			if(drawableMore != null) ((ImageView)findViewById(R.id.btn_more)).setImageDrawable(drawableMore);
		}
		
	}

	/**
	 * 잠금화면 해제 UI
	 */
	private void initSlideUnlockUI(){
		// Looks up the shimmering unlock text; the swipe itself is caught on the whole content
		// layout below.
		mTxtUnLock = (ShimmerTextView)findViewById(R.id.txt_shimmer);
		
		// Returning true consumes ACTION_DOWN, which is what makes the later ACTION_UP arrive
		// here. An unlock needs a straight-line distance over 70dp: a drag from (100,500) to
		// (100,800) is 300px, above 210px at density 3.
		findViewById(R.id.layout_content).setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) 
			{
				float x = e.getX();
				float y = e.getY();
		
				int action = e.getAction();
				
				switch(action){
					case MotionEvent.ACTION_DOWN:			
						hideBatteryChargePopup();
						mTouchDownX = x;
						mTouchDownY = y;
		
					break;
		
					case MotionEvent.ACTION_UP:
						if(getDistance(mTouchDownX, mTouchDownY, x, y) > DisplayHelper.PxFromDp(getContext(), 70)){
							long lastTime = (Long)Pref.load(getContext(), "pref_key_long_last_unlock_time");
							Calendar today = Calendar.getInstance();
							long currentTime = today.getTimeInMillis();
							
							// After saving the unlock time and notifying the listener, it hides
							// the ad container, clears the ads, snaps the panel to hidden with
							// duration 0 and asks the ad view to refresh next time.
							Pref.save(getContext(), "pref_key_long_last_unlock_time", Calendar.getInstance().getTimeInMillis());
							if(mScreenListener != null) mScreenListener.onUnlock();
							if(mLayoutAdContainer != null) mLayoutAdContainer.setVisibility(View.INVISIBLE);
							
							mLockAdView.removeAllAdViews();
							startLockAdAnimation(false, 0);
							if(mLockAdView != null) mLockAdView.refreshAdNextTime();
							isAdArrowUpDown = false;
						}
					break;
			
				}
				return true;
			}
		});
		
		// Theme colours and shimmer duration are applied before start so the first sweep already
		// uses them.
		mShimmerAnimation = new Shimmer();
	
		if(mLockScreenThemeManager.isThemeLoaded()){
			mTxtUnLock.setTextColor(mLockScreenThemeManager.getUnlockTextColor());
			mTxtUnLock.setReflectionColor(mLockScreenThemeManager.getUnlockReflectionColor());
			mShimmerAnimation.setDuration(mLockScreenThemeManager.getUnlockTextDuration());
		}

		mShimmerAnimation.start(mTxtUnLock);
	}

	
	/**
	 * 인앱 충전창  UI
	 */
	private void initInnerChargeView(){
		// Pushes the charge circle down by the activity height divided by 5.4, e.g. 1920/5.4 gives
		// 355px.
		mLayoutCircleContainer = (RelativeLayout)findViewById(R.id.layout_circle_container);
		RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams)mLayoutCircleContainer.getLayoutParams();
		params.topMargin = (int)(DisplayHelper.getActivityHeight(getContext()) / 5.4f);
		mLayoutCircleContainer.setLayoutParams(params);
		
		mLayoutInCharge = (RelativeLayout)findViewById(R.id.layout_in_charge);
		mCircleProgressWheel = (CircleProgressWheel)findViewById(R.id.circle_progress_wheel);
		mIvCenter  = (ImageView)findViewById(R.id.img_center);
		mTxBatteryState = (TextView)findViewById(R.id.txt_battery_state);
		mTxtChargeRemainTime = (TextView)findViewById(R.id.txt_charge_remain_time);
		
		
		mImgChargeStatus = (ImageView)findViewById(R.id.img_charge_status);
		mTxtChargeStatus = (TextView)findViewById(R.id.txt_kind_of_charge);
		mImgChargeStatusDotLeft  = (ImageView)findViewById(R.id.img_charge_sep_left);
		mImgChargeStatusDotRight = (ImageView)findViewById(R.id.img_charge_sep_right);

		mImgTrickleChargeStatus       = (ImageView)findViewById(R.id.img_trickle_charge_status);
		mTxtTickeChargeStatus         = (TextView)findViewById(R.id.txt_kind_of_trickle_charge);
		mLayoutChargeDesc             = (RelativeLayout)findViewById(R.id.layout_charge_desc);

		if(mLockScreenThemeManager.isThemeLoaded()){
			// The same theme colour is used for all three status texts; they are shown only when
			// the theme enables the status message.
			if(mLockScreenThemeManager.isShowChargeStatusMsg()){
				mLayoutChargeDesc.setVisibility(View.VISIBLE);
				mTxtChargeRemainTime.setTextColor(mLockScreenThemeManager.getChargeStatusFontColor());
				mTxtTickeChargeStatus.setTextColor(mLockScreenThemeManager.getChargeStatusFontColor());
				mTxtChargeStatus.setTextColor(mLockScreenThemeManager.getChargeStatusFontColor());
				
				// Position 50 centres the percent text vertically; any other value is a percentage
				// of 190dp. For example, 30 at density 3 gives 570*30/100 = 171px.
				int position = mLockScreenThemeManager.getCircleChargeFontPosition();
				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)mTxBatteryState.getLayoutParams();
				if(position == 50){
					params1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				}else{
					params1.topMargin = DisplayHelper.PxFromDp(getContext(), 190) * position / 100;
				}
				mTxBatteryState.setLayoutParams(params1);

			}else{
				mLayoutChargeDesc.setVisibility(View.GONE);
			}
			mTxBatteryState.setTextColor(mLockScreenThemeManager.getBatteryStatusFontColor());
			mTxBatteryState.setTextSize(TypedValue.COMPLEX_UNIT_SP, mLockScreenThemeManager.getCircleChargeFontSize());

			if(mLockScreenThemeManager.isShowCircleCharacter()){
				mIvCenter.setVisibility(View.VISIBLE);
				mIvCenter.setImageDrawable(mLockScreenThemeManager.getDrawableCircleCharacter());
			}else{
				mIvCenter.setVisibility(View.GONE);
			}

			// Every wheel dimension from the theme is in dp and converted to pixels here; padding
			// is a fixed 20dp.
			int padding = DisplayHelper.PxFromDp(getContext(), 20);
			
			mCircleProgressWheel.setPadding(padding);
			mCircleProgressWheel.setRimColor(mLockScreenThemeManager.getCircleCenterBGLineColor());
			mCircleProgressWheel.setBarColor(mLockScreenThemeManager.getCircleCenterFillLineColor());
			mCircleProgressWheel.setOutCircleColor(mLockScreenThemeManager.getCircleOutLineColor());
			mCircleProgressWheel.setInCircleColor(mLockScreenThemeManager.getCircleInLineColor());
			mCircleProgressWheel.setUseImageRotate(mLockScreenThemeManager.isUseCircleLineImageRotate());
			mCircleProgressWheel.setBarWidth(DisplayHelper.PxFromDp(getContext(), mLockScreenThemeManager.getCircleCenterLineWidth()));
			mCircleProgressWheel.setRimWidth(DisplayHelper.PxFromDp(getContext(), mLockScreenThemeManager.getCircleRimWidth()));
			mCircleProgressWheel.setCircleGab(DisplayHelper.PxFromDp(getContext(), mLockScreenThemeManager.getCircleCenterLineGab()));
			mCircleProgressWheel.setOutCircleWidth(DisplayHelper.PxFromDp(getContext(), mLockScreenThemeManager.getCircleOutLineWidth()));
			mCircleProgressWheel.setInCircleWidth(DisplayHelper.PxFromDp(getContext(), mLockScreenThemeManager.getCircleInLineWith()));
			
			
			if(mLockScreenThemeManager.isUseCircleLineImage()){
				mCircleProgressWheel.setBitmapArrow(mLockScreenThemeManager.getBitmapCircleArrow(), DisplayHelper.PxFromDp(getContext(), 60));
			}
			
			// After refreshTheme the wheel is new and empty, so the last known level is restored
			// here instead of waiting for the next battery intent.
			if(mLastBatteryLevel != -1){
				mCircleProgressWheel.setProgress(mLastBatteryLevel);
			}
		}
		
		// The charge and trickle popups exclude each other: opening one hides the other, and
		// tapping the same one again closes it.
		findViewById(R.id.layout_charge_status).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(findViewById(R.id.layout_charge_status_popup).getVisibility() == View.VISIBLE){
					findViewById(R.id.layout_charge_status_popup).setVisibility(View.GONE);
				}else{
					findViewById(R.id.layout_charge_status_popup).setVisibility(View.VISIBLE);
					findViewById(R.id.layout_trickle_charge_status_popup).setVisibility(View.GONE);
				}
			}
		});
		
		findViewById(R.id.layout_trickle_charge_status).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(findViewById(R.id.layout_trickle_charge_status_popup).getVisibility() == View.VISIBLE){
					findViewById(R.id.layout_trickle_charge_status_popup).setVisibility(View.GONE);
				}else{
					findViewById(R.id.layout_charge_status_popup).setVisibility(View.GONE);
					findViewById(R.id.layout_trickle_charge_status_popup).setVisibility(View.VISIBLE);
				}
			}
		});

	}
	
	// Sizes the ad to the screen width minus 70dp, falling back to 720x480 when the ad gives no
	// positive size. The ad view and its placeholder both get the scaled height plus 120dp, and
	// MAX_LOCK_AD_MARGIN becomes that height minus 62dp (33dp added, 95dp removed). A closed panel
	// is re-hidden at once at the new offset.
	private void resizeADView(int type , int width , int height){
		int deviceWidth = DisplayHelper.getDeviceWidth(getContext()) - DisplayHelper.PxFromDp(getContext(), 70);
		if(width <= 0 || height <= 0){
			width = 720;
			height = 480;
		}
		int resizeHeight = DisplayHelper.getResizeHeight(deviceWidth, width, height);
		int dummyHeight = DisplayHelper.PxFromDp(getContext(), 120) + resizeHeight;
		int arrowMargin = DisplayHelper.PxFromDp(getContext(), 33);
		
		// 광고뷰 사이즈 조절
		RelativeLayout.LayoutParams adParams  = (RelativeLayout.LayoutParams)mLockAdView.getLayoutParams();
		adParams.height = dummyHeight;
		mLockAdView.setLayoutParams(adParams);
		
		LinearLayout.LayoutParams dummyParams  = (LinearLayout.LayoutParams)mLockDummyView.getLayoutParams();
		dummyParams.height = dummyHeight;
		mLockDummyView.setLayoutParams(dummyParams);

		MAX_LOCK_AD_MARGIN = dummyHeight + arrowMargin - DisplayHelper.PxFromDp(getContext(), 95);
		if(!mbAdViewOpend) startLockAdAnimation(false, 0);
	}
	

	/**
	 * 잠금화면 광고 UI
	 */
	private void initLockAd(){
		// Computes the same sizes as resizeADView from the default 720x480 shape, so the panel has
		// a hidden offset before any ad arrives. The remover's top margin is zeroed so
		// translationY alone places it.
		mViewAdDeco = findViewById(R.id.view_ad_deco);
		mLayoutAdContainer        = (RelativeLayout)findViewById(R.id.layout_ad_container);
		mLayoutAdRemover         = (LinearLayout)findViewById(R.id.layout_ad_remover);
		
		int deviceWidth = DisplayHelper.getDeviceWidth(getContext()) - DisplayHelper.PxFromDp(getContext(), 70);
		int resizeHeight = DisplayHelper.getResizeHeight(deviceWidth, 720, 480);
		int dummyHeight = DisplayHelper.PxFromDp(getContext(), 120) + resizeHeight;
		int arrowMargin = DisplayHelper.PxFromDp(getContext(), 33);
		
		mLockAdView                = (LockAdView)findViewById(R.id.view_lock_ad);
		mLockDummyView            = (LockDummyView)findViewById(R.id.layout_lock_ad_container);
		LinearLayout.LayoutParams dummyParams  = (LinearLayout.LayoutParams)mLockDummyView.getLayoutParams();
		dummyParams.height = dummyHeight;
		mLockDummyView.setLayoutParams(dummyParams);
		
		LinearLayout.LayoutParams adParams  = (LinearLayout.LayoutParams)mLayoutAdRemover.getLayoutParams();
		adParams.topMargin = 0;
		
		MAX_LOCK_AD_MARGIN = dummyHeight + arrowMargin - DisplayHelper.PxFromDp(getContext(), 95);

		mIvAdArrowUP         = (ImageView)findViewById(R.id.btn_ad_arrow_up);
		mIvAdArrowDown       = (ImageView)findViewById(R.id.btn_ad_arrow_down);

		// Both arrows share one listener; setAdArrowAction decides the direction from
		// mbAdViewOpend, not from which arrow was tapped.
		OnClickListener adArrowClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
                setAdArrowAction();
			}
		};
		
		mIvAdArrowDown.setOnClickListener(adArrowClickListener);
		mIvAdArrowUP.setOnClickListener(adArrowClickListener);
		
		if(mLockScreenThemeManager.isThemeLoaded()){
			mLockAdView.setBackgroundColor(mLockScreenThemeManager.getAdBGColor());
			mLockAdView.setAdTitleFontColor(mLockScreenThemeManager.getAdTitleFontColor());

			mAnimAdArrowUp = new AnimationDrawable();
			mAnimAdArrowDown = new AnimationDrawable();
			mAnimAdArrowUp.setOneShot(false);
			mAnimAdArrowDown.setOneShot(false);
			
			
			Drawable adUpDraw = null;
			Drawable adDownDraw = null;

			// Up to six frames per arrow at 200 ms each; missing theme frames are skipped, and the
			// animations loop because one-shot is off.
			for(int i = 1 ; i <= 6 ; i++){
				adUpDraw = mLockScreenThemeManager.getDrawableAdUp(i);
				if(adUpDraw != null) mAnimAdArrowUp.addFrame(adUpDraw, 200);
				
				adDownDraw = mLockScreenThemeManager.getDrawableAdDown(i);
				if(adDownDraw != null) mAnimAdArrowDown.addFrame(adDownDraw, 200);
			}
			
			mIvAdArrowUP.setBackgroundDrawable(mAnimAdArrowUp);
			mIvAdArrowDown.setBackgroundDrawable(mAnimAdArrowDown);
			
			mAnimAdArrowUp.start();
			
			
		}
		
		// Ad events. A click counts as an unlock and closes the panel. A received ad shows the
		// container, resizes it unless type is -1, and opens the panel when the ad asks to be open
		// and it is closed. A failed ad hides the container.
		mLockAdView.setOnLockAdViewTouchListener(new LockAdView.OnLockAdViewTouchListener() {
			
			@Override
			public void onAdClicked() 
			{
				Pref.save(getContext(), "pref_key_long_last_unlock_time", Calendar.getInstance().getTimeInMillis());
				if(mScreenListener != null) mScreenListener.onUnlock();
				if(mLockAdView != null){
					isAdArrowUpDown = false;
					mLockAdView.removeAllAdViews();
					if(mLayoutAdContainer != null) mLayoutAdContainer.setVisibility(View.INVISIBLE);
					startLockAdAnimation(false, 0);
					mbAdViewOpend = false;
				}
			}

			@Override
			public void onReceivedAd(boolean opend, int width, int height, int type) {
				if(mLayoutAdContainer != null){
					mLayoutAdContainer.setVisibility(View.VISIBLE);
					if(type != -1){
						// 공통 AD VIEW 사이즈 동적 변화
						resizeADView(type,width,height);
					}
					
					if(opend){
						if(!mbAdViewOpend){
							setAdArrowAction();
						}
						
					}
				}
			}




			@Override
			public void onFailedAd() {
				if(mLayoutAdContainer != null){
					mLayoutAdContainer.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPrepareAD(int type) {

				// For type 17, the panel is resized to the default 720x480 shape before the ad
				// reports its own size.
				if(17 == type){
					resizeADView(type,-1,-1);
				}
			}
		});
		
	}

    // Toggles the panel. When open, it shows the up arrow and closes over 300 ms; when closed, it
    // shows the down arrow and opens with duration 0. The flag changes only when the animation
    // ends, so a tap during the 300 ms close repeats the close.
    private void setAdArrowAction(){
        if(mbAdViewOpend){
            mIvAdArrowDown.setVisibility(View.GONE);
            mIvAdArrowUP.setVisibility(View.VISIBLE);
            if(mAnimAdArrowDown != null) mAnimAdArrowDown.stop();
            if(mAnimAdArrowUp != null)   mAnimAdArrowUp.start();
            startLockAdAnimation(false);
        }else{
            mIvAdArrowDown.setVisibility(View.VISIBLE);
            mIvAdArrowUP.setVisibility(View.GONE);
            if(mAnimAdArrowUp != null)   mAnimAdArrowUp.stop();
            if(mAnimAdArrowDown != null) mAnimAdArrowDown.start();
            startLockAdAnimation(true, 0);
        }
    }
	
	// Default 300 ms duration.
	public void startLockAdAnimation(boolean bShow){
		startLockAdAnimation(bShow, 300);
	}
	
	// Shows with translationY 0 and hides with translationY MAX_LOCK_AD_MARGIN, using the
	// nineoldandroids animator. The listener sets mbAdViewOpend only on end, so duration 0 still
	// updates it through the same path.
	public void startLockAdAnimation(final boolean bShow, int duration){
		
		Animator.AnimatorListener listner = new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				mbAdViewOpend = bShow;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		};
		
		if(bShow){
			ViewPropertyAnimator.animate(mLayoutAdRemover).translationY(0).setDuration(duration).setListener(listner).start(); 
		}else{
			ViewPropertyAnimator.animate(mLayoutAdRemover).translationY(MAX_LOCK_AD_MARGIN).setDuration(duration).setListener(listner).start(); 
		}
		
	}


	/**
	 * 버블효과 UI
	 */
	private void initBubbleEffectUI(){
		// Posts one message per bubble with a random delay of 100 to 8099 ms, so bubbles appear
		// staggered instead of all at once.
		if(mLockScreenThemeManager.isThemeLoaded()){
			if(mLockScreenThemeManager.isShowBubbleEffect()){
				for(int i = 0 ; i < DEFAULT_BUBBLE_COUNT ;i++){
					Message msg = new Message();
					msg.obj = i;
					mBubbleHandler.sendMessageDelayed(msg, 100 + getRandData(8000));
				}
			}
		}
	}
	
	// Gives the bubble a random size from 10dp up to just under 30dp, a start alpha of 0.20 to
	// 0.99 and an end alpha below the start, and a duration of 3 to 13 seconds. It rises from
	// below the circle (circleSize + bubbleSize) to just above it (-bubbleSize). With 250dp at
	// density 3 (750px), the x offsets fall in 187 plus 0 to 149.
	private void startBubbleAnimation(final BubbleImageHolder holder){
		int bubbleSize = DisplayHelper.PxFromDp(getContext(), 10) + getRandData(DisplayHelper.PxFromDp(getContext(), 20));
		RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(bubbleSize,bubbleSize);
		
		float fromAlpha = (20 + getRandData(80)) / 100f;
		float toAlpha   = getRandData((int)(fromAlpha * 100)) / 100f;
		int duration    = 3000 + getRandData(10000);
		int circleSize  = DisplayHelper.PxFromDp(getContext(), DEFAULT_IN_CIRCLE_SIZE);
		float fromX     = (circleSize / 4) + getRandData(circleSize / 5);
		float toX       = (circleSize / 4) + getRandData(circleSize / 5);
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha,toAlpha);
		alphaAnimation.setDuration(duration);
		
		// When the translation ends, the same holder gets new random values, so each bubble view
		// loops without end.
		TranslateAnimation translateAnimation = new TranslateAnimation(toX , fromX , circleSize + bubbleSize, -bubbleSize);
		translateAnimation.setDuration(duration);
		translateAnimation.setRepeatCount(0);
		
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				startBubbleAnimation(holder);
			}
		});
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		
		// AnimationSet(false) lets each child keep its own interpolator; both children share the
		// same duration.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(alphaAnimation);
		set.addAnimation(translateAnimation);
		
		// Only the view the handler created is animated. Setting the start alpha on the view first
		// avoids a flash at full opacity before the animation applies.
		if(holder.circleView != null){
			holder.circleView.setLayoutParams(circleParams);
			holder.circleView.setAlpha(fromAlpha);
			holder.circleView.startAnimation(set);
		}
		
		if(holder.bubbleImageView != null){
			holder.bubbleImageView.setLayoutParams(circleParams);
			holder.bubbleImageView.setAlpha(fromAlpha);
			holder.bubbleImageView.startAnimation(set);
			
		}
	}
	
	// Returns an int from 0 up to max minus 1; max 0 always gives 0.
	private int getRandData(int max){
		return (int)(Math.random() * max);
	}
	
	/**
	 * 배경 테마 UI
	 */
	private void initThemeUI(){
		// Wallpaper is replaced only with a loaded theme; otherwise the layout's own background
		// stays.
		if(mLockScreenThemeManager.isThemeLoaded()){
			mIvBackGround = (ImageView)findViewById(R.id.img_background);
			mIvBackGround.setImageDrawable(mLockScreenThemeManager.getDrawableWallPaper());
		}
	}


	/**
	 * 시계 UI
	 */
	private void initClockUI(){
		// The clock width is the theme's clock rate as a percent of the screen width, and the
		// height comes from DisplayHelper.getResizeHeight with the clock's source size. It is
		// placed by the same percentage, centring, clamping and edge-margin rules as the weather
		// box.
		mIvClock = (ImageView)findViewById(R.id.img_clock);
		if(mLockScreenThemeManager.isThemeLoaded()){
			int deviceWidth = DisplayHelper.getDeviceWidth(mContext);
			int contentHeight = DisplayHelper.getActivityHeight(getContext()) - DisplayHelper.getStatusBarHeight(getContext());
			
			int width = mLockScreenThemeManager.getClockRate() *  deviceWidth / 100;
			Point clockSize = mLockScreenThemeManager.getClockSize();
			int height = DisplayHelper.getResizeHeight(width, clockSize.x, clockSize.y);
			
			RelativeLayout.LayoutParams   params = (RelativeLayout.LayoutParams)mIvClock.getLayoutParams(); 
			params.width = width;
			params.height = height;
			
			Point position = mLockScreenThemeManager.getClockPositionPoint();
			int left = deviceWidth * position.x / 100;
			int top = contentHeight * position.y / 100;
			
			if(position.x == 50){
				left = deviceWidth / 2 - width / 2;
			}else{
				if(deviceWidth - left < width){
					left = deviceWidth - width;
				}
			}
			
			if(position.y == 50){
				top = contentHeight / 2 - height / 2;
			}else{
				if(contentHeight - top < height){
					top = contentHeight - height;
				}
			}
			
			
			if(position.x ==  0) left += DisplayHelper.PxFromDp(getContext(), mLockScreenThemeManager.getClockLeftMargin());
			else if(position.x == 100) left -= DisplayHelper.PxFromDp(getContext(), mLockScreenThemeManager.getClockRightMargin());
			
			params.topMargin = top;
			params.leftMargin = left;
			mIvClock.setLayoutParams(params);
			
			// The bitmap uses the theme's source clock size, not the on-screen size; the ImageView
			// scales it. updateClockTimeInfo recycles it and draws a fresh one at once.
			mClockBmp = Bitmap.createBitmap(clockSize.x, clockSize.y, Bitmap.Config.ARGB_8888);
			mClockCanvas = new Canvas(mClockBmp);
			updateClockTimeInfo();
		}
	}
	

	
	// Uses the last reported level instead of a new intent: at 100 it shows charge complete,
	// otherwise not charging. Both cases hide the status icons and close the popups.
	public void powerUnpluged(){
		final int batteryState = mLastBatteryLevel;
		if (batteryState == 100) {
			mTxtChargeRemainTime.setText(getContext().getString(R.string.charge_complete));
			setChargeStatusImageVisible(View.INVISIBLE);
		}else{
			mTxtChargeRemainTime.setText(getContext().getString(R.string.no_charge));
			setChargeStatusImageVisible(View.INVISIBLE);
		}
		hideBatteryChargePopup();
	}
	
	// The same visibility goes to all six status views, so the icons, texts and dots always appear
	// or vanish together.
	private void setChargeStatusImageVisible(int visible){
		mImgChargeStatus.setVisibility(visible);
		mTxtChargeStatus.setVisibility(visible);
		mImgTrickleChargeStatus.setVisibility(visible);
		mTxtTickeChargeStatus.setVisibility(visible);
		mImgChargeStatusDotLeft.setVisibility(visible);
		mImgChargeStatusDotRight.setVisibility(visible);
	}
	

	// Redraws the clock for the current time into a new bitmap, recycling the previous one first.
	// A negative themed size returns here without drawing.
	public void updateClockTimeInfo(){
		if(mLockScreenThemeManager.isThemeLoaded()){
			Time time = new Time();
			time.setToNow();
			
			if(mClockBmp != null){
				mClockBmp.recycle();
				mClockBmp = null;
			}
			Point clockSize = mLockScreenThemeManager.getClockSize();
			if(clockSize.x < 0 || clockSize.y < 0) return;
			
			
			mClockBmp = Bitmap.createBitmap(clockSize.x, clockSize.y, Bitmap.Config.ARGB_8888);
			mClockCanvas = new Canvas(mClockBmp);
			mLockScreenThemeManager.makeClockImage(mClockCanvas, time);
			mIvClock.setImageBitmap(mClockBmp);
		}
	}
	

	public boolean isBatteryCharging(){
		return mbChargingBattery;
	}


	// Reads every line and appends "\n" after each, so the result ends with a newline even when
	// the input did not. Closing the reader also closes the given stream.
	public String convertStreamToString(InputStream is) throws Exception {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    while ((line = reader.readLine()) != null) {
	      sb.append(line).append("\n");
	    }
	    reader.close();
	    return sb.toString();
	}

	// Reads the whole file as text; the stream is closed after a successful read.
	public String getStringFromFile (File file) throws Exception {
	    FileInputStream fin = new FileInputStream(file);
	    String ret = convertStreamToString(fin);
	    fin.close();        
	    return ret;
	}


	// Scales the level to a percent: level 45 with scale 50 gives 90. A scale of 0 makes this
	// divide by zero. Details are gathered only while plugged; the charge type and status texts
	// are then set, and the wheel, icons and remaining time are updated.
	public void updateBatteryState(Intent intent){
		
		int  plugType    = intent.getIntExtra("plugged" , 0);
		int  batteryLevel    = intent.getIntExtra("level" , 0);
		int  batteryScale    = intent.getIntExtra("scale" , 100);
		int  batteryVoltage    = intent.getIntExtra("voltage" , 0);
		
		
		batteryLevel = batteryLevel*100/batteryScale;
		
		double mBatteryCapacity = -1d;
		boolean hasTimeToFull = false;
		String strTimeToFull = "";
		boolean isHighVoltage = false;

		if (BatteryManager.BATTERY_PLUGGED_AC == plugType
				|| BatteryManager.BATTERY_PLUGGED_WIRELESS == plugType
				|| BatteryManager.BATTERY_PLUGGED_USB == plugType) {

			// The uevent file is parsed only up to API level M and only if it exists; each
			// "KEY=VALUE" line is split on "=".
			File ueventFile = new File("/sys/class/power_supply/battery/uevent");
			if(ueventFile.exists() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
				try {
					String ueventStrings = getStringFromFile(ueventFile);
					String[] entrys = ueventStrings.split("\n");

					for(String entry : entrys){
						String[] data = entry.split("=");
						if(data.length > 1){

							// 초단위 임
							if("POWER_SUPPLY_TIME_TO_FULL_NOW".equals(data[0])){
								hasTimeToFull = true;
								strTimeToFull = data[1];
							}

							// An ONLINE value equal to any of the three listed strings marks the
							// charger as high voltage.
							if("POWER_SUPPLY_ONLINE".equals(data[0])){
								if("22".equals(data[1]) || "24".equals(data[1]) || "100".equals(data[1])){
									isHighVoltage = true;
								}
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally{

				}
			}

			// A true boolean "hv_charger" extra in the battery intent also marks high voltage.
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				Set<String> keySet = bundle.keySet();
				for(String key : keySet){
					Object value = bundle.get(key);
					if("hv_charger".equals(key) && (Boolean)value){
						isHighVoltage = true;
					}
				}
			}

			
			try{
				if(BatteryManager.BATTERY_PLUGGED_AC == plugType
						|| BatteryManager.BATTERY_PLUGGED_WIRELESS == plugType){
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
						BatteryManager batteryManager = (BatteryManager)getContext().getSystemService(Context.BATTERY_SERVICE);
						// Reads the current on Lollipop or later for AC and wireless. Off Samsung,
						// a usb CURRENT_MAX between 900 and 2000 sets the fast flag, and the
						// current is divided by 1000 because CURRENT_NOW is reported in
						// microamperes. For example, 1,500,000 becomes 1500.
						long chargeCurrent = batteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);   // current
						int chargeMax = getPowerSupplyCurrentMax();
						if(!Build.BRAND.equalsIgnoreCase("samsung")){
							if(chargeMax > 900 && chargeMax < 2000){
								mbHighChargeFromLollipop = true;
							}

							chargeCurrent = chargeCurrent / 1000L;
						}
						
						// When the maximum is unknown (0 or less) or at least 2000, the measured
						// current decides instead: 900 or more sets the fast flag.
						if(chargeMax <= 0 || chargeMax >= 2000){
							if(chargeCurrent >= 900 ) mbHighChargeFromLollipop = true;
						}

					}

				}else{
					mbHighChargeFromLollipop = false;
				}

				// Reads the battery capacity by reflection; any failure leaves -1, which makes
				// getChargeRemainTime use its fixed per-percent estimate.
				@SuppressWarnings("rawtypes")
				Class powerProfile = Class.forName(POWER_PROFILE_CLASS);

				@SuppressWarnings("unchecked")
				Constructor constructor = powerProfile.getConstructor(Context.class);
				mPowerProfile_ = constructor.newInstance(getContext());

				Method averageBatteryDataConsumption = powerProfile.getMethod("getAveragePower", String.class);
				mBatteryCapacity = (double) averageBatteryDataConsumption.invoke(mPowerProfile_, "battery.capacity" );

			}catch(Exception e){
				e.printStackTrace();
				mBatteryCapacity = -1;
			}

		}
		
		// On AC or wireless, high voltage wins (smart), then the fast flag (high speed), else
		// normal. USB is always the low-charge type; any other plug value counts as not charging
		// and clears the fast flag.
		if (BatteryManager.BATTERY_PLUGGED_AC == plugType) {
			if(isHighVoltage){
				mTxtChargeStatus.setText(R.string.high_charge);
				mBatteryChargeType = TYPE_SMART_CHARGE;
			}else if(mbHighChargeFromLollipop){
				mTxtChargeStatus.setText(R.string.high_charge);
				mBatteryChargeType = TYPE_HIGH_SPEED_CHARGE;
			}else{
				mBatteryChargeType = TYPE_NORMAL_SPEED_CHARGE;
				mTxtChargeStatus.setText(R.string.normal_charge);
			}
			mbChargingBattery = true;
			
		} else if (BatteryManager.BATTERY_PLUGGED_USB == plugType) {
			mBatteryChargeType = TYPE_USE_CHARGE;
			mbChargingBattery = true;
			mTxtChargeStatus.setText(R.string.low_charge);
		} else if(BatteryManager.BATTERY_PLUGGED_WIRELESS == plugType){
			if(isHighVoltage){
				mTxtChargeStatus.setText(R.string.high_charge);
				mBatteryChargeType = TYPE_SMART_CHARGE;
				
			}else if(mbHighChargeFromLollipop){
				mTxtChargeStatus.setText(R.string.high_charge);
				mBatteryChargeType = TYPE_HIGH_SPEED_CHARGE;
			}else{
				mBatteryChargeType = TYPE_NORMAL_SPEED_CHARGE;
				mTxtChargeStatus.setText(R.string.normal_charge);
			}
			mbChargingBattery = true;
		}else{
			mbChargingBattery = false;
			mbHighChargeFromLollipop = false;
			mTxtChargeStatus.setText(R.string.charging_type);
		}


		mTxBatteryState.setText(batteryLevel + "%");
		
		// The wheel is updated only when the level changes, or again when it reads 0, e.g. when
		// its progress was lost while the level stayed the same.
		if(mLockScreenThemeManager.isThemeLoaded()){
			try{
				if(mCircleProgressWheel != null ){
					if(mLastBatteryLevel != batteryLevel){
						mCircleProgressWheel.setProgress(batteryLevel);
						mLastBatteryLevel = batteryLevel;
					}else{
						if(mCircleProgressWheel.getProgress() == 0){
							mCircleProgressWheel.setProgress(batteryLevel);
						}
					}
				}
			}catch(Exception e){}
		}
		
		// At 100% while charging, the trickle "ok" icon is shown and the dot opacities are swapped
		// compared with the charging case.
		if (batteryLevel == 100) {

			mTxtChargeRemainTime.setText(R.string.charge_complete);

			if(mbChargingBattery){
	
				mImgTrickleChargeStatus.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.charging_ok, "charging_ok.png"));
				mImgChargeStatusDotLeft.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.charging_dot_opacity, "charging_dot_opacity.png"));
				mImgChargeStatusDotRight.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.charging_dot, "charging_dot.png"));
				mImgChargeStatus.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.charging_hide, "charging_hide.png"));
				setChargeStatusImageVisible(View.VISIBLE);
			}else{
				mTxtChargeRemainTime.setText(R.string.no_charge);
				setChargeStatusImageVisible(View.INVISIBLE);
			}

		}else{
				
			if(mbChargingBattery){
				
				mImgChargeStatus.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.charging_hide, "charging_hide.png"));
				
				// The hide icon is set first as the default, then replaced by the icon for the
				// charge type; smart and high-speed share the fast icon.
				if(mBatteryChargeType == TYPE_HIGH_SPEED_CHARGE){
					mImgChargeStatus.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.charging_fast, "charging_fast.png"));
				}else if(mBatteryChargeType == TYPE_NORMAL_SPEED_CHARGE){
					mImgChargeStatus.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.charging_normal, "charging_normal.png"));
				}else if(mBatteryChargeType == TYPE_SMART_CHARGE){
					mImgChargeStatus.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.charging_fast, "charging_fast.png"));
				}else if(mBatteryChargeType == TYPE_USE_CHARGE){
					mImgChargeStatus.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.charging_slow, "charging_slow.png"));
				}else{
					mImgChargeStatus.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.charging_normal, "charging_normal.png"));
				}

																									
				mImgChargeStatusDotLeft.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.charging_dot, "charging_dot.png"));
				mImgChargeStatusDotRight.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.charging_dot_opacity, "charging_dot_opacity.png"));

				
				
				mImgTrickleChargeStatus.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.charging_ok_hide, "charging_ok_hide.png"));

				setChargeStatusImageVisible(View.VISIBLE);
				String chargeRemainTime = "";
				
				if(hasTimeToFull){
					// A uevent time that is not an integer makes Integer.valueOf throw here, which
					// leaves updateBatteryState.
					int timeToFull = Integer.valueOf(strTimeToFull);
					
					if(timeToFull > 0){

						chargeRemainTime = getContext().getText(R.string.remain_charge_time).toString();

						// sec holds whole hours and min the leftover minutes: 5400 seconds gives 1
						// and 30, joined by a space. Zero parts are left out.
						int sec = timeToFull/3600;
						int min = (timeToFull - (sec * 3600))/60;
						if(sec > 0){
							chargeRemainTime += (sec + getContext().getText(R.string.hour).toString());
						}
						if(min > 0){
							if(sec > 0){
								chargeRemainTime += " ";
							}

							chargeRemainTime += (min + getContext().getText(R.string.minute).toString());
						}


					}else{
						// A time of zero or less shows the not-set text instead of a duration.
						chargeRemainTime = getContext().getText(R.string.remain_charge_time_not_set).toString();
					}

				}else{
					chargeRemainTime = getChargeRemainTime((int)mBatteryCapacity, batteryLevel, mBatteryChargeType);
				}

				
				mTxtChargeRemainTime.setText(chargeRemainTime);
			}else{
				mTxtChargeRemainTime.setText(R.string.no_charge);
				setChargeStatusImageVisible(View.INVISIBLE);
			}
		}
		
		

	}
	
	private void getPowerSupplyACCurrentMax(){
		File ueventFile = new File("/sys/class/power_supply/ac/uevent");
		if(ueventFile.exists()){
			try {
				getStringFromFile(ueventFile);
			} catch (Exception e) {
				e.printStackTrace();
			} finally{

			}
		}
	}
	
	// Returns the first POWER_SUPPLY_CURRENT_MAX integer from the usb uevent file, unconverted. It
	// returns -1 when the file is missing, the key is absent or the value does not parse.
	private int getPowerSupplyCurrentMax(){
		File ueventFile = new File("/sys/class/power_supply/usb/uevent");
		if(ueventFile.exists()){
			try {
				String ueventStrings = getStringFromFile(ueventFile);
				
				int timeToFull = -1;
				try{
					String[] entrys = ueventStrings.split("\n");
					for(String entry : entrys){
						String[] data = entry.split("=");
						if(data.length > 1){
							if("POWER_SUPPLY_CURRENT_MAX".equals(data[0])){
								String strTimeToFull = data[1];
								try {
									timeToFull = Integer.parseInt(strTimeToFull);
									return timeToFull;
								} catch (Exception e) {
									return -1;
								}

							}
						}
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally{

			}
		}
		return -1;
	}

	
	
	/**
	 * 남은 충전시간  UI
	 */

	private String getChargeRemainTime(int powTick, int battery, int currentCharging){
		// Without a capacity, each missing percent counts as 120 seconds: at 70% that is 3600 s,
		// shown as 1 hour, and at 95% it is 600 s, shown as 10 minutes.
		float drainmAh = 0;
		if(powTick <= 0){
			drainmAh = (100 - battery) * 120;
			
			String chargeRemainTime = getContext().getText(R.string.remain_charge_time).toString();

			int sec = (int)(drainmAh/3600);
			int min = (int)((drainmAh - (sec * 3600))/60);
			if(sec > 0){
				chargeRemainTime += (sec + getContext().getText(R.string.hour).toString());
			}
			if(min > 0){
				if(sec > 0){
					chargeRemainTime += " ";
				}

				chargeRemainTime += (min + getContext().getText(R.string.minute).toString());
			}
			
			return chargeRemainTime;
			
		}else{
			
			// With a capacity, the remaining mAh is powTick*(100-battery)/100, using integer
			// division, times a per-type multiplier, and the result is read as seconds. For
			// example, 3000 at 50% on normal gives 1500 × 4.5498037 ≈ 6825 s, shown as 1 hour 53
			// minutes.
			float waitTime = 1;
			if(currentCharging == TYPE_SMART_CHARGE){
				waitTime = 2.7988236f;
			}else if(currentCharging == TYPE_HIGH_SPEED_CHARGE){
				waitTime = 2.9627452f;
			}else if(currentCharging == TYPE_NORMAL_SPEED_CHARGE){
				waitTime = 4.5498037f;
			}else if(currentCharging == TYPE_USE_CHARGE){
				waitTime = 8.588235f;
			}else{
				// An unknown charge type gives the not-set text rather than a guess.
				return getContext().getString(R.string.remain_charge_time_not_set).toString();
			}
			
			drainmAh = (powTick * (100 - battery)) / 100;
			drainmAh = drainmAh * waitTime;
			
			String chargeRemainTime = getContext().getText(R.string.remain_charge_time).toString();

			int sec = (int)(drainmAh/3600f);
			int min = (int)((drainmAh - ((float)sec * 3600f))/60f);
			if(sec > 0){
				chargeRemainTime += (sec + getContext().getText(R.string.hour).toString());
			}
			if(min > 0){
				if(sec > 0){
					chargeRemainTime += " ";
				}

				chargeRemainTime += (min + getContext().getText(R.string.minute).toString());
			}
			
			return chargeRemainTime;
		}
	}


	// Closes both charge-detail popups; a touch on the content and an unplug call this.
	public void hideBatteryChargePopup(){
		findViewById(R.id.layout_charge_status_popup).setVisibility(View.GONE);
		findViewById(R.id.layout_trickle_charge_status_popup).setVisibility(View.GONE);
	}


	/**
	 * 서버에 요청을 보냅니다.
	 * 응답결과가 파라메터로 날아오는 핸들러가 넘어옵니다.
	 * 
	 * @param serverUrl 요청 주소
	 * @param req Request_XXXX
	 * @param resultHandler 응답이 도착할 핸들러
	 */
	public synchronized void sendRequest(final String serverUrl, final Object req, final Handler resultHandler )
	{
	
		// Cancels any earlier task first, so at most one request from this view is in flight and a
		// stale reply never reaches a handler.
		cancelSentRequest();
		mCurrentSentTask = new AsyncTask<Void, Void, Object>() {
			
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			
			@Override
			protected Object doInBackground(Void... params) {
				try {
					return PTSSession.sendPacket(serverUrl, new Packet<Object>(req)).getData();
				}catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
	
			@Override
			protected void onPostExecute(Object result) {
				// A task cancelled after its work finished still gets here, and this check stops
				// it from delivering its result.
				if(isCancelled()) return;
	
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
	
					}
				}, 100L);
				
				// The handler is optional; the result goes as msg.obj of a message obtained from
				// that handler.
				if( resultHandler != null ){						
					
					Message msg = resultHandler.obtainMessage();
					msg.obj = result;
					resultHandler.sendMessage( msg );
				}
			}
		}.execute((Void)null);

	}

	/**
	 * 보냈던 요청이 있다면 취소시킨다.
	 */
	public void cancelSentRequest()
	{
		// Asks the running task to stop, interrupting it if it can; the reference is kept, and
		// cancelling a finished task again does nothing.
		if( mCurrentSentTask != null )
		{
			mCurrentSentTask.cancel(true);
		}
	}
	
	
	
	// onUnlock fires on a swipe, an ad click or opening the theme screen. onStopFromUserSetting
	// fires after the user confirms turning the charge lock off.
	public interface OnScreenLockListener{
		public void onUnlock();
		public void onStopFromUserSetting();
	}
	
	// These four methods pass through to the ad view and do nothing before initLockAd has found
	// it.
	public void checkLockScreenAd() {
		if(mLockAdView != null) mLockAdView.checkLockScreenAd();
	}
	
	public void noRefreshAd() {
		if(mLockAdView != null) mLockAdView.noRefreshAd();
	}
	
	public void stopAdLoad(){
		if(mLockAdView != null) mLockAdView.stopAdLoad();
	}
	
	public void startAdLoad(){
		if(mLockAdView != null) mLockAdView.startAdLoad();
	}
	
	// 벡터의  거리를 리턴
	double getDistance(float x1, float y1, float x2, float y2) {
		// Straight-line distance between two points: (0,0) and (3,4) give 5.
		return Math.sqrt(Math.pow(Math.abs(x1-x2), 2) + Math.pow(Math.abs(y1-y2), 2));
	}

}
