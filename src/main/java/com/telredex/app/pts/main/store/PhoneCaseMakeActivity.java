/*
 * Runs a screen where the user picks a phone model and a case type, builds a design on an
 * ImageEditView from a background image, a background color and stickers, then saves it and opens
 * an order page. Phone and case lists come from CommonLoader under loader ids 611 and 612 and are
 * shown through PhoneCaseSelectPopup. Images chosen in gallery, recommendation, wallpaper-maker
 * and crop screens come back through onActivityResult into addBackGround or addSticker. The bottom
 * menu has two states, BOTTOM_MENU and IMAGE_SIZE. setEditDesc reads the selections, the palette
 * flag and that menu state, so it is called again after each of them changes.
 */
package com.telredex.app.pts.main.store;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.DefaultFragmentActivity;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.TitleBar.ITitleBarListener;
import com.telredex.app.pts.main.fragment.CommonThemeMainFragment;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.view.PaletteLayout;
import com.telredex.app.pts.main.view.PaletteLayout.IPaletteColor;
import com.telredex.app.pts.popup.PhoneCaseSelectPopup;
import com.telredex.app.pts.popup.PhoneCaseSelectPopup.PhoneCaseListener;
import com.telredex.app.pts.user.ProfileCropActivity;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.ImageManager3.OnloadImageCompleteListener;
import com.telredex.app.pts.wallpaper.bgupload.GallerySelectActivity;
import com.telredex.app.pts.wallpaper.wallpapermaker.WallPaperMakerFromPTS;
import com.telredex.packet.pts.CaseItem;
import com.telredex.packet.pts.PhoneItem;
import com.telredex.packet.pts.ThemeItem;
import com.telredex.packet.pts.ThemePath;

import java.net.URLEncoder;
import java.text.DecimalFormat;

import org.apache.commons.io.FilenameUtils;

/**
 * Serves as the click handler for the bottom tabs and the quantity buttons, and as the loader
 * callback for both list loads.
 */
public class PhoneCaseMakeActivity extends BaseActivity implements OnClickListener, LoaderCallbacks<Object> {
	// 메뉴 & 타이틀바 관련 정보
	private TitleBar					mTitleBar;
	/**
	 * Container that receives the TitleBar built in initTitle.
	 */
	private FrameLayout					mTitleLayout;
	private LayoutInflater				mInflater;

	// 하단 메뉴
	private LinearLayout				mBottomMenu;
	/**
	 * The bottom menu view currently shown; each initBottomMenu(int) call inflates a new one and
	 * replaces it.
	 */
	private View						mBottomView;

	// 하단 메뉴(메인)
	private LinearLayout				bottomPhoneSelect, bottomCaseSelect, bottomColorSelect, bottomImageSelect, bottomStickerSelect;

	// 배경 이미지 편집(서브)
	private SeekBar						mSeekBar;

	// 색 추출
	private FrameLayout					mColorLayout;
	private PaletteLayout				mPaletteLayout;

	// 기종/케이스 정보
	private PhoneItem[]					mPhoneItems			= null;
	/**
	 * Case list from loader 612, kept so later taps on the case tab show the popup without loading
	 * again.
	 */
	private CaseItem[]					mCaseItems			= null;
	/**
	 * The selections can arrive as intent extras; either stays null until the user picks one in a
	 * popup.
	 */
	private PhoneItem					mSelectPhoneItem	= null;
	private CaseItem					mSelectCaseItem		= null;

	// 메뉴, 사이즈 정보
	private int							BOTTOM_MENU			= 11;
	/**
	 * The two bottom menu states are plain ints (11 and 12) compared against
	 * mCurrentBottomMunuState.
	 */
	private int							IMAGE_SIZE			= 12;
	/**
	 * Set at the end of initBottomMenu(int); read by the title bar's right button, the edit view
	 * listeners and setEditDesc.
	 */
	private int							mCurrentBottomMunuState;
	
	/**
	 * True while the color palette overlay is visible; the back key and taps on the background or
	 * a sticker close the palette first.
	 */
	private boolean						isShowPalette		= false;
	/**
	 * True while the order panel is shown; the right title button and the back key hide it first.
	 */
	private boolean						isOrderPage			= false;
	/**
	 * Quantity sent to the order page as CASE_COUNT; setCountUpDown copies mCount into it.
	 */
	private int							caseCount			= 1;

	/**
	 * Working folder on external storage; onCreate hands it to ThemePath.deleateAndMakePath
	 * through resetEditPath.
	 */
	public static String				DEFAULT_EDIT_PATH	= Environment.getExternalStorageDirectory() + "/iconnect/phonecase/.temp/edit";
	/**
	 * Output files for saveImages when the user buys; both paths are also passed to the order
	 * page.
	 */
	public static final String			PATH_FOR_MAKE_PHONE_CASE	= DEFAULT_EDIT_PATH + "/case.png";
	public static final String			PATH_FOR_MAKE_PHONE_PREVIEW	= DEFAULT_EDIT_PATH + "/preview.png";
	
	// 갤러리에서 이미지를 가져온다
	private static final int			RESULT_FOR_GALLERY_TO_BG	= 101;
	/**
	 * Request codes that tell the returning screens apart in onActivityResult.
	 */
	private static final int			RESULT_FOR_PTS_BG			= 102;
	/**
	 * Used both for the recommended sticker list and for the crop screen opened after a gallery
	 * sticker pick, so both results end in addSticker.
	 */
	private static final int			RESULT_FOR_STICKER			= 103;
	private static final int			RESULT_FOR_RECOMMAND_IMG	= 104;
	/**
	 * A gallery sticker is not added directly; its path goes through mEditStickerHandler to the
	 * crop screen first.
	 */
	private static final int			RESULT_FOR_GALLERY_TO_STICKER	= 105;
	
	public static final String PATH_FOT_MAKE_IMG_TEST = DEFAULT_EDIT_PATH + "/bg.png";

	public String						mPackagePath;

	private ImageEditView 				mImageEditView;

	private Button buyNowButton;
	private TextView countUp, countDown, orderMaxSalePrice;
	private RelativeLayout orderLayout;
	private TextView orderModel, orderPrice,orderCount;
	/**
	 * Pixel size of the first phone bitmap (img_path1); left at 0 when that bitmap fails to load,
	 * which skips layout sizing, and also passed to saveImages as the output size.
	 */
	private int							mImageWidth			= 0;
	private int							mImageHeight		= 0;
	/**
	 * Set from the "path" extra or from a returning screen; addBackGround decodes whatever path it
	 * holds.
	 */
	private String 						mBackGroundPath = null;
	/**
	 * Percent bounds that the seek bar range 0..100 is mapped onto; 70..130 gives scales 0.70 to
	 * 1.30.
	 */
	public int							mMinScaleSize = 70;
	public int							mMaxScaleSize = 130;
	/**
	 * Last seek position the edit view accepted; restored when a scale is refused and reset to 50
	 * (scale 1.0) for each new background.
	 */
	private int							mLastProgressState = 50;
	/**
	 * Limits the zoom refusal toast to one per drag; onStopTrackingTouch clears it.
	 */
	private boolean						mbShowZoomErrorToast = false;

	/**
	 * Order quantity, kept within 1..99 by setCountUpDown.
	 */
	private int							mCount = 1;

	/**
	 * loadPhoneImage sends this message 300 ms after it applies the new layout params, and only
	 * then marks the edit view ready.
	 */
	private Handler						mReadyHandler		= new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			mImageEditView.setReadyToPhoneImage(true);
			return false;
		}
	});

	/**
	 * Built with the activity, so it uses the main thread's looper; the crop screen opens from
	 * this posted message rather than from inside onActivityResult.
	 */
	private Handler mEditStickerHandler = new Handler( new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			String file_name = (String) msg.obj;
			showWallPaperEdit( file_name , RESULT_FOR_STICKER );
			return false;
		}
	});

	/**
	 * Reads the selection extras, builds the title, order panel and editor, then decides what to
	 * load first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonecase_make_layout);
		
		// Lifts all StrictMode thread checks for the UI thread on API levels above Gingerbread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		Intent intent = getIntent();
		// Any of these extras may be absent; the missing selections are then fetched by the
		// loaders below.
		mSelectPhoneItem = (PhoneItem) intent.getSerializableExtra("phone");
		mSelectCaseItem = (CaseItem) intent.getSerializableExtra("case");
		mBackGroundPath = intent.getStringExtra("path");
		mPackagePath = intent.getStringExtra("package");

		initTitle();
		initOrderLayout();
		initImageEdit();

		// Case comes first: with no case the case list is loaded; with a case but no phone the
		// phone list is loaded and later filtered by that case; with both, the phone images load
		// directly.
		if (mSelectCaseItem == null) {
			onRequestLoader( 612 );
		} else if (mSelectPhoneItem == null) {
			onRequestLoader( 611 );
		} else {
			loadPhoneImage();
		}
		resetEditPath();

		initBottomMenu();
	}

	/**
	 * Clears and recreates DEFAULT_EDIT_PATH on each onCreate.
	 */
	private void resetEditPath() {
		ThemePath.deleateAndMakePath(DEFAULT_EDIT_PATH);
	}

	/**
	 * Releases the images held by the edit view when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if( mImageEditView != null ) {
			mImageEditView.resetAllImage();
		}
	}
	

	/**
	 * Opens in IMAGE_SIZE only when both selections exist and the case's bgyn is "Y"; every other
	 * combination gets the main BOTTOM_MENU.
	 */
	private void initBottomMenu() {
		if (mSelectPhoneItem != null && mSelectCaseItem != null) {
			if (mSelectCaseItem.bgyn.equals("Y")) {
				// 완료 - 기종 + 케이스 + 배경(있는 경우)
				initBottomMenu(IMAGE_SIZE);
			} else {
				// 배경 없음
				initBottomMenu(BOTTOM_MENU);
			}
		} else {
			// 기종 + 케이스 중 하나가 없는 경우
			initBottomMenu(BOTTOM_MENU);
		}
		setEditDesc();
	}

	/**
	 * The right title button works in three steps: it closes an open order panel; in IMAGE_SIZE
	 * (where it reads "preview") it clears selection and returns to the main menu; otherwise it
	 * checks the selections and the edit state and opens the order panel.
	 */
	public void initTitle(){
		mTitleBar = new TitleBar(this);
		mTitleBar.setTitleName(getString(R.string.phone_case_make));
		mTitleBar.setRightBtnText(getString(R.string.order));
		mTitleBar.setTitleBarListener(new ITitleBarListener() {
			@Override
			public void onLeftAction() {
				finish();
			}

			@Override
			public void onRightAction() {

				Analytics_new.send(getApplicationContext(), "PTS Shop", "폰 케이스 만들기 내 액션", "주문하기");

				if (isOrderPage) {
					orderLayout.setVisibility(View.GONE);
					isOrderPage = false;
				} else {
					if (mCurrentBottomMunuState == IMAGE_SIZE) {
						if (mImageEditView != null) {
							mImageEditView.setNoSelectImages();
						}
						// 하단 메뉴가 이미지 사이즈 인 상태일 때
						initBottomMenu(BOTTOM_MENU);
					} else {
						// 주문하기 체크
						// 1. 기종 + 케이스를 선택했는지 확인
						if (!isCheckedPhoneSelect(true, true)) {
							// isCheckedPhoneSelect has already shown the toast for the missing
							// selection.
							return;
						}

						// 2. 이미지 에딧 준비되었는지 체크
						if (!mImageEditView.isEditingImage()) {
							Toast.makeText(getBaseContext(), R.string.please_make_phone_case, Toast.LENGTH_SHORT).show();
							return;
						}

						// 색 선택 창 닫음
						initColor(true);
						// initColor(true) above hides the palette; this clears any image selection
						// before the order panel covers the editor.
						mImageEditView.setNoSelectImages();

						// 선택한 모델명과 가격을 넣음
						orderModel.setText(mSelectPhoneItem.model_nm + " / " + mSelectCaseItem.case_nm);
						// case_price is turned into a String for makeStringComma, while
						// price_changes is already a String.
						orderPrice.setText(makeStringComma(String.valueOf(mSelectCaseItem.case_price)));
						orderMaxSalePrice.setText(makeStringComma(mSelectCaseItem.price_changes));

						orderLayout.setVisibility(View.VISIBLE);
						isOrderPage = true;
					}
				}
			}
		});
		mTitleLayout = (FrameLayout) findViewById(R.id.title_layout);
		mTitleLayout.addView(mTitleBar);
	}

	/**
	 * Parses a string of digits as a long, groups thousands and appends the currency text
	 * resource; for example "25000" becomes "25,000" plus the suffix. An empty string returns ""
	 * with no suffix, and non-digit text throws NumberFormatException.
	 */
	protected String makeStringComma(String str) {
		if (str.length() == 0)
			return "";
		long value = Long.parseLong(str);   // long type으로 형변환
		DecimalFormat df = new DecimalFormat("###,###");
		return df.format(value)+getString(R.string.mony_terms);
	}

	/**
	 * 메뉴 그리기 
	 */
	public void initBottomMenu(int menu_state) {

		// Resets the right title text to "order"; the IMAGE_SIZE branch below changes it to
		// "preview".
		mTitleBar.setRightBtnText(getString(R.string.order));
		mInflater = LayoutInflater.from(this);
		mBottomMenu = (LinearLayout) findViewById(R.id.bottom_menu_layout);
		// Only one bottom view is kept at a time, so the old one is removed before the new one is
		// added.
		mBottomMenu.removeAllViews();

		// Layout 기본설정[layout_width, layout_height, weight . .]
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// With MATCH_PARENT width and weight 1 the inflated menu fills the bottom bar.
		layParams.weight = 1f;
		layParams.gravity = Gravity.CENTER;

		// All five tabs share this activity's onClick, which tells them apart by view id.
		if (menu_state == BOTTOM_MENU) {
			mBottomView = mInflater.inflate(R.layout.bottom_phone_select_layout, null);
			bottomPhoneSelect = (LinearLayout) mBottomView.findViewById(R.id.bottom_phone_select);
			bottomPhoneSelect.setOnClickListener(this);
			bottomCaseSelect = (LinearLayout) mBottomView.findViewById(R.id.bottom_case_type);
			bottomCaseSelect.setOnClickListener(this);
			bottomColorSelect = (LinearLayout) mBottomView.findViewById(R.id.bottom_case_color);
			bottomColorSelect.setOnClickListener(this);
			bottomImageSelect = (LinearLayout) mBottomView.findViewById(R.id.bottom_image_select);
			bottomImageSelect.setOnClickListener(this);
			bottomStickerSelect = (LinearLayout) mBottomView.findViewById(R.id.bottom_sticker_select);
			bottomStickerSelect.setOnClickListener(this);
		} else if (menu_state == IMAGE_SIZE) {
			mTitleBar.setRightBtnText(getString(R.string.preview));
			// 이미지 조절 시 보여지는 하단 메뉴
			mBottomView = mInflater.inflate(R.layout.bottom_image_size_layout, null);
			mSeekBar = (SeekBar) mBottomView.findViewById(R.id.img_size_seekbar);
			mSeekBar.setMax(100);
			// Restores the last accepted zoom position, so returning to this menu keeps the
			// current scale.
			mSeekBar.setProgress( mLastProgressState );
			mBottomView.findViewById(R.id.btn_min).setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position 1 rather than 0, which maps to 70 + 60 × 0.01 = 70.6, a scale of
					// 0.706.
					mSeekBar.setProgress( 1 );
				}
			});
			mBottomView.findViewById( R.id.btn_max ).setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSeekBar.setProgress( 100 );
				}
			});
			mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

					// Linear map from position to scale: position 0 gives 0.70, position 50 gives
					// 70 + 60 × 0.5 = 100, a scale of 1.00, and position 100 gives 1.30.
					float size = mMaxScaleSize - mMinScaleSize;
					float per = progress / 100.f;
					float prog = mMinScaleSize + (size * per);
					float real_progress = prog / 100.f;

					Log.d("tag", "progress " +real_progress);

					// When the edit view refuses the scale, the bar snaps back to the last
					// accepted position; that setProgress calls this listener again with the old
					// value.
					if( mImageEditView != null && mImageEditView.setBackGroundScale(real_progress) == false ) {
						mSeekBar.setProgress( mLastProgressState );
						if( mbShowZoomErrorToast == false ) {
							Toast.makeText(PhoneCaseMakeActivity.this, R.string.can_not_zoom_phone_case_bg_image, Toast.LENGTH_SHORT).show();
							mbShowZoomErrorToast = true;
							Log.d( "tag", "토스트 띄움" );
						}
					} else {
						mLastProgressState = progress;
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Re-arms the refusal toast for the next drag.
					mbShowZoomErrorToast = false;
				}
			});
		}
		// Stored before setEditDesc runs, since setEditDesc chooses its text from this state.
		mCurrentBottomMunuState = menu_state;

		mBottomMenu.addView(mBottomView, layParams);
		setEditDesc();
	}

	/**
	 * ImageEdit Layout 세팅
	 */
	public void initImageEdit() {
		// Editor height is the screen height less the status bar and 140 dp kept for the bottom
		// menu; for example 1920 px − 72 px − 420 px (140 dp at density 3) = 1428 px.
		int view_height = DisplayHelper.getDeviceHeight(this) - DisplayHelper.getStatusBarHeight(this);
		int bottom_menu = DisplayHelper.PxFromDp(this, 140f);
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_edit_image);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		params.width = DisplayHelper.getDeviceWidth(this);
		params.height = view_height - bottom_menu;

		layout.setLayoutParams(params);

		mImageEditView = (ImageEditView) findViewById(R.id.img_edit);
		// Starts the edit view's surface before its listeners are attached below.
		mImageEditView.startSurface();

		Log.d( "tag", "변경 사이즈 " + params.width + "  " + params.height );
		Log.d( "tag", "이미지 사이즈 " + mImageEditView.getWidth() + "  " + mImageEditView.getHeight() );
		
		// 이미지 선택중에 하단 메뉴를 클릭 처리 위한 LayOut
		findViewById(R.id.layout_edit_frame).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the frame around the editor clears any image selection and returns to
				// the main bottom menu.
				mImageEditView.setNoSelectImages();
				initBottomMenu(BOTTOM_MENU);
			}
		});

		// 이곳에서 리스너를 붙여 선택에 따른 처리를 도와줌 
		mImageEditView.setOnImageEditViewListener(new ImageEditView.OnImageEditViewListener() {
			// A tap on the background first closes an open palette and does nothing else;
			// otherwise, from the main menu, it opens the size menu.
			@Override
			public void onBackGroundSelected() {
				
				// 색 선택 창이 열린 상태에서 클릭 처리 (닫는다)
				if (isShowPalette) {
					// Same palette-closing steps as onBackPressed.
					mColorLayout.setVisibility(View.GONE);
					findViewById(R.id.btn_close_palette).setVisibility(View.INVISIBLE);
					isShowPalette = false;
					return;
				}
				
				// 배경 선택 시 바로 동작. 이미지 사이즈 하단 메뉴
				if (mCurrentBottomMunuState == BOTTOM_MENU) {
					// Switches to the size menu only from BOTTOM_MENU; in IMAGE_SIZE the menu is
					// already showing.
					initBottomMenu(IMAGE_SIZE);	
					setEditDesc();
				}
			}

			@Override
			public void onStickerSelected() {
				
				// 색 선택 창이 열린 상태에서 클릭 처리 (닫는다)
				if (isShowPalette) {
					mColorLayout.setVisibility(View.GONE);
					findViewById(R.id.btn_close_palette).setVisibility(View.INVISIBLE);
					isShowPalette = false;
					return;
				}

				// Selecting a sticker leaves the size menu, because the seek bar scales only the
				// background.
				if (mCurrentBottomMunuState == IMAGE_SIZE) {
					// 스티커 선택 시 기존처럼 동작
					initBottomMenu(BOTTOM_MENU);
					setEditDesc();
				}
			}
		});
	}

	/**
	 * Binds the order panel's price, model and count views, the quantity buttons and the buy
	 * button.
	 */
	public void initOrderLayout() {
		orderLayout = (RelativeLayout) findViewById(R.id.order_layout);
		// An empty click listener makes the panel clickable, so taps on it are consumed and do not
		// reach the editor underneath.
		orderLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {}
		});

		orderPrice = (TextView) findViewById(R.id.order_confirm_price);
		orderModel = (TextView) findViewById(R.id.order_confirm_model);
		orderCount = (TextView) findViewById(R.id.order_confirm_count);
		orderMaxSalePrice = (TextView) findViewById(R.id.order_max_sale);

		// Starts at "1" to match the initial mCount.
		orderCount.setText("1");
		
		countDown = (TextView) findViewById(R.id.count_down);
		countDown.setOnClickListener(this);
		countUp = (TextView) findViewById(R.id.count_up);
		countUp.setOnClickListener(this);

		buyNowButton = (Button) findViewById(R.id.buy_now_button);
		buyNowButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The images are saved on a worker thread; the UI thread then hides the dialog,
				// closes the panel and starts ShopOrderPageActivity with the paths and selections
				// in one Bundle under "CASE_INFO".
				showProgressDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 저장을 한다
						mImageEditView.saveImages( PATH_FOR_MAKE_PHONE_CASE, PATH_FOR_MAKE_PHONE_PREVIEW,  mImageWidth, mImageHeight );
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								hideProgressDialog();
								orderLayout.setVisibility(View.GONE);
								isOrderPage = false;

								// 주문 정보를 담기 위해 번들 생성
								Bundle bundle = new Bundle();
								// Keys read on the order page: PHONE, CASE, PREVIEW_PATH,
								// CASE_PATH and CASE_COUNT.
								bundle.putSerializable( "PHONE", mSelectPhoneItem );
								bundle.putSerializable( "CASE", mSelectCaseItem );
								bundle.putString( "PREVIEW_PATH", PATH_FOR_MAKE_PHONE_PREVIEW );
								bundle.putString( "CASE_PATH", PATH_FOR_MAKE_PHONE_CASE );
								bundle.putInt("CASE_COUNT", caseCount);
								Intent intent = new Intent( PhoneCaseMakeActivity.this, ShopOrderPageActivity.class );
								intent.putExtra("CASE_INFO", bundle);
								startActivity( intent );
							}
						});
					}
				}).start();
			}
		});
	}
	
	/**
	 * 0 increments and 1 decrements, and the count stops at 99 and 1 by returning early; for
	 * example mCount 99 with 0 returns without writing. Any other updown value, or a count already
	 * outside 1..99, leaves mCount as it is but still writes it out.
	 */
	public void setCountUpDown( int updown ) {
		if( mCount > 99 || mCount < 1) {
			
		} else {
			if( updown == 0 ) {
				if( mCount == 99 ) return;
				mCount++;
			} else if( updown == 1 ) {
				if( mCount == 1 ) return;
				mCount--;
			}
		}
		caseCount = mCount;
		orderCount.setText(String.valueOf(mCount));
	}

	/**
	 * Keeps the directory part and URL-encodes only the file name, turning "+" into "%20"; for
	 * example "dir/my case.png" becomes "dir/my%20case.png". Any exception returns null.
	 */
	public String encodeImageURL(String path) {
		try {
			return FilenameUtils.getFullPath(path)
					+ URLEncoder.encode(FilenameUtils.getName(path), "utf-8").replace("+", "%20");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 스마트폰 이미지 정보 가져옴
	 */
	private void loadPhoneImage(){
		// Does nothing without a selected phone. It fetches five phone layer bitmaps on a worker
		// thread, then sizes the edit view on the UI thread to fit the layout while keeping the
		// first image's aspect ratio.
		if( mSelectPhoneItem != null ) {
			showProgressDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {

					Bitmap bitmap = ImageManager3.getInstance( getBaseContext() ).getBitmap( encodeImageURL( mSelectPhoneItem.img_path1 ) );
					if( bitmap != null ) {
						// Only the first bitmap's size is used for layout and for the saved output
						// size.
						mImageWidth = bitmap.getWidth();
						mImageHeight = bitmap.getHeight();
					} else {
						mImageWidth = 0;
						mImageHeight = 0;
					}
					Bitmap bitmap2 = ImageManager3.getInstance( getBaseContext() ).getBitmap( encodeImageURL( mSelectPhoneItem.img_path2 ) );
					Bitmap bitmap3 = ImageManager3.getInstance( getBaseContext() ).getBitmap( encodeImageURL( mSelectPhoneItem.img_path3 ) );
					Bitmap bitmap4 = ImageManager3.getInstance( getBaseContext() ).getBitmap( encodeImageURL( mSelectPhoneItem.img_path4 ) );
					Bitmap bitmap5 = ImageManager3.getInstance( getBaseContext() ).getBitmap( encodeImageURL( mSelectPhoneItem.img_path5 ) );
					// Each of the five images goes to its own edit view layer; a bitmap that
					// failed to load is passed on as null.
					mImageEditView.setmBitmapCameraModule(bitmap);
					mImageEditView.setmBitmapInnerPhone(bitmap4);
					mImageEditView.setmBitmapPhoneOutLine(bitmap2);
					mImageEditView.setStickerLineBitmap(bitmap3);
					mImageEditView.setmBitmapEdgeLine(bitmap5);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideProgressDialog();

							// Skips all sizing, the background and the case steps when the first
							// bitmap failed to load.
							if (mImageWidth != 0 && mImageHeight != 0) {
								RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_edit_image);
								int layout_width = layout.getWidth();
								int layout_height = layout.getHeight();

								// Fits the image inside the layout. For example a 600 × 1200 image
								// in a 1080 × 1428 layout gives w_result = 600 × 1428 / 1200 = 714
								// < 1080, so the view is 714 × 1428 and the scale is 1428 / 1200 =
								// 1.19.
								int w_result = (mImageWidth * layout_height) / mImageHeight;
								int h_result = (mImageHeight * layout_width) / mImageWidth;

								RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageEditView.getLayoutParams();
								if (w_result < layout_width) {
									params.width = w_result;
									params.height = layout_height;
								} else {
									params.width = layout_width;
									params.height = h_result;
								}

								float scale = ((float) params.height / (float) mImageHeight);
								mImageEditView.setImageSizeScale(scale);
								mImageEditView.setLayoutParams(params);
								// Readiness is set by mReadyHandler, not directly here.
								mReadyHandler.sendEmptyMessageDelayed(0, 300);
								
								// 배경 이미지 추가
								addBackGround();
								
								// Runs after the layout change so the hint matches the current
								// selections.
								setEditDesc();
								// 케이스 정보가 있다면
								if( mSelectCaseItem != null ) {
									// 편집가능하다면
                                    if ("Y".equals(mSelectCaseItem.bgyn)) {
										mImageEditView.setPossibleEditBackGround(true);
                                    } else {
										mImageEditView.setPossibleEditBackGround(false);
									}
								} else {
									// With a phone but no case yet, the user is sent to the case
									// list, which is loaded first if it is not cached.
									if (mCaseItems == null) {
										onRequestLoader( 612 );
									} else {
										// 케이스 선택화면 보여줌.
										showPopup(1, mCaseItems);
									}
								}
							}
						}
					});
				}
			}).start();
		}
	}
	
    /**
     * Maps EXIF orientation to degrees: ROTATE_90, ROTATE_180 and ROTATE_270 give 90, 180 and 270;
     * any other tag value, or a file that cannot be read, gives 0.
     */
    private int getRotate(String file_path) {
        try {
            ExifInterface exif = new ExifInterface(file_path);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(6f);
                return 90;
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(3f);
                return 180;
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(8f);
                return 270;
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

	/**
	 * Longest side allowed for a sticker bitmap; MIN_BG_SIZE goes to the gallery picker as
	 * "min_size".
	 */
	private static final int MAX_STICKER_SIZE = 1240;
	private static final int MIN_BG_SIZE = 500;
	// 추가 처리
	private void addSticker(String imagePath) {
		// Decodes the file, turns it upright from EXIF and shrinks it so the longer side is at
		// most 1240 px; for example 2480 × 1000 gives ratio 0.5, or 1240 × 500. A file that does
		// not decode is ignored.
		if( imagePath != null ) {
			float resizeRatio = 1.0f;
			int rotate = getRotate(imagePath);
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if ( bitmap != null ) {
                if (rotate != 0) {
                    bitmap = rotate(bitmap, rotate);
                }
				// Both inner branches divide by the longer side, so the ratio is the same
				// whichever side went over the limit.
				if(bitmap.getWidth() > MAX_STICKER_SIZE || bitmap.getHeight() > MAX_STICKER_SIZE) {
                    if (bitmap.getWidth() > MAX_STICKER_SIZE) {
                        if (bitmap.getWidth() > bitmap.getHeight()) {
                            resizeRatio = (float) MAX_STICKER_SIZE / bitmap.getWidth();
                        } else {
                            resizeRatio = (float) MAX_STICKER_SIZE / (float) bitmap.getHeight();
                        }
                    } else if (bitmap.getHeight() > MAX_STICKER_SIZE) {
                        if (bitmap.getWidth() > bitmap.getHeight()) {
                            resizeRatio = (float) MAX_STICKER_SIZE / (float) bitmap.getWidth();
                        } else {
                            resizeRatio = (float) MAX_STICKER_SIZE / bitmap.getHeight();
                        }
                    }
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * resizeRatio), (int) (bitmap.getHeight() * resizeRatio), true);
                }

				mImageEditView.addStickerImage(bitmap);
			}
		}
    }
	// 추가 처리
	private void addBackGround() {
		// Same steps as addSticker with a 1920 px limit; for example 3000 × 4000 gives ratio 1920
		// / 4000 = 0.48, or 1440 × 1920. A file that does not decode is ignored.
		if( mBackGroundPath != null ) {
			int rotate = getRotate(mBackGroundPath);
			Bitmap bitmap = BitmapFactory.decodeFile(mBackGroundPath);
			float resize = 1.0f;
			if( bitmap != null ) {
				if( rotate != 0 ) {
					bitmap = rotate(bitmap, rotate);
				}
                if (bitmap.getWidth() > 1920
                        || bitmap.getHeight() > 1920) {
                    if (bitmap.getWidth() > 1920) {
                        if (bitmap.getWidth() > bitmap.getHeight()) {
                            resize = (float) 1920 / bitmap.getWidth();
                        } else {
                            resize = (float) 1920 / (float) bitmap.getHeight();
                        }
                    } else if (bitmap.getHeight() > 1920) {
                        if (bitmap.getWidth() > bitmap.getHeight()) {
                            resize = (float) 1920 / (float) bitmap.getWidth();
                        } else {
                            resize = (float) 1920 / bitmap.getHeight();
                        }
                    }
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * resize), (int) (bitmap.getHeight() * resize), true);
                }

				// A new background starts at scale 1.0, so the seek position goes back to 50
				// before the size menu is rebuilt.
				mLastProgressState = 50;
                mImageEditView.setBackGroundBitmap(bitmap);
                Log.d("tag", "min " + mMinScaleSize + "  " + mMaxScaleSize);

                // Every new background opens the size menu so it can be scaled at once.
                initBottomMenu( IMAGE_SIZE );
            }
		}
    }
	
	/**
	 * 서브 팝업 띄움
	 * @param require 팝업 종류
	 * @param data 팝업에 보여줄 항목
	 */
	public void showPopup(final int require, Object[] data) {
		// 케이스 변경 시 편집 중인 이미지들이 있다면 초기화 확인 메시지를 띄운다
		if( data != null ) {
			// Only a case list triggers the reset question, and only while images are being
			// edited; confirming clears the images and calls showPopup again with the same
			// arguments.
			if( data.getClass().getName().equals(  CaseItem[].class.getName() ) == true ) {
				if( mImageEditView != null && mImageEditView.isEditingImage() ) {
					askResetImagePopup(getString(R.string.reset_phonecase_make_from_case_change), require, data);
					return;
				}
			}
		}
		// Popup kinds as used here: 0 phone list, 1 case list, 3 background sources, 4 sticker
		// sources.
		PhoneCaseSelectPopup.showPopup(this, require, data, true, new PhoneCaseListener() {
			@Override
			public void onPhoneInfomation(PhoneItem phoneInfo) {
				Analytics_new.send(getApplicationContext(), "PTS Shop", "폰 케이스 만들기 내 액션", "스마트폰 기종");

				// A new phone reloads all layer bitmaps and resizes the editor.
				mSelectPhoneItem = phoneInfo;
				loadPhoneImage();
				setEditDesc();
			}
			
			@Override
			public void onCaseInfomation(CaseItem caseInfo) {
				// After a case is chosen, the phone list (611) is loaded so the user picks a phone
				// that supports it.
				mSelectCaseItem = caseInfo;

                Analytics_new.send(getApplicationContext(), "PTS Shop", "폰 케이스 만들기 내 액션", "캐이스 종류");

                if (mSelectCaseItem != null) {
					// 편집가능하다면
                    if ("Y".equals(mSelectCaseItem.bgyn)) {
                        mImageEditView.setPossibleEditBackGround(true);
					} else {
						mImageEditView.setPossibleEditBackGround(false);
					}
				}
				setEditDesc();

				onRequestLoader(611);
			}

			@Override
			public void onDismiss() {}
			
			@Override
			public void selectNumber(int select_index) {

				// Item codes: 201 and 202 open the background and sticker source popups; 301 and
				// 302 pick a sticker from the recommended list or the gallery; 401, 402 and 403
				// pick a background from the recommended list, the gallery or the wallpaper maker.
				switch (select_index) {
					case 201 :
						showPopup(3, null);
						break;
					case 202 :
						showPopup(4, null);
						break;
					case 301 :
						getRecommandImage("diy_sticker", RESULT_FOR_STICKER, false);
						break;
					case 401 :
						getRecommandImage("diy_wallpaper", RESULT_FOR_RECOMMAND_IMG, true);
						break;
					case 402 :
						Intent intent = new Intent(PhoneCaseMakeActivity.this, GallerySelectActivity.class);
						intent.putExtra("title", getResources().getString(R.string.select_gallay_image));
						// The gallery picker receives MIN_BG_SIZE for background picks; the
						// sticker pick at 302 passes no minimum.
						intent.putExtra("min_size", MIN_BG_SIZE);
						startActivityForResult(intent, RESULT_FOR_GALLERY_TO_BG);
						break;
					case 403:
						// edit_Free is sent both inside the bundle and as a top-level extra.
						Bundle bundle = new Bundle();
						bundle.putBoolean("edit_Free", true);
						intent = new Intent(PhoneCaseMakeActivity.this, DefaultFragmentActivity.class);
						intent.putExtra("clsName", WallPaperMakerFromPTS.class.getName());
						intent.putExtra("edit_Free", true);
						intent.putExtra("bundle", bundle);
						startActivityForResult(intent, RESULT_FOR_PTS_BG);
						break;

					case 302:
						intent = new Intent(PhoneCaseMakeActivity.this, GallerySelectActivity.class);
						intent.putExtra("title", getResources().getString(R.string.select_gallay_image));
						startActivityForResult(intent, RESULT_FOR_GALLERY_TO_STICKER);
						break;
					default:
						break;
				}
				setEditDesc();
			}
		});
	}


	/**
	 * 색 선택 창 열기/닫기
	 * @param show true이면 닫고, false이면 연다
	 */
	public void initColor( boolean show) {
		// Rebuilds the palette on every call; true leaves it hidden and false shows it. The color
		// tab passes isShowPalette, so each tap switches between the two.
		if (mColorLayout != null && mPaletteLayout != null) {
			mColorLayout.removeView(mPaletteLayout);
		}
		mPaletteLayout = new PaletteLayout(this);
		mPaletteLayout.setIPaletteColor(new IPaletteColor() {
			@Override
			public void onColor(String colorPick) {
				if( mImageEditView != null ) {
	                // Color.parseColor throws IllegalArgumentException on a string it cannot
	                // parse.
	                mImageEditView.setBackGroudColor(Color.parseColor(colorPick));
				}
			}

			@Override
			public void onClose() {
				initColor(true);
			}
		});

		mColorLayout = (FrameLayout) findViewById(R.id.layout_palette);
		findViewById(R.id.layout_palette).bringToFront();
		mColorLayout.addView(mPaletteLayout);
		if (show) {
			mColorLayout.setVisibility(View.GONE);
			findViewById(R.id.btn_close_palette).setVisibility(View.INVISIBLE);
			isShowPalette = false;
		} else {
			mColorLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_close_palette).setVisibility(View.VISIBLE);
			isShowPalette = true;
		}

		setEditDesc();
	}

	/**
	 * Opens CommonThemeMainFragment inside DefaultFragmentActivity with a server list type; the
	 * chosen path comes back under "imagePath" with the given request code.
	 */
	public void getRecommandImage(String type, int request_code, boolean noEdit) {
		Bundle bundle = new Bundle();
		bundle.putString("SERVER_TYPE", type);
		bundle.putBoolean("HIDE_BOTTOM_LAYOUT", true);
		bundle.putString("TITLE", getString(R.string.select_image_recommend));
		bundle.putBoolean("SHOW_SEARCH_BTN", false);
		bundle.putBoolean("NO_EDIT", noEdit);
		Intent it = new Intent(this, DefaultFragmentActivity.class);
		it.putExtra("clsName", CommonThemeMainFragment.class.getName());
		it.putExtra("bundle", bundle);
		startActivityForResult(it, request_code);
	}

	/**
	 * 테마의 첫 번째 이미지를 불러온다
	 * @param themeItem
	 */
	public void initImageResource(ThemeItem themeItem) {
		// Encodes the name the same way as encodeImageURL; on failure src1 becomes null.
		String src1 = themeItem.image1Url;
		try {
			src1 = FilenameUtils.getFullPath(src1)
					+ URLEncoder.encode( FilenameUtils.getName(src1), "utf-8" ).replace( "+", "%20" );
		} catch (Exception e) {
			e.printStackTrace();
			src1 = null;
		}

		ImageManager3.getInstance(this).loadImage(src1, true, new OnloadImageCompleteListener() {
			@Override
			public void onLoadImageComplete(Bitmap bitmap) {}
		});
	}

	/**
	 * Opens the crop screen in mode 1 with a temp output file; its result returns under
	 * stickerFlag.
	 */
	private void showWallPaperEdit(String file_name, int stickerFlag) {
		Intent intent = new Intent(PhoneCaseMakeActivity.this, ProfileCropActivity.class);
		intent.putExtra("picturePath", file_name);
		intent.putExtra("mode", 1);
		intent.putExtra("tempPath", BitmapHelper.ICONNECT_DEFAULT_PATH + "temp.png");
		startActivityForResult( intent, stickerFlag );
	}

	/**
	 * Each block checks its own request code; the gallery results also need RESULT_OK, while the
	 * other screens need only non-null data carrying an "imagePath" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if( requestCode == RESULT_FOR_GALLERY_TO_BG && resultCode == RESULT_OK ) {
			// Reads the extra without a null check before addBackGround, unlike the sticker branch
			// below.
			String file_name = data.getExtras().getString("FILE_NAME");
			mBackGroundPath = file_name;
			addBackGround(); // 배경화면 붙음
		}

		if( requestCode == RESULT_FOR_GALLERY_TO_STICKER && resultCode == RESULT_OK ) {
			String file_name = data.getExtras().getString("FILE_NAME");
			if( file_name != null ) {
				Message msg = new Message();
				msg.obj = file_name;
				// Sends the path to mEditStickerHandler, which opens the crop screen under
				// RESULT_FOR_STICKER.
				mEditStickerHandler.sendMessage( msg );
			}
		}

		if( requestCode ==RESULT_FOR_PTS_BG && data != null ) {
			String path = data.getExtras().getString("imagePath");
			if( path != null ) {
				mBackGroundPath = path;
				addBackGround();
			}
		}

		if( requestCode == RESULT_FOR_RECOMMAND_IMG && data != null ) {
			String path = data.getExtras().getString("imagePath");
			if( path != null ) {
				mBackGroundPath = path;
				addBackGround();
			}
		}

		if( requestCode == RESULT_FOR_STICKER && data != null ) {
			String path = data.getExtras().getString("imagePath");
			if( path != null ) {
				addSticker(path);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loader 요청
	 * @param loader_id
	 */
	public void onRequestLoader(int loader_id) {
		getSupportLoaderManager().initLoader(loader_id, null, this);
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// The progress dialog opened here is hidden in onLoadFinished.
		showProgressDialog();
		return new CommonLoader(this, id);
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		hideProgressDialog();
		// Null data only hides the dialog; the loader is left in place.
		if(data == null){
			return;
		}

		int id = loader.getId();

		try{
			// Destroying the loader lets a later initLoader with the same id build a fresh
			// CommonLoader and deliver again.
			getLoaderManager().destroyLoader(id);
			getSupportLoaderManager().destroyLoader(id);
		}catch(Exception e){e.printStackTrace();}

		switch (id) {

			case 611 : // 전화 상세정보 리스트

				// Loader 611 returns a PhoneItem[] and loader 612 a CaseItem[].
				mPhoneItems = (PhoneItem[]) data;

				// 선택한 케이스가 우선
				if( mSelectCaseItem == null ) {
					Toast.makeText(getBaseContext(), "케이스를 먼저 선택해주세요", Toast.LENGTH_SHORT).show();
					return;
				}

				// support_models is a comma-separated list of model codes; the result keeps that
				// order, a code with no matching phone leaves its slot null, and a later match
				// overwrites an earlier one.
				String[] items = mSelectCaseItem.support_models.split(",");

				if( items.length == 0 ) {
					Toast.makeText(getBaseContext(), "가능한 기종이 없습니다", Toast.LENGTH_SHORT).show();
					return;
				}
				PhoneItem[] final_items= new PhoneItem[items.length];
				for( int i = 0 ; i < items.length ; i++ ) {
					String cd = items[i];
					for( int n = 0 ; n < mPhoneItems.length ; n++ ) {
						if( mPhoneItems[n].model_cd.equals( cd ) == true ) {
							final_items[i] = mPhoneItems[n];
						}
					}
				}

				showPopup(0, final_items);
				break;

			case 612 :
				// The case list is cached before the popup is shown.
				mCaseItems = (CaseItem[]) data;
				showPopup(1, mCaseItems);
				break;
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Object> loader) {}

	@Override
	public void onClick(View v) {
		// Handles the order panel's quantity buttons and the five tabs of the main bottom menu.
		switch (v.getId()) {
        case R.id.count_up:
        	setCountUpDown(0);
        	break;
        	
        case R.id.count_down:
	        	setCountUpDown(1);
            break;

		case R.id.bottom_phone_select: // 사용자 폰 선택 
			Analytics_new.send(getApplicationContext(), "PTS Shop", "탭 클릭", "스마트폰 기종");
			// The phone tab needs only a case, since phones are filtered by the case's supported
			// models.
			if (!isCheckedPhoneSelect(false, true)) {
				return;
			}
			
			// With the phone list cached, this repeats the filtering done for loader 611 without
			// loading again.
			if (mPhoneItems == null) {
				onRequestLoader(611);
			} else {
				// 선택한 케이스가 우선
				if( mSelectCaseItem == null ) {
					Toast.makeText(getBaseContext(), "케이스를 먼저 선택해주세요", Toast.LENGTH_SHORT).show();
					return;
				}

				String[] items = mSelectCaseItem.support_models.split(",");

				if( items.length == 0 ) {
					Toast.makeText(getBaseContext(), "가능한 기종이 없습니다", Toast.LENGTH_SHORT).show();
					return;
				}
				PhoneItem[] final_items= new PhoneItem[items.length];
				for( int i = 0 ; i < items.length ; i++ ) {
					String cd = items[i];
					for( int n = 0 ; n < mPhoneItems.length ; n++ ){
						if( mPhoneItems[n].model_cd.equals( cd ) == true ) {
							final_items[i] = mPhoneItems[n];
						}
					}
				}
				showPopup( 0 , final_items );
			}
			break;
			
		case R.id.bottom_case_type: // 폰케이스 타입 선택
			Analytics_new.send(getApplicationContext(), "PTS Shop", "탭 클릭", "케이스 종류");
			// Loads the case list once; later taps reuse mCaseItems.
			if (mCaseItems == null) {
				onRequestLoader(612);
			} else {
				showPopup(1, mCaseItems);
			}
			break;
			
		case R.id.bottom_case_color: // 폰케이스 색상 선택
			if (!isCheckedPhoneSelect(true, true)) {
				return;
			}
			// Only cases with bgyn "Y" accept a background color; others show a toast.
			if( "Y".equals( mSelectCaseItem.bgyn ) ) {
				initColor(isShowPalette);
			} else {
				Toast.makeText(getBaseContext(), R.string.not_select_color_case, Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.bottom_image_select: // 폰케이스 이미지 추가
			Analytics_new.send(getApplicationContext(), "PTS Shop", "탭 클릭", "배경 이미지");
			if (!isCheckedPhoneSelect(true, true)) {
				return;
			}
			
			// Hides the palette before the source popup opens.
			initColor(true);
			showPopup( 3, null );
			break;

		case R.id.bottom_sticker_select: // 스티커 선택
			if (!isCheckedPhoneSelect(true, true)) {
				return;
			}
			
			initColor(true);
			showPopup( 4, null );
			break;
		}
	}

	/**
	 * Checks the phone before the case and returns at the first gap, so at most one toast is
	 * shown.
	 */
	private boolean isCheckedPhoneSelect(boolean is_check_phone, boolean is_check_case) {
		if (is_check_phone && mSelectPhoneItem == null) { // 하나라도 null 일 때 Toast.
			Toast.makeText(this, R.string.select_phone_type, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (is_check_case && mSelectCaseItem == null) {
			Toast.makeText(this, R.string.select_phone_case_type, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	
	/**
	 * Back closes the palette first, then the order panel, and only then asks whether to leave.
	 */
	@Override
	public void onBackPressed() {
		if (isShowPalette) {
			mColorLayout.setVisibility(View.GONE);
			findViewById(R.id.btn_close_palette).setVisibility(View.INVISIBLE);
			isShowPalette = false;
			return;
		} 
		if (isOrderPage) {
			orderLayout.setVisibility(View.GONE);
			isOrderPage = false;
			return;
		}
		askExitPopup();
	}
	
	/**
	 * Picks the hint by priority: no case, then no phone, then an open palette (everything
	 * hidden), then the menu state; BOTTOM_MENU shows model and case names, and IMAGE_SIZE shows
	 * the reset button instead.
	 */
	public void setEditDesc() {

		TextView desc = (TextView) findViewById(R.id.txt_desc);
		desc.setVisibility( View.VISIBLE );

		if( mSelectCaseItem == null ) {
			findViewById( R.id.layout_edit_image_reset ).setVisibility( View.GONE );
			desc.setText( R.string.select_phone_case_type );
		} else {
			if( mSelectPhoneItem == null ) {
				findViewById( R.id.layout_edit_image_reset ).setVisibility( View.GONE );
				desc.setText( R.string.select_phone_type );
			} else {
				if( isShowPalette ) {
					findViewById( R.id.layout_edit_image_reset ).setVisibility( View.GONE );
					desc.setVisibility( View.GONE );
				} else {
					if( mCurrentBottomMunuState == BOTTOM_MENU ) {
						findViewById( R.id.layout_edit_image_reset ).setVisibility( View.GONE );
						desc.setText(mSelectPhoneItem.model_nm + " " + mSelectCaseItem.case_nm);
					} else if( mCurrentBottomMunuState == IMAGE_SIZE ) {
						findViewById( R.id.layout_edit_image_reset ).setVisibility( View.VISIBLE );
						findViewById( R.id.btn_delete).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Passes null items, so confirming clears the images without
								// opening another popup.
								askResetImagePopup(getString( R.string.reset_phonecase_make ), 0, null);
							}
						});
						desc.setVisibility( View.GONE );
					}
				}
			}
		}
	}

	/**
	 * Rotates around the center. On OutOfMemoryError it returns the original bitmap; when a new
	 * bitmap is made, the input is recycled, so callers must keep only the returned one.
	 */
	public Bitmap rotate(Bitmap bitmap, int rotate) {
		if( rotate == 0 || bitmap == null ) {
			return bitmap;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap retVal;

		Matrix matrix = new Matrix();
		matrix.setRotate(rotate, width / 2.0f, height / 2.0f);

		try {
			retVal = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		} catch (OutOfMemoryError e) {
			return bitmap;
		}

		// Recycles the input only when createBitmap returned a different object.
		if( retVal != bitmap ){
			bitmap.recycle();
			bitmap = retVal;
		}
		return bitmap;
	}

	/**
	 * 완료 하지 않고 종료하려는 경우
	 */
	private void askExitPopup() {
		// The right button closes the dialog and finishes the screen; the left only closes the
		// dialog.
		final Dialog dlg = new Dialog(this, R.style.dialog);
		dlg.setContentView(R.layout.popup_two_button_layout);
		dlg.findViewById(R.id.layout_popup_title).setVisibility(View.GONE);
		((TextView) dlg.findViewById(R.id.popup_msg)).setText( R.string.ask_phone_case_exit_msg );
		((TextView) dlg.findViewById(R.id.right_btn)).setText(R.string.move_back);
		dlg.findViewById(R.id.right_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				finish();
			}
		});
		((TextView) dlg.findViewById(R.id.left_btn)).setText(android.R.string.no);
		dlg.findViewById(R.id.left_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.show();
	}
	
	/**
	 * 배경, 스티커등 기종이나 케이스 변경 시 초기화 할지 물어보는 팝업
	 * @param st 메시지
	 * @param type 초기화 후 띄울 팝업 종류
	 * @param objects 초기화 후 띄울 팝업 항목
	 */
	private void askResetImagePopup(String st, final int type, final Object[] objects ) {
		// Confirming clears the selection, the background and the stickers, then reopens the popup
		// given by type and objects when objects is not null.
		final Dialog dlg = new Dialog(this, R.style.dialog);
		dlg.setContentView(R.layout.popup_two_button_layout);
		dlg.findViewById(R.id.layout_popup_title).setVisibility(View.GONE);
		((TextView) dlg.findViewById(R.id.popup_msg)).setText( st );
		((TextView) dlg.findViewById(R.id.right_btn)).setText( android.R.string.yes );
		dlg.findViewById(R.id.right_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				mImageEditView.setNoSelectImages();
				mImageEditView.resetBackGroundAndStickers();
				if( objects != null ) {
					showPopup(type, objects);
				}
			}
		});
		((TextView) dlg.findViewById(R.id.left_btn)).setText(android.R.string.no);
		dlg.findViewById(R.id.left_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.show();
	}
}
