/*
 * Shows a dialog-styled popup that pages through product banners, in intro mode (with a
 * do-not-show-today checkbox) or close mode (with a plain close section), chosen by the KEY_MODE
 * extra. onCreate reads the ad data from the intent extras and sets the static mResultList, page
 * count and script flag. It then rebuilds the pager adapter and the dot indicator, and finishes
 * with RESULT_OK whenever the data is missing or setup throws. The nested fragment builds each
 * page from those static fields, and each banner's impression is reported through
 * onConnectViewCountAPI as its page is selected, with a successful report recorded so it is not
 * sent again. In script mode a single page is built from the first database targeting entry, and
 * the fragment sends its own view count instead.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ad;
import android.support.v4.app.ap;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ec;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennera.manager.ImageLoader;
import com.fennera.manager.LogPrint;
import com.fennera.manager.ResourceManager;
import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;
import com.fennera.sdk.callback.AdDataForCallback;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 인트로 광고 / 탭종료 광고 팝업 화면입니다.
 *
 */
public class PopupManualActivity extends FragmentActivity implements View.OnClickListener
{
	/**
	 * Also used as the pager's off-screen page limit, so pages up to two positions away from the
	 * current one keep their fragments.
	 */
	public static final int MAX_BANNER_COUNT = 2;
	private ViewPager mViewPager;
	/**
	 * Intent extra holding KEY_MODE_INTRO or KEY_MODE_CLOSE; a missing extra is treated as intro.
	 */
	public static final String KEY_MODE = "PopupManualActivity.KEY_MODE";
	public static final int KEY_MODE_INTRO = 0;
	public static final int KEY_MODE_CLOSE = 1;
	
	/**
	 * Set from the KEY_MODE extra in onCreate; passed to every page fragment and used to pick the
	 * "c" or "e" key for view counts.
	 */
	int mCurrentPopupMode  = 0;
	
	private AdAsyncTask mADAsyncTask;
	
	/**
	 * Static so that DummySectionFragment can read the products directly; nulled in onDestroy, and
	 * replaced by onExceptionErrorDefence when the intent carries no products.
	 */
	public static ArrayList<ProductModel> mResultList;
	
	private SectionsPagerAdapter mSectionsPagerAdapter;
	
	/**
	 * Page count read by the adapter's getCount and by initPageIcon; because it is static, it
	 * keeps the previous popup's value (1 at first load) until onCreate recomputes it.
	 */
	static int mPageTotal = 1;
	
	/**
	 * True when the ad is script-based; the fragment then ignores mResultList and loads its
	 * product from the database.
	 */
	static boolean mScriptFlag = false;
 	
	/**
	 * Latest created popup instance; onDestroy clears it only if it still points at the destroyed
	 * instance, so an older popup cannot wipe a newer one's reference.
	 */
	public static Activity sActivity;
	
	/** 노출된 배너상품 중 ViewCount를 완료한 flag 체크 목록 */
	Boolean[] mCheckViewCountFlags;
	
	/**
	 * Guards the index-0 frequency update in onConnectViewCountAPI; set only after updateFrequency
	 * returns, so a throwing update is tried again the next time page 0 is selected.
	 */
	private boolean mFrequencyUpdated = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// Theme and transparent window background are applied before super.onCreate and
    	// setContentView so the dialog style and see-through window take effect on the first
    	// layout.
    	setTheme(R.style.Dialog);
    	
    	// Hardware volume keys adjust media volume while the popup is in front.
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.fennera_activity_popup);
        
        sActivity = this;
        
        // Built with the current static mPageTotal; the data branches below replace this adapter
        // once the real page count is known.
        if (mSectionsPagerAdapter == null) mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        /** 닫기 버튼, 오늘 그만 보기 체크박스 클릭 이벤트 설정 */
        ImageButton btnClose = (ImageButton)findViewById(R.id.btn_close);
        // The close, OK and cancel buttons all just finish the popup; only cancel also counts
        // something, and only in intro mode.
        btnClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
        
        CheckBox checkboxIntroPopup = (CheckBox)findViewById(R.id.checkbox);
        checkboxIntroPopup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Persists the checkbox state under the today-closed key; unchecking writes false
				// rather than removing the key.
				if (buttonView.isChecked())
				{
					SpManager.setBoolean(getApplicationContext(), SpManager.KEY_INTRO_POPUP_TODAY_CLOSED_CHECK, true);
				}
				else
				{
					SpManager.setBoolean(getApplicationContext(), SpManager.KEY_INTRO_POPUP_TODAY_CLOSED_CHECK, false);
				}
			}
		});

		// Pager setup failures are logged but do not close the popup; the mode and data steps
		// below still run.
		try
		{
			/** 페이징 광고 처리 */
			mViewPager = (ViewPager)findViewById(R.id.pager);
			mViewPager.setAdapter(mSectionsPagerAdapter);
			mViewPager.setOffscreenPageLimit(MAX_BANNER_COUNT);

			/** 옵티머스뷰 모델은 뷰페이저 영역 높이를 380으로 늘림 */
			if (Utils.isOptimusVUModel())
			{
				try
				{
					ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
					// Example: on that model the pager is 380 dp tall, converted to pixels for the
					// device density.
					lp.height = Utils.convertDpToPx(getApplicationContext(), 380);
					mViewPager.setLayoutParams(lp);
				}
				catch(Exception e)
				{
					LogPrint.e("옵티머스뷰 모델 - 뷰 페이저 영역 높이 조절 Exception 발생!", e);
				}
			}
			
			// Each page selection reports that banner's view count and moves the highlighted dot;
			// the initial page is not a selection change, which is why onCreate calls
			// onConnectViewCountAPI(0) itself.
			mViewPager.addOnPageChangeListener(new ec()
			{
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

				@Override
				public void onPageSelected(int position)
				{
					onConnectViewCountAPI(position);
					setCurrentPageIcon(position);
				}

				@Override
				public void onPageScrollStateChanged(int state) { }
			});
		}
		catch(Exception e)
		{
			LogPrint.e("onCreate() Exception!", e);
		}
		
		// Draws dots for the current mPageTotal and highlights the first; redone once the data
		// sets the real count.
		initPageIcon();
		setCurrentPageIcon(0);
	
		// The app life-state flag is true while this popup is created or resumed, and false once
		// it is paused.
		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", true);
		
		/** 확인 버튼 클릭 */
		Button btnOk = (Button)findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		/** 취소 버튼 클릭 */
		Button btnCancel = (Button)findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				
				// finish() is requested first, but the listener still runs to the end, so the
				// intro cancel count is still recorded.
				if (mCurrentPopupMode == KEY_MODE_INTRO)
				{
					TargetingUtils.onCancelButtonOfIntroPopupCount(getApplicationContext());
				}
			}
		});
		
		RelativeLayout section_today_close 	= (RelativeLayout)findViewById(R.id.section_today_close);
		RelativeLayout section_close 		= (RelativeLayout)findViewById(R.id.section_close_button);
		CheckBox checkbox					= (CheckBox)findViewById(R.id.checkbox);
		
		// An unknown mode value leaves both sections as the layout defines them, while
		// mCurrentPopupMode stays at its default of intro.
		switch (getIntent().getIntExtra(KEY_MODE, KEY_MODE_INTRO))
		{
			/** 인트로 광고용 */
			case KEY_MODE_INTRO:
				
				mCurrentPopupMode = KEY_MODE_INTRO;
				
				/** 오늘 그만 보기 체크박스 Visible 체크 */
				boolean visibles = SpManager.getBoolean(getApplicationContext(), "Key.INTRO_POPUP_TODAY_CLOSED_VISIBILITY");
				// The checkbox inside the today-close section is shown only when the stored
				// visibility flag is true.
				if (visibles)
				{
					checkbox.setVisibility(View.VISIBLE);
				}
				else
				{
					checkbox.setVisibility(View.GONE);
				}
				
				section_today_close.setVisibility(View.VISIBLE);
				section_close.setVisibility(View.GONE);
				
				break;
				
			/** 탭종료 광고용 */
			case KEY_MODE_CLOSE:
				
				mCurrentPopupMode = KEY_MODE_CLOSE;
				
				section_today_close.setVisibility(View.GONE);
				section_close.setVisibility(View.VISIBLE);
				
				break;
				
			default:
				break;
		}
		
		/**
		 * 팝업 광고 결과값을 Activity Intent로 부터 얻어옵니다.
		 */
		final Intent intent = getIntent();
		// Each missing-data exit below sets RESULT_OK before finishing.
		if (intent != null)
		{
			Bundle extras = intent.getExtras();
			// Without extras there is nothing to show, so the popup closes at once.
			if (extras == null)
			{
				LogPrint.d("PopupManualActivity", "광고 데이터가 존재하지 않기 때문에 종료합니다. (Bundle is Null!)");
				setResult(RESULT_OK);
				finish();
			}
			else
			{
				/** Key.FENNERA_POPUP_AD_DATA_KEY 키를 사용하여 결과를 받아옵니다. */
				AdDataForCallback mADData = extras.getParcelable("Key.FENNERA_POPUP_AD_DATA_KEY");
				// An absent key reads as false, so the script path needs either ad data marked as
				// script or this extra set.
				boolean isScript = extras.getBoolean("script");
				
				/**
				 * 데이터 중 광고 리스트를 보여줘야 하기 때문에 필수 데이터가 없을 경우 -> 종료!!!
				 * 1. mADData == null
				 */
				if (mADData == null && !isScript)
				{
					LogPrint.d("PopupManualActivity", "광고 데이터가 존재하지 않기 때문에 종료합니다. (AdDataForCallback is Null!)");
					setResult(RESULT_OK);
					finish();
				}
				else
				{
					/**
					 * 로딩 이미지 처리
					 */
					try
					{
						// Called with true, which hides the loading image view and attaches the
						// zero-length fade-in.
						onChangedLodingPhoto(this, true);
						
						/**
						 * 광고 데이터 처리!!!
						 */
						if (mADData != null) mScriptFlag = mADData.isScript();
						else				 mScriptFlag = isScript;
						
						//-------------------------------------------------------------------------
						/** 스크립트 없는 상품 */
						//-------------------------------------------------------------------------
						if (!mScriptFlag) 
						{
							// Reaching this branch means mADData is non-null: a null mADData with
							// the script extra false has already closed the popup, and with it
							// true the script branch is taken instead.
							try
							{
								/**
								 * 광고 데이터를 가져온다.
								 */
								ArrayList<ProductModel> adProductModelList = mADData.getAdProductModelList();
								// An empty or null product list falls back to a single product
								// fetched by onExceptionErrorDefence.
								if (adProductModelList != null && adProductModelList.size() != 0)
								{
									mResultList = adProductModelList;
								}
								else
								{
									LogPrint.d("PopupManualActivity", "팝업배너: 데이터 없음");
									onExceptionErrorDefence();
								}
								
								/** 페이저 설정 변경 (인트로 / 종료) */
								if (mScriptFlag)	mPageTotal = mResultList.size() + 1;
								else				mPageTotal = mResultList.size();
								
								// The dot indicator is hidden for a single page. Example: one
								// product gives mPageTotal 1 and no dots; three products give
								// three dots with the first highlighted.
								if (mPageTotal < 2) setSectionPageVisible(false);
								else				setSectionPageVisible(true);
								
								// A new adapter makes the pager re-read getCount and rebuild its
								// pages from the freshly set static list.
								mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
								mViewPager.setAdapter(mSectionsPagerAdapter);
								
								initPageIcon();
								setCurrentPageIcon(0);
								
								/** ViewCount 체크 플래그 설정 (노출되는 목록 기준) */
								mCheckViewCountFlags = new Boolean[mResultList.size()];
								// Flags are indexed like mResultList and start false; only a
								// successful view-count response sets one to true.
								Arrays.fill(mCheckViewCountFlags, false);
								
								/** 첫번째 광고는 직접 호출해야 한다.* .onConnectViewCountAPI() 메소드 사용. */
								onConnectViewCountAPI(0);								
								
								LogPrint.d("PopupManualActivity", "팝업배너: 노출 완료! ----------------------------------------------");
							}
							catch(Exception e)
							{
								LogPrint.e("onCreate() ViewPager 데이터 세팅 예외 발생! - PopupManualActivity 종료!", e);
								
								// Any failure while setting up the banner pages closes the popup
								// with RESULT_OK.
								setResult(RESULT_OK);
								finish();
							}
						}
						//-------------------------------------------------------------------------
						/** 스크립트 있는 상품 */
						//-------------------------------------------------------------------------
						else
						{
							LogPrint.d("팝업배너: 스크립트 없는 상품 정보 노출");
							// Script mode always shows exactly one page and no indicator; onCreate
							// does not call onConnectViewCountAPI on this path, because the
							// fragment sends its own view count.
							mPageTotal = 1;
							mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
							mViewPager.setAdapter(null);
							mViewPager.setAdapter(mSectionsPagerAdapter);
							setSectionPageVisible(false);
						}
					}
					catch(Exception e)
					{
						// Any failure in the loading-image step or the script branch closes the
						// popup with RESULT_OK.
						LogPrint.e("onCreate() onChangedLodingPhoto() 예외 발생! - PopupManualActivity 종료!", e);
						setResult(RESULT_OK);
						finish();
					}
				}
			}
		}
		else
		{
			LogPrint.d("PopupManualActivity", "광고 데이터가 존재하지 않기 때문에 종료합니다. (Intent is Null!)");
			setResult(RESULT_OK);
			finish();
		}
    }
    
    @Override
    protected void onDestroy()
    {
    	// The static product list is cleared and dropped so that no later fragment reads this
    	// popup's products.
    	if (mResultList != null)
    	{
    		mResultList.clear();
    		mResultList = null;
    	}
    	
    	if (mADAsyncTask != null && mADAsyncTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			mADAsyncTask.cancel(true);
			mADAsyncTask = null;
		}
    	
    	/** 레이아웃 해제 */
    	if (mViewPager != null) ResourceManager.recursiveRecycle(mViewPager);
    	
    	mSectionsPagerAdapter = null;
    	
    	if (sActivity == this) sActivity = null;
    	
    	super.onDestroy();
	}
    
	@Override
	public void onClick(View v) { }
	
	@Override
	protected void onResume()
	{
		// Paired with onPause: the shared life-state key is true while the popup is in the
		// foreground.
		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", true);
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", false);
		super.onPause();
	}
	
	/**
	 * 로딩 이미지 처리
	 * 
	 * @param context
	 * @param key
	 */
	static void onChangedLodingPhoto(Context context, boolean key)
	{
		// The context must be an Activity, since it is cast to look up the loading image view; a
		// null context does nothing.
		if (context != null)
		{
			AlphaAnimation fadeIn = new AlphaAnimation((float) 0.0, (float) 1.0);
			AlphaAnimation fadeOut = new AlphaAnimation((float) 1.0, (float) 0.0);
			
			// The fade-in has zero duration and fills after, so it ends fully opaque at once; the
			// fade-out runs for 1000 ms and stays transparent.
			fadeIn.setDuration(0);
			fadeIn.setFillAfter(true);
			
			fadeOut.setDuration(1000);
			fadeOut.setFillAfter(true); 
			
			ImageView ivIntroLoding = (ImageView)((Activity)context).findViewById(R.id.intro_image);
			
			if (ivIntroLoding != null)
			{
				ivIntroLoding.setVisibility(View.GONE);
				if (key)	ivIntroLoding.setAnimation(fadeIn);
				else		ivIntroLoding.setAnimation(fadeOut);
			}
		}
	}
	
	/**
	 * 페이지 아이콘 섹션 visible 설정 메소드
	 * 
	 * @param isVisible
	 */
	private void setSectionPageVisible(boolean isVisible)
	{
		LinearLayout section_page_icon = (LinearLayout)findViewById(R.id.section_page_icon);
		
		/** 옵티머스뷰 모델은 인디케이터 상단 마진을 조절함. */
		if (Utils.isOptimusVUModel())
		{
			try
			{
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)section_page_icon.getLayoutParams();
				lp.topMargin = Utils.convertDpToPx(getApplicationContext(), 270);
				section_page_icon.setLayoutParams(lp);
			}
			catch(Exception e)
			{
				LogPrint.e("옵티머스뷰 모델 - 뷰 페이저 인디케이터 마진 높이 조절 Exception 발생!", e);
			}
		}
		
		if (isVisible)	section_page_icon.setVisibility(View.VISIBLE);
		else			section_page_icon.setVisibility(View.GONE);
	}
	
	/**
	 * 페이지 아이콘 초기화
	 */
	private void initPageIcon()
	{
		try
		{
			LinearLayout section_page_icon = (LinearLayout)findViewById(R.id.section_page_icon);
			// Old dots are removed first, so calling this again after mPageTotal changes does not
			// stack extra icons.
			section_page_icon.removeAllViews();
			
			// One white dot per page, each a square sized by popup_banner_page_icon_size with a
			// left margin; zero pages leave the section empty.
			for (int i = 0 ; i < mPageTotal ; i ++)
			{
				ImageView pageIcon = new ImageView(getApplicationContext());
				pageIcon.setBackgroundResource(R.drawable.paging_circle_white);
				
				int widthAndHeight = getResources().getDimensionPixelSize(R.dimen.popup_banner_page_icon_size);
				int paddingR = getResources().getDimensionPixelSize(R.dimen.popup_banner_page_icon_left_margin);
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthAndHeight, widthAndHeight);
				lp.leftMargin = paddingR;
				
				pageIcon.setLayoutParams(lp);
				
				section_page_icon.addView(pageIcon, section_page_icon.getChildCount());
			}
		}
		catch(Exception e)
		{
			LogPrint.e("initPageIcon() Exception!", e);
		}
	}
	
	/**
	 * 페이지 아이콘 현재 페이지 클릭 세팅
	 * 
	 * @param p
	 */
	final void setCurrentPageIcon(int p)
	{
		try
		{
			LinearLayout section_page_icon = (LinearLayout)findViewById(R.id.section_page_icon);
			
			// Exactly the dot at position p turns yellow and every other one white; a p outside
			// the dot count leaves all dots white.
			for (int i = 0 ; i < section_page_icon.getChildCount() ; i ++)
			{
				ImageView tempView = (ImageView)section_page_icon.getChildAt(i);
				
				if (p == i)		tempView.setBackgroundResource(R.drawable.paging_circle_yellow);	//현재 위치
				else			tempView.setBackgroundResource(R.drawable.paging_circle_white);
			}
		}
		catch(Exception e)
		{
			LogPrint.e("setCurrentPageIcon() Exception!", e);
		}
	}
	
	/**
	 * 해당 아이템 index의 썸네일 이미지가 노출될때, ViewCount API 를 연결한다.
	 * 1. 노출된 아이템 리스트가 존재해야 한다.
	 * 2. Adapter에 노출될 때 index가 존재해야 한다.
	 * 3. 노출된 광고의 flag가 false 인 경우에만 call 한다.
	 * 
	 * @param index
	 */
	final void onConnectViewCountAPI(final int index)
	{
		LogPrint.d("팝업배너: onConnectViewCountAPI() 호출");
		
		try
		{
			// Three checks in order: a list must exist, the index must be within it, and the item
			// must not already have a successful count.
			if (mResultList == null)
			{
				LogPrint.d("팝업배너: ResultList NULL임");
			}
			else if (mResultList.size() <= index)
			{
				LogPrint.d("팝업배너: ResultList 사이즈보다 index가 큼");
				LogPrint.d("팝업배너: 리스트 사이즈", mResultList.size());
				LogPrint.d("팝업배너: index", index);
			}
			else
			{
				if (mCheckViewCountFlags[index])
				{
					LogPrint.d("팝업배너: [" + index +  "] 번 상품은 이미 viewCount 올렸음.");
				}
				else
				{
					AdMcInfo adMcInfo = null;
					// Close mode looks up script info with "e" and intro mode with "c"; with no
					// match, adMcInfo stays null and nothing is sent.
					if (mCurrentPopupMode == KEY_MODE_CLOSE)
					{
						adMcInfo = TargetingUtils.getAdMcScriptInfo(getApplicationContext(), "e");
					}
					else if (mCurrentPopupMode == KEY_MODE_INTRO)
					{
						adMcInfo = TargetingUtils.getAdMcScriptInfo(getApplicationContext(), "c");
					}
					
					if (adMcInfo != null)
					{
						LogPrint.d("onConnectViewCountAPI()", "팝업 :: 캠페인 - 스크립트 API 데이터 존재함!");
						
						ProductModel modelProduct = mResultList.get(index);
						LogPrint.d("onConnectViewCountAPI()", "adMcInfo.getMc() - " + ((adMcInfo != null) ? adMcInfo.getMc() : ""));
						LogPrint.d("onConnectViewCountAPI()", "model.getId() - " + ((modelProduct != null) ? modelProduct.getId() : ""));
						LogPrint.d("onConnectViewCountAPI()", "model.getSiteCode() - " + ((modelProduct != null) ? modelProduct.getSiteCode() : ""));
						LogPrint.d("onConnectViewCountAPI()", "model.getGubun() - " + ((modelProduct != null) ? modelProduct.getGubun() : ""));
						
						/** 첫번째 상품(스크립트 없음)인 경우에 총 카운트 업데이트 */
						FrequencyCheck mFrequencyCheck = new FrequencyCheck(this);
						if (modelProduct != null)
						{
							// Runs once, before the view count request and whatever its outcome.
							if (index == 0 && !mFrequencyUpdated)
							{
								try
								{
									mFrequencyCheck.updateFrequency(modelProduct.getGubun());
									mFrequencyUpdated = true;
								}
								catch (Exception e)
								{
									LogPrint.e("onInit() :: onReceive() Exception!", e);
								}
							}
						}
						
						AdAsyncTask adAsyncTask = new AdAsyncTask(this);
						// The request passes the product, the script info's mc value and whether
						// this is the first page. The callback sets the flag only on success, so a
						// failed count is retried the next time that page is selected. Example:
						// selecting page 1 again after a success logs it as already counted and
						// sends nothing.
						adAsyncTask.connectViewCountDirect(modelProduct, adMcInfo.getMc(), (index == 0), new AdAsyncTask.OnCallbackViewCountDirectListener()
						{
							@Override
							public void onResponce(boolean isSuccess)
							{
								if (isSuccess)
								{
									LogPrint.d("팝업배너: [" + index + "] 번 상품 ViewCount 완료.");
									mCheckViewCountFlags[index] = true;
								}
								else
								{
									LogPrint.d("팝업배너: [" + index + "] 번 상품 ViewCount 실패");
								}
							}
						});
					}
					else
					{
						LogPrint.d("onConnectViewCountAPI()", "팝업 :: 캠페인 - 스크립트 API 데이터 존재하지 않음!");
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any exception is logged and swallowed, so a page change never ends the popup.
			LogPrint.e("onConnectViewCountAPI() Exception!", e);
		}
	}
	
	/**
	 * 예외 발생시 스크립트 없는 광고 노출 디펜스
	 */
	private void onExceptionErrorDefence()
	{
		LogPrint.d("팝업배너: 예외 발생하여 스크립트 없는 광고 노출 시도.");
		
		// The callback replaces mResultList with a new list holding the fallback product, or an
		// empty list when none is returned.
		TargetingUtils.onExceptionErrorDefence(getApplicationContext(), new TargetingUtils.OnCallbackExceptionErrorDefanceListener()
		{
			@Override
			public void onResponse(ProductModel model)
			{
				mResultList = new ArrayList<ProductModel>();
				if (model != null)
				{
					try
					{
						mResultList.add(model);
					}
					catch(Exception e)
					{
						LogPrint.d("팝업배너: 스크립트 없는 광고 노출중 예외 발생. 광고 노출 안함.");
						LogPrint.e("onExceptionErrorDefence() OutOfMemoryError!", e);
					}
				}
				else { LogPrint.d("팝업배너: 스크립트 없는 광고도 없음. 배너 노출 안함."); }
			}
		});
	}

	/**
	 * Creates a fresh DummySectionFragment for each position, passing the position and popup mode
	 * as arguments; getCount reads the static mPageTotal, so onCreate attaches a new adapter after
	 * changing that value.
	 */
	public class SectionsPagerAdapter extends ap
	{
		public SectionsPagerAdapter(ad fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int i)
		{
			Fragment fragment = new DummySectionFragment();
			Bundle args = new Bundle();
			args.putInt(DummySectionFragment.KEY_INDEX, i);
			args.putInt(DummySectionFragment.KEY_POPUP_TYPE, mCurrentPopupMode);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount()
		{
			return mPageTotal;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// No titles: the page position is shown by the dot indicator instead.
			return null;
		}
	}

	/**
	 * Builds one banner page from its index and popup-type arguments plus the activity's static
	 * fields, and sets a click handler that opens the product site and closes the activity.
	 */
	public static class DummySectionFragment extends Fragment
	{
		public static final String KEY_INDEX 				= "DummySectionFragment.KEY_INDEX";
	    public static final String KEY_POPUP_TYPE 			= "DummySectionFragment.KEY_POPUP_TYPE";
	    
	    /**
	     * Popup mode copied from the arguments; it decides the "c" or "e" image type on click and
	     * in the script-mode view count.
	     */
	    int mCurrentPopupType;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			/** Loader */
			final ImageLoader loaderMain 		= new ImageLoader(getActivity().getApplicationContext());
			final ImageLoader loaderLogo 		= new ImageLoader(getActivity().getApplicationContext());
			
			loaderMain.setPhotoSizeFixed(false);
			loaderLogo.setPhotoSizeFixed(false);
			
			View rootView = null;
			// Closed in the finally block on every path; the script path closes it early and nulls
			// it, so it is not closed twice.
			DBAdapter mDBAdapter = null;
			
			try
			{
				mDBAdapter = new DBAdapter(getActivity());
				// Arguments come from SectionsPagerAdapter.getItem, so index is the page position.
				final int index = getArguments().getInt(KEY_INDEX);
				mCurrentPopupType = getArguments().getInt(KEY_POPUP_TYPE);
				LogPrint.d("DummySectionFragment", "mCurrentPopupType - " + mCurrentPopupType);
				
				rootView = inflater.inflate(R.layout.fennera_activity_popup_child, container, false);
				
				/** 옵티머스뷰 모델은 사진 영역 높이를 300으로 고정함. */
				if (Utils.isOptimusVUModel())
				{
					try
					{
						ViewGroup section_photo_ad = (ViewGroup)rootView.findViewById(R.id.section_photo_ad);
						ViewGroup.LayoutParams lp = section_photo_ad.getLayoutParams();
						// Example: on that model the photo area is fixed at 300 dp, converted to
						// pixels.
						lp.height = Utils.convertDpToPx(getActivity().getApplicationContext(), 300);
						section_photo_ad.setLayoutParams(lp);
					}
					catch(Exception e)
					{
						LogPrint.e("옵티머스뷰 모델 - 사진영역 높이 조절 Exception 발생!", e);
					}
				}
				
				final ImageView ivADPhoto 			= (ImageView)rootView.findViewById(R.id.photo_ad);
				final ImageView ivADLogo 			= (ImageView)rootView.findViewById(R.id.photo_logo);
				final TextView tvTitle 				= (TextView)rootView.findViewById(R.id.text_title);
				final TextView tvPrice 				= (TextView)rootView.findViewById(R.id.text_price);
				
				// The logo starts hidden and is shown only on page 0, 500 ms after the main photo
				// loads successfully; a failed load leaves it hidden.
				ivADLogo.setVisibility(View.GONE);
				
				loaderMain.setOnImageLoaderListener(new ImageLoader.OnImageLoaderListener()
				{
					@Override
					public void onCallback(ImageView v, boolean isSuccess, String imageURL, String saveFileDir, int position, int count)
					{
						if (isSuccess)
						{
							Handler handler = new Handler(Looper.getMainLooper());
							handler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									/**
									 * 이미지 로드가 완료되면 광고 로고 표시
									 * 1. index == 0 인 로고만 표시
									 */
									if (index == 0) ivADLogo.setVisibility(View.VISIBLE);
								}
							}, 500);
						}
					}
				});
		    	
				// In non-script mode the page reads the product at its own index from the static
				// list; an empty or null list leaves the inflated page blank.
				if (!PopupManualActivity.mScriptFlag)
				{
					//-------------------------------------------------------------------------
					/** 스크립트 없는 광고일 경우 */
					//-------------------------------------------------------------------------
					if (PopupManualActivity.mResultList != null && PopupManualActivity.mResultList.size() > 0)
					{
						try
						{
							final ProductModel model = PopupManualActivity.mResultList.get(index);
							
							/** 텍스트 세팅 */
							if (!"".equals(model.getPrice()) && !"0".equals(model.getPrice()))
							{
								tvTitle.setText(model.getTitle());
								tvPrice.setText(TargetingUtils.replacePrice(model.getPrice()));
							}
							else /** 가격이 없는 상품은 설명을 표시 */
							{
								tvTitle.setText(model.getContent());
								tvTitle.setSingleLine(false);
								tvTitle.setEllipsize(TextUtils.TruncateAt.END);
								tvTitle.setMaxLines(2);
								tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
								
								tvPrice.setVisibility(View.GONE);
							}
							
							// An empty banner URL skips loading and leaves the photo view as
							// inflated.
							if (!"".equals(model.getBannerPhotoURL()))
							{
								loaderMain.onDisplayImage(model.getBannerPhotoURL(), ivADPhoto);
							}
							
							LogPrint.d("getLogoPhotoURL", model.getLogoPhotoURL());
							
							/** 옵티머스뷰 모델은 로고를 표시하지 않음. */
							if (!Utils.isOptimusVUModel())
							{
								/** 로고 URL이 있으면 우선 사용 */
								if (!"".equals(model.getLogoPhotoURL2()))
								{
									// The second logo URL is used when set; otherwise the icon
									// stored in the database for the product URL is used, and an
									// empty icon URL loads no logo.
									loaderLogo.onDisplayImage(model.getLogoPhotoURL2(), ivADLogo);
								}
								else
								{
									String iconURL = mDBAdapter.getAdICon(model.getUrl());
									if (!"".equals(iconURL))
									{
										loaderLogo.onDisplayImage(iconURL, ivADLogo);
									}
								}
							}
							
							/** 클릭 처리 */
							ivADPhoto.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									LogPrint.d("DummySectionFragment", "ivADPhoto :: onClick() - (!mScriptFlag) :: (mResultList != null && mResultList.size() > 0)");
									
									String imgType;
									if (mCurrentPopupType == PopupManualActivity.KEY_MODE_INTRO)	imgType = "c";
									else															imgType = "e";
									LogPrint.d("DummySectionFragment", "ivADPhoto :: onClick() - (!mScriptFlag) : adImgType - " + imgType);
									
									// false marks a non-script product; the image type is "c" for
									// intro and "e" for close, and the popup closes after the site
									// is opened.
									TargetingUtils.onWebSiteOpen(getActivity(), model, false, imgType);
									getActivity().finish();
								}
							});
						}
						catch(Exception e)
						{
							// Errors here, including out-of-memory, are logged and leave the page
							// partly filled rather than failing the whole view.
							LogPrint.e("DummySectionFragment :: onCreateView() Exception!", e);
						}
						catch(OutOfMemoryError e)
						{
							LogPrint.e("DummySectionFragment :: onCreateView() OutOfMemoryError!", e);
						}
					}
				}
				else
				{
					//-------------------------------------------------------------------------
					/** 스크립트 있는 광고일 경우 */
					//-------------------------------------------------------------------------
					final ProductModel model = (ProductModel) mDBAdapter.getProductTargetingInfoList().get(0);
							
					// Script mode ignores the page index when choosing the product: it always
					// takes the first entry of the database targeting list and looks up that
					// entry's icon by product URL.
					final String iconURL = mDBAdapter.getAdICon(model.getUrl());
					
					tvTitle.setText(model.getTitle());
							
					// Unlike the non-script path, the title always stays the product title, and
					// only the price view is shown or hidden.
					if (!"".equals(model.getPrice()) && !"0".equals(model.getPrice()))
					{
						tvPrice.setText(TargetingUtils.replacePrice(model.getPrice()));
						tvPrice.setVisibility(View.VISIBLE);
					}
					else
					{
						tvPrice.setVisibility(View.GONE);
					}
							
					LogPrint.d("urlLogo", iconURL);
					
					if (!"".equals(model.getBannerPhotoURL()))
					{
						loaderMain.onDisplayImage(model.getBannerPhotoURL(), ivADPhoto);
					}
					
					/** 옵티머스뷰 모델은 로고를 표시하지 않음. */
					if (!Utils.isOptimusVUModel())
					{
						if (!"".equals(iconURL))
						{
							loaderLogo.onDisplayImage(iconURL, ivADLogo);
						}
					}
					
					// Closed and nulled right after the last database read, so the finally block
					// skips it.
					if (mDBAdapter != null) { mDBAdapter.close(); mDBAdapter = null; }
					
					/** 클릭 처리 */
					ivADPhoto.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							LogPrint.d("DummySectionFragment", "ivADPhoto :: onClick() - (mScriptFlag)");
							
							String imgType;
							if (mCurrentPopupType == PopupManualActivity.KEY_MODE_INTRO)	imgType = "c";
							else															imgType = "e";
							LogPrint.d("DummySectionFragment", "ivADPhoto :: onClick() - (mScriptFlag) : adImgType - " + imgType);
							
							// true marks the script product; the image type rule and the closing
							// of the popup are the same as for the non-script click.
							TargetingUtils.onWebSiteOpen(getActivity(), model, true, imgType);
							getActivity().finish();
						}
					});
							
					/**
					 * pCode가 없는 상품이면 노출 카운트 API를 호출합니다.
					 */
					if ("".equals(model.getPcode()))
					{
						// An empty pCode means the fragment itself reports the view with type "V";
						// a product with a pCode sends nothing here.
						LogPrint.d("팝업배너: 스크립트 없는 상품 리타게팅 노출 카운트 API 연결");
						
						/**
						 * 팝업 모드에 맞는 adMcInfo를 얻는다.
						 */
						AdMcInfo adMcInfo = TargetingUtils.getAdMcScriptInfo(getActivity().getApplicationContext(), (mCurrentPopupType == PopupManualActivity.KEY_MODE_INTRO) ? "c" : "e");
						LogPrint.d("DummySectionFragment", "스크립트 없는 상품 : adMcInfo MC - " + ((adMcInfo != null) ? adMcInfo.getMc() : ""));
						LogPrint.d("DummySectionFragment", "스크립트 없는 상품 : adMcInfo US - " + ((adMcInfo != null) ? adMcInfo.getUs() : ""));
						LogPrint.d("DummySectionFragment", "스크립트 없는 상품 : adMcInfo ImageType - " + ((adMcInfo != null) ? adMcInfo.getImgType() : ""));
						LogPrint.d("DummySectionFragment", "스크립트 없는 상품 : modelProduct UID - " + ((model != null) ? model.getId() : ""));
						LogPrint.d("DummySectionFragment", "스크립트 없는 상품 : modelProduct SITECODE - " + ((model != null) ? model.getSiteCode() : ""));
						
						/** 첫번째 상품인 경우에 총 카운트 업데이트 */
						if (model != null)
						{
							// Only page 0 updates the frequency; script mode has one page, so this
							// runs each time that page's view is created.
							if (index == 0)
							{
								FrequencyCheck mFrequencyCheck = new FrequencyCheck(getActivity());
								mFrequencyCheck.updateFrequency(model.getGubun());
							}
						}
						
						// Uses the mc value of the script info matched by mode; if no script info
						// is found, this line throws and the outer handler catches it.
						new AdAsyncTask(getActivity()).connectClickOrViewCount(model, adMcInfo.getMc(), "V");
					}
					else /** pCode가 있는 상품은 별도의 노출 카운트를 하지 않습니다. */
					{
						LogPrint.d("팝업배너: 스크립트 있는 상품 리타게팅임으로 별도로 노출 카운튼 API는 콜 안함.");
					}
				}
			}
			catch(Exception e)
			{
				// Any exception keeps whatever was set so far; if it happens before inflation,
				// rootView stays null and null is returned.
				LogPrint.e("DummySectionFragment :: onCreateView() OutOfMemoryError!", e);
			}
			finally
			{
				if (mDBAdapter != null) mDBAdapter.close();
			}
			
			return rootView;
		}
	}
}
