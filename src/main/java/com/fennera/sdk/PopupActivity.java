package com.fennera.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennera.manager.LogPrint;
import com.fennera.manager.ResourceManager;
import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;

import java.util.ArrayList;

/**
 * SDK 팝업 Activity
 */
public class PopupActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Replaced with a new adapter whenever the page count changes, because getCount() reads
	 * mPageTotal only when the adapter is attached.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;
	
	public static final  String KEY_MODE 			= "PopupActivity.KEY_MODE";
	
	public static final  int    KEY_MODE_INTRO 		= 0;							// 인트로 팝업
	public static final  int    KEY_MODE_CLOSE 		= 1;							// 종료 팝업
	public static final  int    MAX_BANNER_COUNT 	= 2;							// 팝업으로 노출될 배너의 최대 갯수
	
	/**
	 * Static and shared with SectionsPagerAdapter.getCount(). Set it before attaching an adapter.
	 * The default of 1 gives a single page until results arrive.
	 */
	static int  				mPageTotal 			= 1;     						// 페이지수 지정
	/**
	 * Static so DummySectionFragment can read a product by its page index. Cleared and set to null
	 * in onDestroy.
	 */
	public static ArrayList<ProductModel> mResultList; 								// 서버연결 결과값을 담는다.
	/**
	 * Static because fragments and BannerResponseListener read it to choose the layout and the
	 * page count. It is set at the start of onConnect.
	 */
	static boolean          	mScriptFlag      	= false; 						// 스크립트 체크 여부 (상품 리타게팅 여부)
	int                     	mCurrentPopupMode	= KEY_MODE_INTRO;  				// 현재 팝업 모드
	ViewPager               	mViewPager;  									// 상품 View Pager
	
	private AdAsyncTask 	  	mADAsyncTask; 									// 배너 RTB 비동기 Task
	public static Activity    	sActivity;     									// 현재 Activity 참조
	/**
	 * One entry per banner index, sized in BannerResponseListener. An entry turns true only after
	 * a successful view count.
	 */
	Boolean[]                 	mCheckViewCountFlags; 								// 상품별 VIEW Count 전송 여부 (한번만 쌓기 위함)
	private boolean           	mFrequencyUpdated 	= false; 						// 0번째 상품 프리퀀시 업데이트 여부 (한번만)
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the dialog style applies to
		// this window.
		setTheme(R.style.Dialog);
		
		// Volume keys adjust the media stream while the popup is up.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// 팝업의 배경을 투명하게 만든다.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fennera_activity_popup);
		
		// The window stays hidden until BannerResponseListener gets a response with a valid
		// s_boxid, so an empty popup is not shown.
		getWindow().getDecorView().setVisibility(View.GONE);
		
		/**
		 * static Activity 변수에 현재 Activity 객체를 저장한다.
		 */
		sActivity = PopupActivity.this;
		
		// SectionsPagerAdapter 생성
		if (mSectionsPagerAdapter == null) {
			// At this point mPageTotal is still its current value (1 by default).
			// BannerResponseListener or onConnect replaces this adapter later.
			mSectionsPagerAdapter = new SectionsPagerAdapter(PopupActivity.this, getSupportFragmentManager());
		}

		/*
		 * 팝업 닫기 버튼  Listener 생성 
		  */
		ImageButton btnClose = (ImageButton) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new CloseButtonListener(PopupActivity.this));

		/* 
		 * '오늘 하루동안 보지 않기' Listener 생성
		 */
		CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox);
		checkbox.setOnCheckedChangeListener(new TodayCloseCheckListener(PopupActivity.this));

		try {
			/*
			 * SectionsPagerAdapter에서 생성된 View를 붙이기 위해 ViewPager에 붙인다.
			 */
			mViewPager = (ViewPager) findViewById(R.id.pager);
			mViewPager.setAdapter(mSectionsPagerAdapter);
			// With MAX_BANNER_COUNT = 2, both neighbours of the current page stay attached, so
			// swiping does not re-run DummySectionFragment.onCreateView.
			mViewPager.setOffscreenPageLimit(MAX_BANNER_COUNT);

			// 옵티머스뷰 모델은 뷰 페이저 영역 높이를 조절한다.
			if (Utils.isOptimusVUModel()) {
				try {
					ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
					layoutParams.height = Utils.convertDpToPx(getApplicationContext(), 380);
					mViewPager.setLayoutParams(layoutParams);
				} catch (Exception e) {
					LogPrint.e("옵티머스뷰 모델 - 뷰 페이저 영역 높이 조절 Exception 발생!", e);
				}
			}
			
			// ViewPager does not call onPageSelected for the initial page. Page 0's view count is
			// therefore sent directly by BannerResponseListener.
			mViewPager.addOnPageChangeListener(new PageChangeListener(PopupActivity.this));
		} catch (Exception e) {
			LogPrint.e("onCreate() Exception!", e);
		}
		
		// paging icon 표시
		initPageIcon();
		// With one page at startup, a single icon is built and highlighted.
		setCurrentPageIcon(0);
		
		/*
		 * 변수 설정 : Activity 생명주기 변수 ON
		 */
		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", true);
		
		// 확인 버튼
		Button btnOK = (Button) findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new OkButtonListener(PopupActivity.this));

		// 취소 버튼
		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new CancelButtonListener(PopupActivity.this));
		
		// 팝업을 결정하는 Section
		RelativeLayout relativeCheckBox = (RelativeLayout) findViewById(R.id.section_today_close);
		RelativeLayout relativeClose 	= (RelativeLayout) findViewById(R.id.section_close_button);
		
		// A missing extra means intro. Any other value leaves the mode as intro and both sections
		// at their layout visibility.
		int currentMode = getIntent().getIntExtra(KEY_MODE, KEY_MODE_INTRO);
		switch (currentMode) {
		case KEY_MODE_INTRO:		// 인트로 팝업
			mCurrentPopupMode = KEY_MODE_INTRO;
			// The "today" checkbox appears only when the stored flag is true.
			if (SpManager.getBoolean(getApplicationContext(), "Key.INTRO_POPUP_TODAY_CLOSED_VISIBILITY")) {
				checkbox.setVisibility(View.VISIBLE);
			} else {
				checkbox.setVisibility(View.GONE);
			}
			relativeCheckBox.setVisibility(View.VISIBLE);
			relativeClose.setVisibility(View.GONE);
			break;
		case KEY_MODE_CLOSE:		// 종료 팝업
			mCurrentPopupMode = KEY_MODE_CLOSE;
			relativeCheckBox.setVisibility(View.GONE);
			relativeClose.setVisibility(View.VISIBLE);
			break;
		}
		
		/*
		 * 타겟팅 로직 실행
		 */
		TargetingUtils.onLogic(getApplicationContext(), new TargetingLogicListener(PopupActivity.this));
	}

	/**
	 * The buttons use their own listeners, so this callback does nothing.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		// clear() empties the list object handed over by the banner callback. The static is then
		// nulled so a later popup does not read these results.
		if (mResultList != null) {
			mResultList.clear();
			mResultList = null;
		}
		
		// Only a running task is cancelled and dropped. A pending or finished task keeps its
		// reference.
		if (mADAsyncTask != null && mADAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			mADAsyncTask.cancel(true);
			mADAsyncTask = null;
		}
		
		if (mViewPager != null) {
			ResourceManager.recursiveRecycle(mViewPager);
		}
		
		mSectionsPagerAdapter = null;
		
		if (sActivity == PopupActivity.this) {
			sActivity = null;
		}
		
		super.onDestroy();
	}

	/**
	 * The life-state flag mirrors the foreground state: true in onCreate and onResume, false in
	 * onPause.
	 */
	@Override
	protected void onResume() {
		/*
		 * Activity 생명주기 변수 ON
		 */
		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", true);
		super.onResume();
	}

	@Override
	protected void onPause() {
		/*
		 * Activity 생명주기 변수 OFF
		 */
		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", false);
		
		super.onPause();
	}
	
	/**
	 * ct must be an Activity. intro_image, when its layout holds it, is set GONE first. "start"
	 * applies full alpha at once, and "stop" fades it over 1000 ms. setFillAfter keeps the final
	 * alpha.
	 */
	static void onChangedLodingPhoto(Context ct, boolean state) {
		if (ct != null) {
			AlphaAnimation start = new AlphaAnimation(0.0f, 1.0f);
			AlphaAnimation stop 	= new AlphaAnimation(1.0f, 0.0f);

			start.setDuration(0);
			start.setFillAfter(true);
			stop.setDuration(1000);
			stop.setFillAfter(true);

			ImageView image = (ImageView) ((Activity)ct).findViewById(R.id.intro_image);
			
			if (image != null) {
				image.setVisibility(View.GONE);
				if (state) {
					image.setAnimation(start);
				} else {
					image.setAnimation(stop);
				}
			}
		}
	}
	
	/**
	 * RTB 배너 서버 연결
	 * 
	 * @param modelUser ProductModel
	 * @param script 	boolean
	 */
	final void onConnect(ProductModel modelUser, boolean script) {
		// Stored before any adapter is rebuilt, because fragments read the flag when they are
		// created.
		mScriptFlag = script;
		
		LogPrint.d("팝업배너: 서버 연결 시작.");
		
		if (!mScriptFlag) {
			
			// A previous request still running is cancelled before a new one is started.
			if (mADAsyncTask != null && mADAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
				mADAsyncTask.cancel(true);
			}
			
			/**
			 * DB에 저장된 캠페인 정보 값 조회
			 * => mc, us, img_type값만 조회하여 가져온다.
			 * 
			 *  인트로 팝업       => c 타입
			 *  종료 팝업       => e 타입
			 */
			AdMcInfo adMcInfo = null;
			// The intro popup uses campaign type "c" and the close popup uses "e". The same
			// mapping is used for view counts and clicks.
			if (mCurrentPopupMode == KEY_MODE_INTRO) {
				LogPrint.d("DB에서 캠페인/스크립트 정보를 로딩한다. - 인트로 팝업(250x250)이니 'c' 타입이다!");
				adMcInfo = TargetingUtils.getAdMcScriptInfo(getApplicationContext(), "c");
			} else if (mCurrentPopupMode == KEY_MODE_CLOSE) {
				LogPrint.d("DB에서 캠페인/스크립트 정보를 로딩한다. - 종료 팝업(250x250)이니 'e' 타입이다!");
				adMcInfo = TargetingUtils.getAdMcScriptInfo(getApplicationContext(), "e");
			}

			// Without campaign info no request is made. The window stays hidden and the activity
			// is not finished here.
			if (adMcInfo == null) {
				LogPrint.d("PopupActivity :: 캠페인/스크립트 정보가 존재하지 않습니다. (AdMcInfo is Null!)");
				return;
			}
			
			try {
				/**
				 * AdMcInfo 모델로 전달 받은 Mc, US, ImageType 값을 가져와서 Async 서버 연결시 셋팅하여 처리한다.
				 */
				int mcValue 	   = adMcInfo.getMc();
				int usValue  	   = adMcInfo.getUs();
				String imgTypeValue = adMcInfo.getImgType();
				
				LogPrint.d(TAG, "onConnect() :: mc - " + mcValue);
				LogPrint.d(TAG, "onConnect() :: us - " + usValue);
				LogPrint.d(TAG, "onConnect() :: imgType - " + imgTypeValue);
				
				mADAsyncTask = new AdAsyncTask(getApplicationContext());
				// Asks for up to MAX_BANNER_COUNT (2) banners. The result arrives in
				// BannerResponseListener.
				mADAsyncTask.connectBannerInfo(modelUser, "", MAX_BANNER_COUNT, mcValue, usValue, imgTypeValue, new BannerResponseListener(PopupActivity.this));
			} catch (Exception e) {
				LogPrint.e("onConnect() Exception!", e);
			}
		} else {
			LogPrint.d("팝업배너: 스크립트 없는 상품 정보 노출");
			
			/*
			 * 페이지 지정
			 */
			mPageTotal = 1; // 스크립트 있는 1개만 나오므로
			
			/*
			 * 페이징 나타낸다.
			 */
			mSectionsPagerAdapter = new SectionsPagerAdapter(PopupActivity.this, getSupportFragmentManager());
			// Detaching first drops the pager's current items before the one-page adapter is
			// attached.
			mViewPager.setAdapter(null);
			mViewPager.setAdapter(mSectionsPagerAdapter);
			
			/*
			 * 페이지 인디케이터 처리
			 */
			setSectionPageVisible(false);
		}
	}
	
	final void setSectionPageVisible(boolean state) {
		LinearLayout linearPageIcon = (LinearLayout) findViewById(R.id.section_page_icon);
		
		/*
		 * 옵티머스뷰 모델은 Page Indicator 의 topMargin 을 조절한다.
		 */
		if (Utils.isOptimusVUModel()) {
			try {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)linearPageIcon.getLayoutParams();
				// The cast assumes the indicator sits in a RelativeLayout. A failed cast is caught
				// and the margin stays unchanged.
				layoutParams.topMargin = Utils.convertDpToPx(getApplicationContext(), 270);
				linearPageIcon.setLayoutParams(layoutParams);
			} catch (Exception e) {
				LogPrint.e("옵티머스뷰 모델 - 뷰 페이저 인디케이터 마진 높이 조절 Exception 발생!", e);
			}
		}
		
		if (state) {
			linearPageIcon.setVisibility(View.VISIBLE);
		} else {
			linearPageIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebuilds the indicator with one white icon per mPageTotal. Call it after mPageTotal changes.
	 * Zero pages leaves the indicator empty.
	 */
	final void initPageIcon() {
		try {
			LinearLayout linearPageIcon = (LinearLayout) findViewById(R.id.section_page_icon); 
			linearPageIcon.removeAllViews();
			
			for (int i = 0; i < mPageTotal; i++) {
				ImageView icon = new ImageView(getApplicationContext());
				icon.setBackgroundResource(R.drawable.paging_circle_white);
				int iconSize 	  = getResources().getDimensionPixelSize(R.dimen.popup_banner_page_icon_size);
				int leftMargin   = getResources().getDimensionPixelSize(R.dimen.popup_banner_page_icon_left_margin);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
				params.leftMargin = leftMargin;
				icon.setLayoutParams(params);
				linearPageIcon.addView(icon, linearPageIcon.getChildCount());
			}
		} catch (Exception e) {
			LogPrint.e("initPageIcon() Exception!", e);
		}
	}
	
	/**
	 * An index outside the icon range leaves every icon white.
	 */
	final void setCurrentPageIcon(int index) {
		try {
			LinearLayout linearPageIcon = (LinearLayout) findViewById(R.id.section_page_icon); 
			for (int i = 0; i < linearPageIcon.getChildCount(); i++) {
				ImageView icon = (ImageView) linearPageIcon.getChildAt(i);
				if (index == i) {
					icon.setBackgroundResource(R.drawable.paging_circle_yellow);
				} else {
					icon.setBackgroundResource(R.drawable.paging_circle_white);
				}
			}
		} catch (Exception e) {
			LogPrint.e("setCurrentPageIcon() Exception!", e);
		}
	}
	
	/**
	 * 상품 노출 시 View Count API 연결
	 * 
	 * @param index - int
	 */
	final void onConnectViewCountAPI(int index) {
		LogPrint.d("팝업배너: onConnectViewCountAPI() 호출");

		try {
			// Guards against missing results and page indexes past the list. For example, index 2
			// with two products returns here.
			if (mResultList == null) {
				LogPrint.d("팝업배너: ResultList NULL임");
				return;
			}
			
			if (mResultList.size() <= index) {
				LogPrint.d("팝업배너: ResultList 사이즈보다 index가 큼");
				LogPrint.d("팝업배너: 리스트 사이즈" , mResultList.size());
				LogPrint.d("팝업배너: index" , index);
				return;
			}
			
			// Set only by a successful response. A failed or still-pending count can therefore be
			// sent again when the page is reselected.
			if (mCheckViewCountFlags[index]) {
				LogPrint.d("팝업배너: [" + index + "] 번 상품은 이미 viewCount 올렸음.");
				return;
			}
			
			AdMcInfo adMcInfo = null;
			if (mCurrentPopupMode == KEY_MODE_CLOSE) {
				adMcInfo = TargetingUtils.getAdMcScriptInfo(getApplicationContext(), "e");
			} else if (mCurrentPopupMode == KEY_MODE_INTRO) {
				adMcInfo = TargetingUtils.getAdMcScriptInfo(getApplicationContext(), "c");
			}
			
			if (adMcInfo != null) {
				LogPrint.d("onConnectViewCountAPI()", "팝업 :: 캠페인 - 스크립트 API 데이터 존재함!");
				
				ProductModel model = mResultList.get(index);
				LogPrint.d("onConnectViewCountAPI()", "adMcInfo.getMc() - " + (adMcInfo != null ? adMcInfo.getMc() : ""));
				LogPrint.d("onConnectViewCountAPI()", "model.getId() - " + (model != null ? model.getId() : ""));
				LogPrint.d("onConnectViewCountAPI()", "model.getSiteCode() - " + (model != null ? model.getSiteCode() : ""));
				LogPrint.d("onConnectViewCountAPI()", "model.getGubun() - " + (model != null ? model.getGubun() : ""));
				
				/*
				 * 상품 프리퀀시 업데이트
				 */
				FrequencyCheck check = new FrequencyCheck(PopupActivity.this);

				// Frequency is updated only from product 0's gubun, once. Likewise the third argument
				// below is true only for index 0.
				if (model != null && index == 0 && !mFrequencyUpdated) {
					try {
						// 0번째 index 상품으로 Gubun 업데이트
						check.updateFrequency(model.getGubun());
						mFrequencyUpdated = true;
					} catch (Exception e) {
						LogPrint.e("onInit() :: onReceive() Exception!", e);
					}
				}

				AdAsyncTask adAsyncTask = new AdAsyncTask(PopupActivity.this);
				adAsyncTask.connectViewCountDirect(model, adMcInfo.getMc(), ((index == 0) ? true : false), new ViewCountListener(PopupActivity.this, index));
			} else {
				LogPrint.d("onConnectViewCountAPI()", "팝업 :: 캠페인 - 스크립트 API 데이터 존재하지 않음!");
			}
		} catch (Exception e) {
			LogPrint.e("onConnectViewCountAPI() Exception!", e);
		}
	}
	
	/**
	 * 배너 데이터가 없을 때 스크립트 없는 광고 노출을 시도한다.
	 */
	final void onExceptionErrorDefence() {
		LogPrint.d("팝업배너: 예외 발생하여 스크립트 없는 광고 노출 시도.");
		// The fallback result goes to ExceptionDefenceListener, which replaces mResultList with at
		// most one product.
		TargetingUtils.onExceptionErrorDefence(getApplicationContext(), new ExceptionDefenceListener(PopupActivity.this));
	}
	
	final static String TAG = "PopupActivity";
}
