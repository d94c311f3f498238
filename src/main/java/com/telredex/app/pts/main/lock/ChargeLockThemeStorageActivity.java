/*
 * Shows the charge-lock theme store: a fixed header row of three base themes and a grid of
 * installed themes laid out three per row. Tapping a thumbnail applies that theme through
 * LockScreenThemeManager, refreshes the "applied" marks in the header (refreshBaseThemeUI) and
 * grid (refreshChildThemeItemUi), broadcasts a reload and shows a popup. The title-bar button
 * toggles a delete mode. In that mode grid taps collect theme names in mSelectThemeMap, and the
 * delete button removes them on a worker thread before the grid is rebuilt. Base themes 2 and 3
 * are downloaded and unzipped on first use, and the delete and "more themes" buttons slide in and
 * out opposite each other as the mode changes.
 */
package com.telredex.app.pts.main.lock;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.PhoneThemeShopMainActivity_new;
import com.telredex.app.pts.main.adapter.ChargeLockThemeStoreAdapter;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.RecycleUtils;
import com.telredex.packet.pts.ThemePath;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Also receives thumbnail clicks from ChargeLockThemeStoreAdapter through onThumbClicked, which
 * refreshes only the header marks.
 */
public class ChargeLockThemeStorageActivity extends BaseActivity implements ChargeLockThemeStoreAdapter.OnThumbClickListener {

	/**
	 * Header cells for base themes 0, 1 and 2, assigned inside getChargeHeaderView;
	 * refreshBaseThemeUI calls findViewById on cells 2 and 3 directly, so it can only run after
	 * the header loop has set them.
	 */
	private View mViewBaseTheme1;
	private View mViewBaseTheme2;
	private View mViewBaseTheme3;

	/**
	 * True while the user is picking themes to delete; toggled by the title-bar button and reset
	 * to false after a deletion, and read by both button animations and both refresh methods.
	 */
	private boolean mbDeleteThemeMode = false;
	private LockScreenThemeManager mLockThemeManager;

	/**
	 * Used as a set of theme names picked for deletion, with key and value both the name; a second
	 * tap on the same thumbnail removes it, and every mode toggle empties it.
	 */
	private HashMap<String,String> mSelectThemeMap = new HashMap<String, String>();

	/**
	 * Maps each theme name shown in the grid to the views of its cell; initChildThemeUI clears it
	 * before rebuilding, and refreshChildThemeItemUi walks it to set marks, so cells left empty in
	 * a short last row never get an entry.
	 */
	private HashMap<String,ViewHolder> mDownloadThemeHashMap = new HashMap<String,ViewHolder>();

	private ImageView mIvDeleteThemeBtn;

    /**
     * Weak references, so this list alone does not keep the grid thumbnails alive until recycle()
     * runs.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    /**
     * Places both bottom buttons with zero-duration animations once the layout exists; it is
     * posted 20 ms after onCreate and again after a deletion, when delete mode is off, so the
     * delete button ends hidden and the more-themes button shown.
     */
    private Handler mBtnInitHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            setDeleteThemeButton(0);
            setMoreThemeButton(0);
            return false;
        }
    });

	/**
	 * Values in dp: getChargeHeaderView and getChildThemeView subtract (12.33 + 6.67) * 2 = 38 dp
	 * from the screen width before splitting it into three columns.
	 */
	private float DEFAULT_MARGIN_TOP = 12.33f;
	private float DEFAULT_MARGIN_IMAGE_GAB = 6.67f;

    /**
     * Rebuilds the grid and its marks, because the installed themes may have changed while another
     * screen was open.
     */
    private Handler mRefreshHandler =  new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            initChildThemeUI();
            refreshChildThemeItemUi();
            return false;
        }
    });

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_lock_theme_storage);

        // The same manager is used from the UI thread and from the download and delete worker
        // threads.
        mLockThemeManager = new LockScreenThemeManager(getBaseContext());
		//타이틀 영역
		((TextView)findViewById(R.id.titlebar_title)).setText(R.string.charge_lock_theme_storage);
		findViewById(R.id.titlebar_img).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		mIvDeleteThemeBtn = (ImageView)findViewById(R.id.titlebar_right_button);

		mIvDeleteThemeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// Flips the mode, redraws both sets of marks for the new mode and slides the
				// buttons over 500 ms. It then clears the selection, so entering or leaving delete
				// mode always starts with nothing picked.
				mbDeleteThemeMode =  (!mbDeleteThemeMode) ? true :false;
				refreshBaseThemeUI();
				refreshChildThemeItemUi();
				setDeleteThemeButton(500);
				setMoreThemeButton(500);
				mSelectThemeMap.clear();
			}
		});

        // Opens the charge-lock tab of the theme shop. Above Android M it starts the main activity
        // with CLEAR_TOP and passes the pts URI as an extra; on older versions it hands the same
        // URI to BrowserUtil. This screen finishes in both cases.
        findViewById(R.id.btn_move_theme_list).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
                    Intent intent = new Intent(ChargeLockThemeStorageActivity.this, PhoneThemeShopMainActivity_new.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("uri",  Uri.parse("pts://theme?serverType=charge_lock&tabPosition=1"));
                    startActivity(intent);
                }else{
                    BrowserUtil.openBrowser(ChargeLockThemeStorageActivity.this,"pts://theme?serverType=charge_lock&tabPosition=1");
                }
                finish();
            }
        });

        // Deletes every picked theme off the UI thread, then leaves delete mode and, back on the
        // UI thread, rebuilds the grid, because the installed list has changed. It then refreshes
        // marks, broadcasts a reload and resets the buttons; with nothing picked the loop does
        // nothing but the mode is still left.
        findViewById(R.id.btn_delete_theme).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showProgressDialog();
                new Thread(new Runnable() {
                    public void run() {
                        String[] deleteThemes = getDeleteThemeList();
                        for(String themeName : deleteThemes){
                            mLockThemeManager.deleteTheme(themeName);
                        }
                        try{
                            // Short pause before the UI is rebuilt; any exception from the sleep
                            // is ignored and the deletions already made stand.
                            Thread.sleep(300);
                        }catch (Exception e){

                        }
                        mSelectThemeMap.clear();
                        mbDeleteThemeMode = false;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                hideProgressDialog();
                                refreshBaseThemeUI();
                                initChildThemeUI();
                                refreshChildThemeItemUi();
                                reloadChargeLock();
                                // Same 20 ms delay as in onCreate; with the mode now false the
                                // delete button slides away and the more-themes button returns.
                                mBtnInitHandler.sendEmptyMessageDelayed(0, 20);
                            }
                        });
                    }
                }).start();
            }
        });

        // The header is added once here; later refreshes rebuild only the grid and update marks in
        // the existing header cells.
        initThemeList();
        mBtnInitHandler.sendEmptyMessageDelayed(0, 20);
	}

	/**
	 * In delete mode the button slides up from 50 dp below into place; otherwise it slides down by
	 * 50 dp. fillAfter keeps the moved position on screen, and the listener also swaps the
	 * title-bar icon to show the current mode.
	 */
	private void setDeleteThemeButton(int aniDuration){
		final int fromYPos;
		final int toYPos;

		if(mbDeleteThemeMode){
			//삭제 모드
			fromYPos = DisplayHelper.PxFromDp(getBaseContext(),50);
			toYPos = 0;
		}else{
			fromYPos = 0;
			toYPos = DisplayHelper.PxFromDp(getBaseContext(),50);
		}

		TranslateAnimation animation = new TranslateAnimation(0.0f,0.0f,fromYPos,toYPos);
		animation.setDuration(aniDuration);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(final Animation animation) {
				// Resets the margin before moving, so the translation starts from the laid-out
				// position and not from an earlier negative margin.
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findViewById(R.id.btn_delete_theme).getLayoutParams();
				params.bottomMargin = 0;
				findViewById(R.id.btn_delete_theme).setLayoutParams(params);

				if(mbDeleteThemeMode){
					mIvDeleteThemeBtn.setImageResource(R.drawable.edit_select_popup_delete_selected);
				}else{
					mIvDeleteThemeBtn.setImageResource(R.drawable.edit_select_popup_delete);
				}
			}

			public void onAnimationEnd(final Animation ani) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findViewById(R.id.btn_delete_theme).getLayoutParams();
				if(mbDeleteThemeMode){
					params.bottomMargin = 0;
					findViewById(R.id.btn_delete_theme).setLayoutParams(params);
				}else{
					// Moves the layout itself off screen, for example -150 px when 50 dp converts
					// to 150 px, so the hidden button's real position matches where the animation
					// left it.
					params.bottomMargin = (-toYPos);
					findViewById(R.id.btn_delete_theme).setLayoutParams(params);
				}
			}

			public void onAnimationRepeat(final Animation ani) {
			}
		});
		findViewById(R.id.btn_delete_theme).startAnimation(animation);
	}
	/**
	 * Mirror of setDeleteThemeButton: this button slides down by 50 dp when delete mode turns on
	 * and slides back up to 0 when it turns off.
	 */
	private void setMoreThemeButton(int aniDuration){
		final int fromYPos;
		final int toYPos;

		if(mbDeleteThemeMode){
			//삭제 모드
			fromYPos = 0;
			toYPos = DisplayHelper.PxFromDp(getBaseContext(),50);
		}else{
			fromYPos = DisplayHelper.PxFromDp(getBaseContext(),50);
			toYPos = 0;
		}

		TranslateAnimation animation = new TranslateAnimation(0.0f,0.0f,fromYPos,toYPos);
		animation.setDuration(aniDuration);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(final Animation animation) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findViewById(R.id.btn_move_theme_list).getLayoutParams();
				params.bottomMargin = 0;
				findViewById(R.id.btn_move_theme_list).setLayoutParams(params);
			}

			public void onAnimationEnd(final Animation ani) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findViewById(R.id.btn_move_theme_list).getLayoutParams();
				if(mbDeleteThemeMode){
					params.bottomMargin = (-toYPos);
					findViewById(R.id.btn_move_theme_list).setLayoutParams(params);
				}else{
					params.bottomMargin = 0;
					findViewById(R.id.btn_move_theme_list).setLayoutParams(params);
				}
			}

			public void onAnimationRepeat(final Animation ani) {
			}
		});
		findViewById(R.id.btn_move_theme_list).startAnimation(animation);
	}
	private void initThemeList(){
		View headerView = getChargeHeaderView();
		LinearLayout headerContainer = (LinearLayout)findViewById(R.id.layout_theme_header_container);
		headerContainer.addView(headerView);
		initChildThemeUI();
        refreshChildThemeItemUi();
	}

	/**
	 * Rebuilds the grid from the manager's installed-theme names; a null or empty list hides the
	 * grid body and leaves the holder map empty.
	 */
	private void initChildThemeUI(){
        mDownloadThemeHashMap.clear();
		LinearLayout childContainer = (LinearLayout)findViewById(R.id.layout_theme_child_container);
		childContainer.removeAllViews();

		String[] allTheme = mLockThemeManager.getInstalledThemeName();

		if(allTheme == null || allTheme.length == 0){
			findViewById(R.id.layout_theme_child_theme_body).setVisibility(View.INVISIBLE);
			return;
		}

		findViewById(R.id.layout_theme_child_theme_body).setVisibility(View.VISIBLE);

		// Row count rounds up; for example 7 themes give 7/3 = 2 plus 1 for the remainder, so 3
		// rows. The third row gets index 6 on the left and null for centre and right.
		int rowCount = allTheme.length/3;
		if(allTheme.length%3 != 0){
			//나머지가 있는경우
			rowCount++;
		}

		for(int i=0; i<rowCount; i++){
			String leftTheme = allTheme[3*i];
			String centerTheme = null;
			String rightTheme = null;
			if(3*i+1 < allTheme.length){
				centerTheme = allTheme[3*i+1];
			}
			if(3*i+2 < allTheme.length){
				rightTheme = allTheme[3*i+2];
			}
			View childView = getChildThemeView(leftTheme, centerTheme, rightTheme);
			childContainer.addView(childView);
		}
	}

	/**
	 * Builds the header row of three base-theme cells; each thumbnail's tag is its index 0 to 2,
	 * which the click listener reads back as an Integer.
	 */
	private View getChargeHeaderView(){
		View headerView =  LayoutInflater.from(getBaseContext()).inflate(R.layout.charge_lock_theme_header, null);
		LinearLayout themeContainer = (LinearLayout)headerView.findViewById(R.id.layout_theme_container);

		int MarginPx =  DisplayHelper.PxFromDp(getBaseContext(),3);
		int MarginPxTop =  DisplayHelper.PxFromDp(getBaseContext(),2);
		// For example, if 38 dp converts to 114 px on a 1080 px wide screen, each thumbnail is
		// (1080 - 114) / 3 = 322 px wide and 322 / 3 * 5 ≈ 536 px tall.
		int totalMarginGab = DisplayHelper.PxFromDp(getBaseContext(),(DEFAULT_MARGIN_IMAGE_GAB+DEFAULT_MARGIN_TOP)*2);

		float width = (DisplayHelper.getDeviceWidth(getBaseContext()) - totalMarginGab)/3;
		float height = (width/3)*5;

		View.OnClickListener itemClickListener = new View.OnClickListener() {
			public void onClick(View view) {
				// Header taps are ignored in delete mode, because base themes cannot be picked for
				// deletion.
				if(!mbDeleteThemeMode){
					//선택삭제 Mode가 아닌경우에만
					int selectIndex = ((Integer)view.getTag()).intValue();
					if(selectIndex == 1){
						// If the second base theme is not on disk, the download is started and
						// this listener returns; the download thread applies ".temp2" itself, and
						// only on success.
						if(!mLockThemeManager.isSub1ChargeThemeExist()){
							startBaseThemeDownload("https://files.example/img/public/chargelock/charge_lock_theme_2.zip", LockScreenThemeManager.DEFAULT_BASE_THEME_2_FULL_PATH, ".temp2");
							return;
						}else{
							mLockThemeManager.setApplyTheme(".temp2");
						}
					}else if(selectIndex == 2){
						if(!mLockThemeManager.isSub2ChargeThemeExist()){
							startBaseThemeDownload("https://files.example/img/public/chargelock/charge_lock_theme_3.zip", LockScreenThemeManager.DEFAULT_BASE_THEME_3_FULL_PATH, ".temp3");
							return;
						}else{
							mLockThemeManager.setApplyTheme(".temp3");
						}
					}else{
						//기본 theme를 선택한 경우
						mLockThemeManager.setApplyTheme(".temp");
					}
					refreshBaseThemeUI();
					reloadChargeLock();
                    refreshChildThemeItemUi();
					showThemeApplyCheckPopup();
				}
			}
		};

			// Width 0 with weight 1 makes the three cells share the row equally, while the
			// thumbnail inside gets the fixed size computed above.
			for(int i=0; i<3; i++){
				View childView =  LayoutInflater.from(getBaseContext()).inflate(R.layout.charge_lock_theme_item, null);
				themeContainer.addView(childView);

				LinearLayout.LayoutParams params =(LinearLayout.LayoutParams)childView.getLayoutParams();
				params.width = 0;
				params.weight = 1;
				childView.setLayoutParams(params);

				ImageView ivThumb = (ImageView)childView.findViewById(R.id.thumb);
				TextView tvThemeName = (TextView)childView.findViewById(R.id.thumb_text);
				ImageView ivDownload = (ImageView)childView.findViewById(R.id.img_base_theme_download);
				ivThumb.setPadding(1, 1,1,1);
				RelativeLayout.LayoutParams thumbParams = (RelativeLayout.LayoutParams)ivThumb.getLayoutParams();
				thumbParams.width = (int)width;
				thumbParams.height = (int) height;
				ivThumb.setTag(i);

				if(i == 0){
					ivThumb.setImageResource(R.drawable.charge_lock_theme_thumb1);
					mViewBaseTheme1 = childView;
					ivThumb.setOnClickListener(itemClickListener);
					tvThemeName.setText(""+getResources().getText(R.string.charge_lock_base_theme));
					thumbParams.leftMargin = MarginPx;
					thumbParams.topMargin = MarginPxTop;
					thumbParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					ivDownload.setVisibility(View.GONE);
				}else if(i == 1){
					mViewBaseTheme2 = childView;
					ivThumb.setImageResource(R.drawable.charge_lock_theme_thumb2);
					if(mLockThemeManager.isSub1ChargeThemeExist()){
						ivDownload.setVisibility(View.GONE);
					}else{
						ivDownload.setVisibility(View.VISIBLE);
					}
					thumbParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					ivThumb.setOnClickListener(itemClickListener);
					tvThemeName.setText(""+getResources().getText(R.string.charge_lock_base_theme));
					thumbParams.leftMargin = 0;
					thumbParams.rightMargin = 0;
					thumbParams.topMargin = MarginPxTop;
				}else if (i ==2){
					mViewBaseTheme3 = childView;
					ivThumb.setImageResource(R.drawable.charge_lock_theme_thumb3);
					if(mLockThemeManager.isSub2ChargeThemeExist()){
						ivDownload.setVisibility(View.GONE);
					}else{
						ivDownload.setVisibility(View.VISIBLE);
					}
					thumbParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					tvThemeName.setText(""+getResources().getText(R.string.charge_lock_base_theme));
					ivThumb.setOnClickListener(itemClickListener);
					thumbParams.rightMargin = MarginPx;
					thumbParams.topMargin = MarginPxTop;
				}
                tvThemeName.setVisibility(View.VISIBLE);
			}
		// Runs after the loop, so all three base-cell fields are already set when
		// refreshBaseThemeUI reads them.
		refreshBaseThemeUI();
		return headerView;
	}

	/**
	 * Downloads the zip to the manager's temp path, unzips it into unzipPath and deletes the temp
	 * file, then applies applyThemeName on the UI thread. A failed download, or an exception while
	 * unzipping or deleting, only hides the progress dialog and shows a toast, and the theme is
	 * not applied.
	 */
	private void startBaseThemeDownload(final String url, final String unzipPath, final String applyThemeName){
		//show progressDialog
		showProgressDialog();
		new Thread(new Runnable() {
			public void run() {
				final boolean isDonwloadSuccess = LockScreenThemeManager.downloadFileFromUrl(url,LockScreenThemeManager.DOWNLOAD_BASE_THEME_TEMP_PATH);
				if(isDonwloadSuccess){
					try{
						File zipFile = new File(LockScreenThemeManager.DOWNLOAD_BASE_THEME_TEMP_PATH);
						File unzipDir = new File(unzipPath);
						ThemePath.unzip(zipFile,unzipDir);
						// Reached only after the unzip succeeded; an exception in unzip skips this
						// delete.
						ThemePath.deleteRecursive(new File(LockScreenThemeManager.DOWNLOAD_BASE_THEME_TEMP_PATH));
						runOnUiThread(new Runnable() {
							public void run() {
								hideProgressDialog();
								mLockThemeManager.setApplyTheme(applyThemeName);
								refreshBaseThemeUI();
								reloadChargeLock();
								refreshChildThemeItemUi();
								showThemeApplyCheckPopup();
							}
						});
					}catch (Exception e){
						//다운로드 정상처리 실패
						runOnUiThread(new Runnable() {
							public void run() {
								hideProgressDialog();
								Toast.makeText(getBaseContext(),R.string.failed_download_charge_lock_theme,Toast.LENGTH_SHORT).show();
							}
						});
					}
				}else{
					//다운로드 실패 toast 메시지
					runOnUiThread(new Runnable() {
						public void run() {
							hideProgressDialog();
							Toast.makeText(getBaseContext(),R.string.failed_download_charge_lock_theme,Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	@Override
    protected void onResume() {
		super.onResume();
    }

	/**
	 * Builds one grid row by reusing the header layout. Each cell's thumbnail tag is its theme
	 * name, which the click listener and refreshChildThemeItemUi read back. A null centre or right
	 * name makes that cell INVISIBLE, not GONE, so it still takes its weight and the other cells
	 * keep their column width.
	 */
	private View getChildThemeView(String leftTheme, String centerTheme, String rightTheme){
		View headerView =  LayoutInflater.from(getBaseContext()).inflate(R.layout.charge_lock_theme_header, null);
		LinearLayout themeContainer = (LinearLayout)headerView.findViewById(R.id.layout_theme_container);

		int MarginPx =  DisplayHelper.PxFromDp(getBaseContext(),3);
		int MarginPxTop =  DisplayHelper.PxFromDp(getBaseContext(),2);
		int totalMarginGab = DisplayHelper.PxFromDp(getBaseContext(),(DEFAULT_MARGIN_IMAGE_GAB+DEFAULT_MARGIN_TOP)*2);

		float width = (DisplayHelper.getDeviceWidth(getBaseContext()) - totalMarginGab)/3;
		float height = (width/3)*5;

		View.OnClickListener itemClickListener = new View.OnClickListener() {
			public void onClick(View view) {
				//썸네일 클릭시 효과 (현재 선택된 UI 효과 적용)
                String selectTheme = (String)view.getTag();
                // In delete mode a tap adds the name to the selection or removes it if already
                // there, then redraws the marks. Outside delete mode the tap applies the theme,
                // broadcasts a reload and asks with a popup.
                if(mbDeleteThemeMode){
                    if(mSelectThemeMap.get(selectTheme) == null){
                        //선택 된 테마 아닌 경우
                        mSelectThemeMap.put(selectTheme,selectTheme);
                    }else{
                        mSelectThemeMap.remove(selectTheme);
                    }

                    refreshBaseThemeUI();
                    refreshChildThemeItemUi();

                }else{
                    mLockThemeManager.setApplyTheme(selectTheme);
                    reloadChargeLock();
                    refreshBaseThemeUI();
                    refreshChildThemeItemUi();
                    showThemeApplyCheckPopup();
                }
			}
		};

		for(int i=0; i<3; i++){
			View childView =  LayoutInflater.from(getBaseContext()).inflate(R.layout.charge_lock_theme_item, null);
			themeContainer.addView(childView);

			LinearLayout.LayoutParams params =(LinearLayout.LayoutParams)childView.getLayoutParams();
			params.width = 0;
			params.weight = 1;
			childView.setLayoutParams(params);

			ViewHolder holder = new ViewHolder();
			ImageView ivThumb = (ImageView)childView.findViewById(R.id.thumb);
			ImageView ivLoading = (ImageView)childView.findViewById(R.id.img_loading);
			TextView tvApplied = (TextView)childView.findViewById(R.id.txt_applied);
			ImageView ivCheck = (ImageView)childView.findViewById(R.id.img_check);
			TextView titleText = (TextView)childView.findViewById(R.id.thumb_text);

			holder.thumb  = ivThumb;
			holder.img_loading  = ivLoading;
			holder.txt_applied = tvApplied;
			holder.img_check = ivCheck;

			ivThumb.setPadding(1, 1,1,1);
			ivThumb.setOnClickListener(itemClickListener);
			RelativeLayout.LayoutParams thumbParams = (RelativeLayout.LayoutParams)ivThumb.getLayoutParams();
			thumbParams.width = (int)width;
			thumbParams.height = (int) height;

			if(i == 0){
				Bitmap thumb = mLockThemeManager.getThemeThumbNail(leftTheme);
				ivThumb.setImageBitmap(thumb);
				thumbParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                ivThumb.setImageBitmap(thumb);
                ivThumb.setTag(leftTheme);

				thumbParams.topMargin = MarginPxTop;
				// Registers the cell under its theme name; a name that occurred twice in the list
				// would keep only the last cell's holder.
				mDownloadThemeHashMap.put(leftTheme,holder);
				titleText.setText(mLockThemeManager.getThemeTitle(leftTheme));
			}else if(i == 1){
                if (centerTheme ==null){
                    childView.setVisibility(View.INVISIBLE);
                }else{
                    ivThumb.setImageBitmap(mLockThemeManager.getThemeThumbNail(centerTheme));
                    thumbParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    ivThumb.setTag(centerTheme);
                    ivThumb.setOnClickListener(itemClickListener);
                    thumbParams.leftMargin =0;
                    thumbParams.rightMargin = 0;
                    thumbParams.topMargin = MarginPxTop;
                    titleText.setText(mLockThemeManager.getThemeTitle(centerTheme));
                    mDownloadThemeHashMap.put(centerTheme,holder);
                }
			}else if (i ==2){
                if(rightTheme == null) {
                    childView.setVisibility(View.INVISIBLE);
                }else{
                    ivThumb.setImageBitmap(mLockThemeManager.getThemeThumbNail(rightTheme));
                    thumbParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    ivThumb.setOnClickListener(itemClickListener);
                    ivThumb.setTag(rightTheme);
                    thumbParams.topMargin = MarginPxTop;
                    titleText.setText(mLockThemeManager.getThemeTitle(rightTheme));
                    mDownloadThemeHashMap.put(rightTheme,holder);
                }
			}
			ivThumb.setLayoutParams(thumbParams);
			// Only grid thumbnails are registered for recycling; the header thumbnails are not.
			addRecycleView(ivThumb);
		}
		return headerView;
	}

    private class ViewHolder{
		public ImageView thumb;
		public ImageView img_loading;
		public  TextView txt_applied;
		public ImageView img_check;

    }

    /**
     * Hides the applied label on all three header cells first, then shows it on the cell whose
     * name (".temp", ".temp2" or ".temp3") matches the current theme. When a grid theme is
     * applied, no header cell is marked. The download icons on cells 2 and 3 follow whether their
     * files exist.
     */
    private void refreshBaseThemeUI() {
        refreshBaseThemeItemUi(mViewBaseTheme1, false);
        refreshBaseThemeItemUi(mViewBaseTheme2, false);
        refreshBaseThemeItemUi(mViewBaseTheme3, false);
        if(mLockThemeManager.getCurrentApplyThemeName().equals(".temp")){
            refreshBaseThemeItemUi(mViewBaseTheme1,true);
        }else if(mLockThemeManager.getCurrentApplyThemeName().equals(".temp2")){
            refreshBaseThemeItemUi(mViewBaseTheme2,true);
        }else if(mLockThemeManager.getCurrentApplyThemeName().equals(".temp3")){
            refreshBaseThemeItemUi(mViewBaseTheme3,true);
        }

        if(mLockThemeManager.isSub1ChargeThemeExist()){
            mViewBaseTheme2.findViewById(R.id.img_base_theme_download).setVisibility(View.GONE);
        }else{
            mViewBaseTheme2.findViewById(R.id.img_base_theme_download).setVisibility(View.VISIBLE);
        }

        if(mLockThemeManager.isSub2ChargeThemeExist()){
            mViewBaseTheme3.findViewById(R.id.img_base_theme_download).setVisibility(View.GONE);
        }else{
            mViewBaseTheme3.findViewById(R.id.img_base_theme_download).setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Does nothing for a null cell. The check mark is always hidden on header cells, and the
	 * applied label shows only outside delete mode and only when viewSel is true.
	 */
	private void refreshBaseThemeItemUi(View childView, boolean viewSel) {
		if(childView !=null){
			ImageView ivCheck = (ImageView)childView.findViewById(R.id.img_check);
			TextView tvApplied = (TextView)childView.findViewById(R.id.txt_applied);

			ivCheck.setVisibility(View.INVISIBLE);

			if(mbDeleteThemeMode){
				//삭제 Mode 인 경우
				tvApplied.setVisibility(View.INVISIBLE);
			}else{
				//Mode 가 아닌경우 현재 선택된것을 표시한다.
				if(viewSel){
					tvApplied.setVisibility(View.VISIBLE);
				}else{
					tvApplied.setVisibility(View.INVISIBLE);
				}
			}

		}
	}

	//delete 리스트 조회
	public String[] getDeleteThemeList(){
		// Copies the selection's names into a new array in HashMap iteration order, not the order
		// of the taps; an empty selection yields a zero-length array.
		List<String> delThemeList = new ArrayList<String>();
		Iterator<Map.Entry<String, String>> it = mSelectThemeMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			delThemeList.add(entry.getKey());
		}

		return delThemeList.toArray(new String[delThemeList.size()]);
	}

	/**
	 * Linear scan over a fresh copy of the selection; the result equals whether the name is a key
	 * of mSelectThemeMap.
	 */
	private boolean isSelectDeleteTheme(String themeName){
		String[] delThemeList = getDeleteThemeList();
		for(String delItem:delThemeList){
			if(delItem.equals(themeName)){
				return true;
			}
		}
		return false;
	}

    //선택한 아이템에 대한 check up을 한다.
    private void refreshChildThemeItemUi() {
        // For each registered grid cell: in delete mode it shows the check only for picked themes
        // and hides the applied label; otherwise it hides the check and shows the applied label
        // only on the theme the manager reports as current.
        Iterator<Map.Entry<String,ViewHolder>> it = mDownloadThemeHashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ViewHolder> entry = it.next();
            ViewHolder holder = entry.getValue();
            boolean isApplied = false;

            // The tag holds the same name as the map key, set in getChildThemeView.
            String currThemeName = (String)holder.thumb.getTag();

            if(mbDeleteThemeMode){
                //삭제 모드 인 경우
                if(isSelectDeleteTheme(currThemeName)){
                    holder.img_check.setVisibility(View.VISIBLE);
                }else{
                    holder.img_check.setVisibility(View.INVISIBLE);
                }
                holder.txt_applied.setVisibility(View.INVISIBLE);
            }else{
                //Mode 가 아닌경우 현재 선택된것을 표시한다.
                holder.img_check.setVisibility(View.INVISIBLE);
                if(mLockThemeManager.getCurrentApplyThemeName().equals(currThemeName)){
                    isApplied = true;
                }

                if(isApplied){
                    holder.txt_applied.setVisibility(View.VISIBLE);
                }else{
                    holder.txt_applied.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    /**
     * addRecycleView stores a weak reference per view. recycle passes each referenced view to
     * RecycleUtils.recursiveRecycle, where get() returns null once the view has been collected,
     * then empties the list; exceptions in either method are swallowed.
     */
    @Override
    public void addRecycleView(View view) {
        try {
            mRecycleList.add(new WeakReference<View>(view));
        } catch (Exception err) {
            //Do nothing
        }
    }

    @Override
    public void recycle() {
        try {
            for (WeakReference<View> viewRef : mRecycleList) {
                RecycleUtils.recursiveRecycle(viewRef.get());
            }
            mRecycleList.clear();
        } catch (Exception err) {
        }
    }

	/**
	 * Refreshes the header marks and broadcasts a reload, but leaves the grid marks as they are.
	 */
	@Override
	public void onThumbClicked(String selectedThumbPath) {
		//썸네일 클릭시 효과 (현재 선택된 UI 효과 적용)
		refreshBaseThemeUI();
		reloadChargeLock();
	}

	/**
	 * Broadcasts the update action for the charge lock to pick up the newly applied theme; nothing
	 * waits for a reply.
	 */
	private void reloadChargeLock(){
		Intent intent = new Intent("com.telredex.app.UPDATE_CHARGE_THEME");
		sendBroadcast(intent);
	}

	/**
	 * Rebuilds the grid 50 ms after any returning activity, whatever the request or result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        mRefreshHandler.sendEmptyMessageDelayed(0, 50);
	}

	/**
	 * A new two-button dialog is created on each call; both buttons only dismiss it, so the theme
	 * stays applied either way.
	 */
	private void showThemeApplyCheckPopup(){
		final Dialog dlg = new Dialog(this, R.style.dialog);
		dlg.setContentView(R.layout.popup_two_button_layout);
		//문구
		TextView popupText = (TextView)dlg.findViewById(R.id.popup_msg);
		popupText.setText(R.string.ask_run_charge_lock_screen);
		//확인버튼
		TextView confirmButton = (TextView)dlg.findViewById(R.id.right_btn);
		confirmButton.setText(R.string.confirm);
		dlg.findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
		//취소버튼
		TextView cancelButton = (TextView) dlg.findViewById(R.id.left_btn);
		cancelButton.setText(R.string.cancel);
		dlg.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
		dlg.show();
	}
}
