/*
 * Hosts the custom theme editor: a scaled chat-room preview above a three-tab bottom menu for
 * wallpaper, speech bubble and info box text color, plus a title-bar action that builds the theme
 * into an APK and hands it to the package installer. On create, a worker thread fetches a jar when
 * it is absent and copies the default assets; the preview and menu are only sized and built after
 * the first layout pass, because their sizes come from the root view. Each choice is applied to
 * mKakaoChattingPreview on a background thread, then refreshed on the UI thread behind the
 * progress dialog. When the installer returns, the user is offered to open the new theme.
 */
package com.telredex.app.pts.customtheme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.ide.G;
import com.telredex.app.kakaobulider.parser.KakaoParser;
import com.telredex.app.ide.MakeApk;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.widget.SlidingTabLayout;
import com.telredex.app.pts.popup.BottomPopup;
import com.telredex.app.pts.popup.CustomPopup;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.viewhelper.CustomViewPager;
import com.telredex.packet.pts.ThemePath;
import com.telredex.packet.pts.VipHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

@SuppressLint ("NewApi")
public class CustomThemeMakeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    // Reference width of the preview; with KAKAO_HEIGHT it fixes the aspect ratio used to scale
    // the preview frame to the screen.
    static private int KAKAO_WIDTH = 720;
    static private int KAKAO_HEIGHT = 1230;
    // Folder on external storage where the downloaded jar is kept; it is created on demand before
    // the download.
    private static final String THEMEBOT_PATH = Environment.getExternalStorageDirectory() + "/themeapp/themebot";
    private TitleBar mTitleBar;
    private FrameLayout mTitleLayout;
    // True while the bottom pager is shown; selecting the already current tab flips it.
    private boolean mShowBottomMenu = true;
    // Side length in pixels for the bottom pager; stays 0 until the first global layout computes
    // it, and the tab pages size their thumbnails from it.
    private int mViewPagerSize = 0;
    // Index of the focused palette swatch; only set, and only while palette entries exist.
    private int m_nCurrentPaletePosition = 0;
    private ArrayList<PaletteVo> m_arPalette;
    // Last touch point on the RGB picker; -1 in either coordinate means no marker is drawn.
    private int m_nCurrentRgbX = -1;
    private int m_nCurrentRgbY = -1;
    private String m_szCurrentFontColor;
    private Handler mProgressHandler = null;
    // Wallpaper file paths, slot 0 reserved for the default background and the rest in directory
    // order; stays null if the folder is missing.
    public String[] mThemeBGPath = null;
    // Thumbnails parallel to mThemeBGPath, recycled in onDestroy.
    public Bitmap[] mBmThemeBG = null;
    // Slot of the wallpaper currently shown in the preview, used to place the check mark when the
    // wallpaper page is rebuilt.
    public int mCurrentBGPostion = 0;
    // Bubble folder paths, slot 0 reserved for the folder whose path contains base.
    public String[] mThemeBubblePath = null;
    // Thumbnails read from each bubble folder's thumb.png, parallel to mThemeBubblePath.
    public Bitmap[] mBmThemeBubble = null;
    // Selected bubble slot; written from a worker thread and read when the bubble page is rebuilt
    // to restore the check mark.
    public int mCurrentBubblePos = 0;
    // Tab index from the last selection that changed tabs; compared in onPageSelected to detect a
    // repeated selection.
    private int mPrevPosition = 0;
    // Request code used when launching the installer, matched in onActivityResult.
    private static final int REQUEST_INSTALL_THEME = 102;
    // Set while the user drags the pager, so that swipes are not reported as tab clicks.
    boolean isDragged;
    // Package info read from the built APK, used after the installer returns to check whether that
    // package is now installed.
    private PackageInfo mDownloadedThemePackageInfo;

    // On Android 8.0 and later an analytics event records whether the app may request package
    // installs; this runs for every result, not only the install request.
    @Override
    protected void onActivityResult(final int nRequestCode, final int nResultCode, final Intent data) {
        super.onActivityResult(nRequestCode, nResultCode, data);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0 (Oreo) & Android 8.1
            if(getPackageManager().canRequestPackageInstalls()) {
                Analytics_new.send(getApplicationContext(), "금색 붓", "권한 설정하기", null);
            } else {
                Analytics_new.send(getApplicationContext(), "금색 붓", "권한 건너뛰기", null);
            }
        }
        // Only the installer result is handled; the prompt appears only if the built package is
        // found installed, so a cancelled install shows nothing.
        if(nRequestCode == REQUEST_INSTALL_THEME) {
            if(null != mDownloadedThemePackageInfo && VipHelper.isAppExist(this, mDownloadedThemePackageInfo.packageName)) {
                askMoveToApplyTheme(R.string.ask_run_katalk_after_install30, mDownloadedThemePackageInfo.packageName);
            }
        }
    }

    // Shows a confirm popup; on confirm it opens the installed theme through a custom URI deep
    // link built from the package name and finishes this activity.
    private void askMoveToApplyTheme(final int nQuestionTextId, final String szPackageName) {
        // The popup type argument is passed through unchanged, and getAdHeight lets the popup sit
        // clear of the ad area.
        CustomPopup.showPopup(CustomThemeMakeActivity.this, 143, this.getString(R.string.right_now), this.getString(nQuestionTextId), this.getAdHeight(),
                new CustomPopup.OnCustomPopupListener() {
                    @Override
                    public void onConfirm(int nIndex) {
                        BottomPopup.hidePopup();
                        try {
                            // If no activity handles the deep link, startActivity throws and a
                            // toast is shown instead, leaving this screen open.
                            final Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("kakaotalk://settings/theme/" + szPackageName));
                            startActivity(intent);
                            // The editor is closed only after the deep link starts.
                            CustomThemeMakeActivity.this.finish();
                        } catch (Exception e) {
                            Toast.makeText(CustomThemeMakeActivity.this, R.string.not_found_processable_activity, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }
        );
    }

    // Builds the theme APK from the custom theme folder and, on success, opens the system
    // installer for it; the progress dialog stays up until onFinished.
    public void makeApk() {
        G.fnInit(this);
        // The listener must be set before makeApkFile runs, otherwise the finish callback would
        // have no receiver.
        final MakeApk mkapk = new MakeApk();
        showProgressDialog();

        // The result string is the path of the produced APK file when success is true.
        mkapk.setOnMakeApkListener(new MakeApk.OnMakeApkFileListener() {

            @Override
            public void onFinished(boolean success, String result) {
                hideProgressDialog();
                if(success) {
                    final File apkFile = new File(result);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // From Android 7.0, file URIs may not be shared with other apps, so the APK is
                    // exposed through FileProvider; the authority must match a provider declared
                    // with that authority, and read permission is granted to the installer.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri apkUri = FileProvider.getUriForFile(CustomThemeMakeActivity.this, "com.telredex.app.pts.a.provider", apkFile);
                        intent.setData(apkUri);
                        // Marks the install request as coming from this app so the installer does
                        // not treat it as an unknown source.
                        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    }
                    try {
                        // Started for a result so onActivityResult can offer to open the theme
                        // after installation.
                        startActivityForResult(intent, REQUEST_INSTALL_THEME);
                    } catch (Exception e) {
                        Toast.makeText(CustomThemeMakeActivity.this, R.string.not_found_processable_activity, Toast.LENGTH_SHORT).show();
                    }
                    // The archive's package info is read so the installed package can later be
                    // identified by name; a failure only leaves the field unchanged.
                    try {
                        final PackageManager packageManager = getPackageManager();
                        mDownloadedThemePackageInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(CustomThemeMakeActivity.this, R.string.faild_to_make_custom_theme, Toast.LENGTH_SHORT).show();
                }
            }

        });

        // The APK is built from the theme subfolder, and its package name is derived from that
        // same folder by KakaoParser.
        final String szPath = ThemePath.THEME_PATH_CUSTOM_THEME + "/theme";
        final String packageName = KakaoParser.getPackageName(szPath);
        mkapk.makeApkFile(szPath, packageName);
    }

    // Every menu item, including the home button, acts as back.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return super.onOptionsItemSelected(item);
	}

    // Wires the title bar: left goes back, right asks for confirmation and then builds the APK.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_theme_make);
        mTitleBar = new TitleBar(this);
        mTitleBar.setTitleName(this.getString(R.string.custom_theme));
        mTitleBar.setRightBtnText(this.getString(R.string.download));
        mTitleBar.showLine();
        mTitleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {

            @Override
            public void onRightAction() {
                CustomPopup.showPopup(CustomThemeMakeActivity.this, 143, null, CustomThemeMakeActivity.this.getString(R.string.apply_custom_theme), CustomThemeMakeActivity.this.getAdHeight(),
                        new CustomPopup.OnCustomPopupListener() {

                            @Override
                            public void onConfirm(int nIndex) {
                                BottomPopup.hidePopup();
                                // 테마 파일 생성
                                makeApk();
                            }

                            @Override
                            public void onCancel() {
                            }
                        }
                );
            }

            @Override
            public void onLeftAction() {
                CustomThemeMakeActivity.this.onBackPressed();
            }

        });

        // The preview views must be looked up before checkAndDownloadAndroid8Jar starts, since its
        // worker thread and layout listener use mKakaoChattingPreview and mThemeFrameLayout.
        mTitleLayout = (FrameLayout) findViewById(R.id.title_layout);
        mTitleLayout.addView(mTitleBar);
        mThemeFrameLayout = (FrameLayout) findViewById(R.id.layout_theme_preview);
        mKakaoChattingPreview = (KakaoChattingRoomPreview) findViewById(R.id.kakao_chattingroom_preview);
        // jar 파일이 없으면 다운로드하고 기본 파일 복사
        checkAndDownloadAndroid8Jar();
        onCreateAnimation();
    }

    // The back animation runs after the default back handling.
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBackPressedAnimation();
    }

    private KakaoChattingRoomPreview mKakaoChattingPreview;

    /**
     * Chatting Room 의 배경 화면 & 말풍선 Preview 관련 변수 및 함수들
     */
    private FrameLayout mThemeFrameLayout;
    private CustomViewPager mViewPager;
    private SlidingTabLayout mPagerSlidingTab;

    // Loads both pick lists from the custom theme folder into the path and bitmap arrays; runs on
    // the thread that creates MenuPagerAdapter and assumes the default files were already copied.
    private void loadCustomThemeBGList() {
        final String szPath = ThemePath.THEME_PATH_CUSTOM_THEME + "/bg";

        // 배경화면 리스트 로드
        final File folder = new File(szPath);
        if(folder.exists()) {
            // The array is sized to the number of entries, with slot 0 left for the file whose
            // path contains CHATROOM_BG.
            mThemeBGPath = new String[folder.list().length];
            final File[] fileList = folder.listFiles();
            // Other files fill from slot 1 in listFiles order, so the default background always
            // sits in slot 0 whatever its position in the listing.
            int index = 1;
            for(final File file : fileList) {
                if(file.getAbsolutePath().indexOf(KakaoChattingRoomPreview.CHATROOM_BG) >= 0) {
                    mThemeBGPath[0] = new String(file.getAbsolutePath());
                } else {
                    mThemeBGPath[index] = new String(file.getAbsolutePath());
                    index++;
                }
            }
            // Every path is decoded into a downscaled bitmap for thumbnails rather than at full
            // size.
            mBmThemeBG = new Bitmap[folder.list().length];
            for(int i = 0; i < mThemeBGPath.length; i++) {
                mBmThemeBG[i] = BitmapHelper.getResizedBitmap(360, 640, mThemeBGPath[i]);
            }
        }

        // 말풍선 리스트 로드
        final String szBubblePath = ThemePath.THEME_PATH_CUSTOM_THEME + "/bubble";
        final File folderBubble = new File(szBubblePath);
        if(folderBubble.exists()) {
            // Each bubble entry is a folder; its thumbnail is read from thumb.png inside it.
            mThemeBubblePath = new String[folderBubble.list().length];
            mBmThemeBubble = new Bitmap[folderBubble.list().length];
            final File[] fileList = folderBubble.listFiles();
            int index = 1;
            for(final File file : fileList) {
                // Any entry whose absolute path contains base goes to slot 0, matching the default
                // bubble folder copied at startup.
                if(file.getAbsolutePath().indexOf("base") >= 0) {
                    mThemeBubblePath[0] = new String(file.getAbsolutePath());
                    mBmThemeBubble[0] = BitmapHelper.bitmapFromFilePath(this, mThemeBubblePath[0] + "/thumb.png");
                } else {
                    mThemeBubblePath[index] = new String(file.getAbsolutePath());
                    mBmThemeBubble[index] = BitmapHelper.bitmapFromFilePath(this, mThemeBubblePath[index] + "/thumb.png");
                    index++;
                }
            }
        }
    }

    // Adapter for the three bottom-menu pages; loading the lists in its constructor means pages
    // are only built once the thumbnails exist.
    public class MenuPagerAdapter extends PagerAdapter {

        /**
         * Called from initMenuView, which runs after mViewPagerSize is known.
         */
        public MenuPagerAdapter() {
            loadCustomThemeBGList();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if(position == 0) {
                return CustomThemeMakeActivity.this.getResources().getString(R.string.wallpaper);
            } else if(position == 1) {
                return CustomThemeMakeActivity.this.getResources().getString(R.string.ktm_speech_bubble);
            } else {
                return CustomThemeMakeActivity.this.getResources().getString(R.string.tab_infobox_count);
            }
        }

        /**
         * Inflates and wires the page for the given tab, sizing thumbnails from mViewPagerSize and
         * restoring the saved selection.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // Paging is re-enabled on every page build because the RGB picker on the color page
            // turns it off.
            mViewPager.setPagingEnable(true);
            if(position == 0) { // 배경화면
                view = LayoutInflater.from(CustomThemeMakeActivity.this).inflate(R.layout.view_custom_theme_select_wallpaper, null);
                final View bg0 = view.findViewById(R.id.layout_bg_base);
                final View bg1 = view.findViewById(R.id.layout_bg1);
                final View bg2 = view.findViewById(R.id.layout_bg2);
                // 720:1280 비율로 썸네일 너비를 구함
                final int width = (mViewPagerSize - DisplayHelper.PxFromDp(CustomThemeMakeActivity.this, 34)) * 720 / 1280;
                // Thumbnail width keeps a 720:1280 ratio to the pager height less 34 dp; with a
                // 594 px pager and 102 px for 34 dp, (594 − 102) × 720 / 1280 = 276 px.
                // Multiplying before dividing keeps integer precision.
                final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bg0.findViewById(R.id.layout_thumb).getLayoutParams();
                lp.width = width;
                // Only slots 0 to 2 have views, so wallpapers beyond the third are loaded but not
                // shown; the tag on each view is the slot index read back by the click listener.
                for(int i = 0; i < mBmThemeBG.length; i++) {
                    if(i == 0) {
                        bg0.findViewById(R.id.layout_thumb).setLayoutParams(lp);
                        ((ImageView) bg0.findViewById(R.id.thumb)).setImageBitmap(mBmThemeBG[i]);
                        bg0.findViewById(R.id.thumb).setBackgroundResource(R.drawable.image_border);
                        bg0.setTag(0);

                    } else if(i == 1) {
                        bg1.findViewById(R.id.layout_thumb).setLayoutParams(lp);
                        ((ImageView) bg1.findViewById(R.id.thumb)).setImageBitmap(mBmThemeBG[i]);
                        bg1.findViewById(R.id.thumb).setBackgroundResource(R.drawable.image_border);
                        bg1.setTag(1);
                    } else if(i == 2) {
                        bg2.findViewById(R.id.layout_thumb).setLayoutParams(lp);
                        ((ImageView) bg2.findViewById(R.id.thumb)).setImageBitmap(mBmThemeBG[i]);
                        bg2.findViewById(R.id.thumb).setBackgroundResource(R.drawable.image_border);
                        bg2.setTag(2);
                    }
                }
                // The check mark is restored from the saved slot, since the page is re-created
                // when the pager discards it.
                if(mCurrentBGPostion == 0) {
                    bg0.findViewById(R.id.img_checked).setVisibility(View.VISIBLE);
                } else if(mCurrentBGPostion == 1) {
                    bg1.findViewById(R.id.img_checked).setVisibility(View.VISIBLE);
                } else if(mCurrentBGPostion == 2) {
                    bg2.findViewById(R.id.img_checked).setVisibility(View.VISIBLE);
                }
                // One listener serves all three wallpaper views; the slot comes from the view's
                // tag.
                final View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final int pos = (Integer) v.getTag();
                        showProgressDialog();
                        // The preview update runs off the UI thread; view changes are posted back
                        // with runOnUiThread.
                        final Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mKakaoChattingPreview.applyBGPath(mThemeBGPath[pos]);
                                try {
                                    // The pause holds the progress dialog for a fixed second
                                    // before the preview refresh.
                                    Thread.sleep(1000);
                                } catch(Exception e) {
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        // The range check limits updates to the three wallpaper
                                        // views that exist.
                                        if(pos >= 0 && pos <= 2) {
                                            bg0.findViewById(R.id.img_checked).setVisibility(View.INVISIBLE);
                                            bg1.findViewById(R.id.img_checked).setVisibility(View.INVISIBLE);
                                            bg2.findViewById(R.id.img_checked).setVisibility(View.INVISIBLE);
                                            v.findViewById(R.id.img_checked).setVisibility(View.VISIBLE);
                                            mCurrentBGPostion = pos;
                                            mKakaoChattingPreview.refreshWallPaper();
                                        }
                                    }
                                });
                            }
                        });
                        t.start();
                    }
                };
                bg0.setOnClickListener(listener);
                bg1.setOnClickListener(listener);
                bg2.setOnClickListener(listener);
            } else if(position == 1) { // 말풍선
                // Bubble thumbnails are half of the pager size less 38 dp, minus another 4 dp;
                // with 594 px and 114 px, 4 dp as 12 px gives (594 − 114) / 2 − 12 = 228, shown at
                // 456 × 228, a 2:1 box.
                final int width = ((mViewPagerSize - DisplayHelper.PxFromDp(CustomThemeMakeActivity.this, 38)) / 2) - DisplayHelper.PxFromDp(CustomThemeMakeActivity.this, 4);
                view = LayoutInflater.from(CustomThemeMakeActivity.this).inflate(R.layout.view_custom_theme_select_bubble, null);
                // Four fixed bubble views are shown; slots without a loaded path keep their
                // layout's default thumbnail.
                final View viewList[] = new View[4]; // 말풍선 개수
                int idList[] = { R.id.layout_bg1, R.id.layout_bg2, R.id.layout_bg3, R.id.layout_bg4 };
                final View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        showProgressDialog();
                        // The slot comes from the tag set in the loop below.
                        final int pos = (Integer) v.getTag();
                        final Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A slot past the loaded list only hides the dialog, so empty
                                // bubble views do nothing.
                                if(mThemeBubblePath != null && pos < mThemeBubblePath.length) {
                                    mKakaoChattingPreview.applyBubblePath(mThemeBubblePath[pos]);
                                    // The saved slot changes on the worker thread, before the
                                    // check marks move on the UI thread.
                                    mCurrentBubblePos = pos;
                                    try {
                                        Thread.sleep(1500);
                                    } catch(Exception e) {
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgressDialog();
                                            // All four marks are cleared before the tapped view's
                                            // mark is shown, leaving exactly one visible.
                                            for(int i = 0; i < 4; i++) {
                                                viewList[i].findViewById(R.id.img_checked).setVisibility(View.INVISIBLE);
                                            }
                                            mKakaoChattingPreview.refreshBubble();
                                            v.findViewById(R.id.img_checked).setVisibility(View.VISIBLE);
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgressDialog();
                                        }
                                    });
                                }
                            }
                        });
                        t.start();
                    }
                };
                // Width, tag and listener are set for every view, thumbnails only for loaded
                // slots.
                for(int i = 0; i < idList.length; i++) {
                    viewList[i] = view.findViewById(idList[i]);
                    final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewList[i].findViewById(R.id.layout_thumb).getLayoutParams();
                    // Thumbnails are twice as wide as tall.
                    lp.width = width * 2;
                    lp.height = width;
                    viewList[i].findViewById(R.id.layout_thumb).setLayoutParams(lp);
                    viewList[i].setOnClickListener(listener);
                    viewList[i].setTag(i);
                    if(mThemeBubblePath != null && i < mThemeBubblePath.length) {
                        ((ImageView) viewList[i].findViewById(R.id.thumb)).setImageBitmap(mBmThemeBubble[i]);
                        viewList[i].findViewById(R.id.thumb).setBackgroundResource(R.drawable.image_border);
                    }
                }
                // Restores the mark for the saved bubble, which is 0 until a bubble is chosen.
                viewList[mCurrentBubblePos].findViewById(R.id.img_checked).setVisibility(View.VISIBLE);

            } else  {
                // The third page holds the palette and RGB picker built by initColorLayout.
                view = LayoutInflater.from(CustomThemeMakeActivity.this).inflate(R.layout.view_custom_theme_select_text_info_count, null);
                initColorLayout(view);
            }
            // The page is added to the container and returned as its own key, which
            // isViewFromObject compares by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    // Builds the tabbed bottom menu; it must run after mViewPagerSize is set, since the adapter
    // sizes thumbnails from it.
    private void initMenuView() {
        mPagerSlidingTab = (SlidingTabLayout) findViewById(R.id.pagerSliding);
        mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
        // Creating the adapter loads every wallpaper and bubble thumbnail on this thread.
        final PagerAdapter pagerAdapter = new MenuPagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        mPagerSlidingTab.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        mPagerSlidingTab.setSelectedIndicatorColors(getResources().getColor(R.color.default_red_color));
        mPagerSlidingTab.setDistributeEvenly(true);
        // 모든것들 설정 이후에 setViewPager 함수를 call 하여야한다.
        mPagerSlidingTab.setViewPager(mViewPager);
        // This activity receives page changes to send analytics and to toggle the menu.
        mPagerSlidingTab.setOnPageChangeListener(this);
    }

    // Runs on a worker thread: downloads the jar into the themebot folder if missing, copies the
    // default wallpaper, bubble and info box files for the preview, then on the UI thread shows
    // the preview and sizes it after the next layout. The progress dialog stays up throughout.
    private void checkAndDownloadAndroid8Jar() {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mkdirs also creates missing parents, so the file can be written into it.
                final File themeBotFolder = new File(THEMEBOT_PATH);
                if(!themeBotFolder.exists()) { // 폴더 없으면 만들기
                    themeBotFolder.mkdirs();
                }
                final File path = Environment.getExternalStorageDirectory();
                final File file85 = new File(path, "themeapp/themebot/android-api8.jar");
                // An existing file is trusted as complete; the download runs only when it is
                // absent.
                if(!file85.exists()) { // 파일 받기
                    int count;
                    try {
                        // 파일 다운로드
                        final URL url = new URL("https://file2.example/img/maker/android-api8.jar");
                        final URLConnection conexion = url.openConnection();
                        conexion.connect();
                        // The data is copied in 4096-byte chunks until read returns -1, and
                        // try-with-resources closes both streams.
                        file85.createNewFile();
                        try(final InputStream input = new BufferedInputStream(url.openStream());
                            final OutputStream output = new FileOutputStream(file85.getAbsolutePath())) {
                            final byte data[] = new byte[4096];
                            while((count = input.read(data)) != -1) {
                                output.write(data, 0, count);
                            }
                            output.flush();
                        }
                    } catch(Exception e) {
                        // On any failure the file is deleted so a partial file does not count as
                        // present on the next start.
                        file85.delete();
                    }
                }
                // 기본 파일 복사
                final String szPath = ThemePath.THEME_PATH_CUSTOM_THEME + "/bg";
                // These copies run on the worker thread, before the UI thread refreshes the
                // wallpaper.
                mKakaoChattingPreview.copyDefaultBG(szPath);
                final String szBubblePath = ThemePath.THEME_PATH_CUSTOM_THEME + "/bubble/base";
                mKakaoChattingPreview.copyDefaultBubbleImages(szBubblePath);
                mKakaoChattingPreview.copyInfoBoxColorCode();
                // Preview refresh, dialog dismissal and listener registration touch views, so they
                // are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Preview 표시
                        mKakaoChattingPreview.refreshWallPaper();
                        hideProgressDialog();
                        // Root sizes are only valid after layout, so sizing waits for a global
                        // layout pass.
                        mThemeFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @SuppressWarnings ("deprecation")
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself first so the sizing and initMenuView
                                // run once; the older removal method is used below API 16.
                                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    mThemeFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {
                                    mThemeFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                                // The usable height is the root height less 40 dp, and the width
                                // is the root width.
                                final int nHeight = CustomThemeMakeActivity.this.findViewById(com.kakao.adfit.ads.R.id.root).getHeight() - DisplayHelper.PxFromDp(CustomThemeMakeActivity.this, 40);
                                final int nWidth = CustomThemeMakeActivity.this.findViewById(com.kakao.adfit.ads.R.id.root).getWidth();
                                float nX = (float) nWidth / (float) KAKAO_WIDTH;
                                float nY = (float) nHeight / (float) KAKAO_HEIGHT;
                                float nW, nH;
                                // The smaller of the two scale factors is used so the preview fits
                                // both ways. For 1080 × 1800: x = 1080/720 = 1.5, y = 1800/1230 ≈
                                // 1.463; x > y, so the frame is 720 × 1.463 ≈ 1053 by 1230 × 1.463
                                // = 1800.
                                if(nX > nY) { // 가로가 더 길때
                                    nW = KAKAO_WIDTH * nY;
                                    nH = KAKAO_HEIGHT * nY;
                                } else {
                                    nW = KAKAO_WIDTH * nX;
                                    nH = KAKAO_HEIGHT * nX;
                                }
                                final RelativeLayout.LayoutParams lp;

                                lp = (RelativeLayout.LayoutParams) mThemeFrameLayout.getLayoutParams();
                                lp.width = (int) nW;
                                lp.height = (int) nH;
                                mThemeFrameLayout.setLayoutParams(lp);
                                // 카카오 preview 설정 끝
                                mViewPagerSize = (int) (nWidth * 0.8) - DisplayHelper.PxFromDp(CustomThemeMakeActivity.this, 90); // width 80% - 마진 90
                                // 카카오 하단 메뉴
                                initMenuView();
                                // The pager is 80% of the root width less 90 dp, and that value
                                // becomes its height; with 1080 px and 270 px for 90 dp it is 864
                                // − 270 = 594.
                                final RelativeLayout.LayoutParams lpViewPager = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
                                lpViewPager.height = mViewPagerSize;
                                mViewPager.setLayoutParams(lpViewPager);

                            }
                        });
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
    }

    // Switches the color page between the RGB picker and the swatch grid.
    private void showRgbLayout(View view, boolean isValue) {
        final LinearLayout llRgb = (LinearLayout) view.findViewById(R.id.llRgb);
        final LinearLayout llPalette = (LinearLayout) view.findViewById(R.id.llPalette);
        if(isValue) {
            // Paging is locked while the picker is open so drags on the color image do not swipe
            // tabs.
            mViewPager.setPagingEnable(false);
            llRgb.setVisibility(View.VISIBLE);
            llPalette.setVisibility(View.GONE);
        } else {
            llRgb.setVisibility(View.GONE);
            llPalette.setVisibility(View.VISIBLE);
            mViewPager.setPagingEnable(true);
        }
    }

    // Ignored when there are no palette entries, so the index always refers to an existing entry.
    private void changePaletteFocus(int nPosition) {
        if(m_arPalette == null || m_arPalette.size() <= 0) {
            return;
        }
        m_nCurrentPaletePosition = nPosition;
    }

    // Builds the color page: an RGB picker from two palette images with a marker overlay, and a
    // grid of swatches whose last entry opens the picker. Slot 0 holds the default info box color
    // and is overwritten by the RGB picker.
    private void initColorLayout(final View v) {
        final ImageView ivRgbClose = (ImageView) v.findViewById(R.id.ivRgbClose);
        ivRgbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRgbLayout(v, false);
            }
        });
        /* bitmap */
        final int nMarginTop = DisplayHelper.PxFromDp(this, 6);
        // The margins surround the palette images inside the composite bitmap, and touches inside
        // them are ignored.
        final int nMarginLeft = DisplayHelper.PxFromDp(this, 12);
        final Bitmap bitmap01 = ((BitmapDrawable) getResources().getDrawable(R.drawable.color_palette01)).getBitmap();
        final Bitmap bitmap02 = ((BitmapDrawable) getResources().getDrawable(R.drawable.color_palette02)).getBitmap();
        final Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // The first palette image is stretched to fill the display width less both side margins
        // and the second image, which sits to its right at native width.
        final int width01 = display.getWidth() - nMarginLeft * 2 - bitmap02.getWidth();
        final Bitmap bmColorPalette = Bitmap.createScaledBitmap(bitmap01, width01, bitmap01.getHeight(), true);
        final Bitmap bmColorPoint = ((BitmapDrawable) getResources().getDrawable(R.drawable.color_palette_select)).getBitmap();
        // The composite is as wide as the display and as tall as the palette plus top and bottom
        // margins; getPixel later reads touched colors from it.
        final Bitmap bitmap = Bitmap.createBitmap(display.getWidth(), bmColorPalette.getHeight() + nMarginTop * 2, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bmColorPalette, nMarginLeft, nMarginTop, new Paint());
        canvas.drawBitmap(bitmap02, width01 + nMarginLeft, nMarginTop, new Paint());
        final Paint pntPoint = new Paint();
        // A transparent overlay the same size as the composite draws the selector centered on the
        // last touch point.
        final View vPoint = new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                if(m_nCurrentRgbX != -1 && m_nCurrentRgbY != -1) {
                    canvas.drawBitmap(bmColorPoint, m_nCurrentRgbX - bmColorPoint.getWidth() / 2, m_nCurrentRgbY - bmColorPoint.getHeight() / 2, pntPoint);
                }
                super.onDraw(canvas);
            }
        };
        // setWillNotDraw(false) makes the overlay call onDraw.
        vPoint.setWillNotDraw(false);
        vPoint.setLayoutParams(new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        /* rgb image */
        final ImageView ivRgb = new ImageView(this) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Touch coordinates are used directly as bitmap pixels, so the image must be drawn
                // at its own size for the color to match the touched spot.
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();
                // Only touches strictly inside the margins are handled, which keeps getPixel
                // within the bitmap.
                if(touchX > nMarginLeft && touchX < bitmap.getWidth() - nMarginLeft) {
                    if(touchY > nMarginTop && touchY < bitmap.getHeight() - nMarginTop) {
                        // save point
                        m_nCurrentRgbX = touchX;
                        m_nCurrentRgbY = touchY;
                        final BitmapDrawable bmDrawable = ((BitmapDrawable) getDrawable());
                        final Bitmap bitmap = bmDrawable.getBitmap();
                        // The pixel comes from the image's current drawable, which is the
                        // composite set below.
                        final int nARGB = bitmap.getPixel(touchX, touchY);
                        switch(event.getAction()) {
                            // ACTION_DOWN first moves focus to slot 0 and then falls through to
                            // ACTION_MOVE, so a tap also picks a color.
                            case MotionEvent.ACTION_DOWN:
                                if(m_arPalette != null && m_arPalette.size() > 0) {
                                    changePaletteFocus(0);
                                }
                            // Each move stores the touched color and writes it into palette slot 0
                            // and its view, so that swatch shows and reapplies the last pick.
                            case MotionEvent.ACTION_MOVE:
                                m_szCurrentFontColor = convertARGB(nARGB);
                                try {
                                    if(m_arPalette != null && m_arPalette.size() > 0) {
                                        m_arPalette.get(0).setColor(m_szCurrentFontColor);
                                        m_arPalette.get(0).getIvPalette().setColor(m_szCurrentFontColor);
                                    }
                                } catch(Exception e) {
                                }
                                vPoint.invalidate();
                                break;
                            // The color is applied to the preview only when the finger lifts
                            // inside the image; a lift outside applies nothing.
                            case MotionEvent.ACTION_UP:
                                changeApplyTextColor(m_szCurrentFontColor);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Returning true for every event keeps the move and up events coming to this view.
                return true;
            }
        };
        ivRgb.setImageBitmap(bitmap);
        final RelativeLayout rlRgbBorder = (RelativeLayout) v.findViewById(R.id.rlRgbBoader);
        rlRgbBorder.addView(ivRgb);
        rlRgbBorder.addView(vPoint);
        /* palette */
        showRgbLayout(v, false);
        // The list is reused and cleared because the page can be rebuilt, and stale entries would
        // point at removed views.
        if(m_arPalette == null) {
            m_arPalette = new ArrayList<PaletteVo>();
        } else {
            m_arPalette.clear();
        }
        final LinearLayout llPalette = (LinearLayout) v.findViewById(R.id.llPalette);
        llPalette.removeAllViews();
        // The final rgb entry opens the picker instead of naming a color.
        String[] arColor = { "#808080", "#df3327", "#f26522", "#f7941d", "#ffcc00", "#fff799", "#ced31f", "#89be2e", "#9e005d", "#440e62", "#1b1464", "#003471", "#0076a3", "#9fefff", "#ffffff", "rgb" };
        // Slot 0 starts as the preview's default info box color, formatted as #rrggbb.
        arColor[0] = convertARGB(mKakaoChattingPreview.getDefaultInfoBoxColorCode());
        final int nPaletteCount = arColor.length;
        // The 16 entries at 8 per row give ceil(16 / 8) = 2 rows; a partial last row leaves its
        // columns empty.
        final int nRow = (int) Math.ceil((float) nPaletteCount / 8.0f);
        final int nColumn = 8;
        for(int i = 0; i < nRow; i++) {
            final LinearLayout llRow = new LinearLayout(this);
            llRow.setGravity(Gravity.CENTER_VERTICAL);
            llRow.setPadding(DisplayHelper.PxFromDp(this, 6), DisplayHelper.PxFromDp(this, 3), DisplayHelper.PxFromDp(this, 6), DisplayHelper.PxFromDp(this, 3));
            llPalette.addView(llRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            for(int j = 0; j < nColumn; j++) {
                final LinearLayout llColumn = new LinearLayout(this);
                llColumn.setGravity(Gravity.CENTER);
                llRow.addView(llColumn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                // Row-major index; it is both the view's tag and the palette list position, so a
                // click finds its entry by tag.
                final int nPosition = i * nColumn + j;
                if(nPosition < nPaletteCount) {
                    // An exception while building one swatch skips only that swatch.
                    try {
                        String szColor = arColor[nPosition].trim();
                        final PaletteImage ivPalette = new PaletteImage(this, szColor);
                        ivPalette.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                if(m_arPalette != null && m_arPalette.size() > 0) {
                                    final int nPosition = (Integer) view.getTag();
                                    final String szColor = m_arPalette.get(nPosition).getColor();
                                    // The color is read from the palette entry, not the view, so
                                    // slot 0 applies the latest RGB pick.
                                    if(!szColor.equals("rgb")) {
                                        m_szCurrentFontColor = szColor;
                                        changeApplyTextColor(szColor);

                                    } else {
                                        showRgbLayout(v, true);
                                    }
                                }
                            }
                        });
                        llColumn.addView(ivPalette, new LinearLayout.LayoutParams(DisplayHelper.PxFromDp(this, 36), DisplayHelper.PxFromDp(this, 36)));
                        // The tag is read in the click listener to look up the entry.
                        ivPalette.setTag(new Integer(nPosition));
                        m_arPalette.add(new PaletteVo(ivPalette, nPosition, szColor));
                    } catch(Exception e) {
                    }
                }
            }
        }
    }

    // Applies the info box color to the preview on a worker thread, then refreshes the text color
    // on the UI thread behind the progress dialog.
    private void changeApplyTextColor(final String szColor) {
        showProgressDialog();
        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                mKakaoChattingPreview.applyInfoBoxColor(szColor);
                try {
                    // A fixed one-second pause before the refresh, as with the wallpaper.
                    Thread.sleep(1000);
                } catch(Exception e) {
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        mKakaoChattingPreview.refreshTextInfoColor();
                    }
                });
            }
        });
        t.start();

    }

    // Formats a color as #rrggbb, dropping alpha; red 10, green 255, blue 0 gives #0aff00.
    private String convertARGB(int nARGB) {
        String szR = Integer.toHexString(Color.red(nARGB));
        // Single hex digits are zero-padded so each channel is always two characters.
        szR = (szR.length() == 1) ? "0" + szR : szR;
        String szG = Integer.toHexString(Color.green(nARGB));
        szG = (szG.length() == 1) ? "0" + szG : szG;
        String szB = Integer.toHexString(Color.blue(nARGB));
        szB = (szB.length() == 1) ? "0" + szB : szB;
        return "#" + szR + szG + szB;
    }

    // custom color tab end
    @Override
    public void showProgressDialog() {
        super.showProgressDialog();
    }

    @Override
    public void hideProgressDialog() {
        super.hideProgressDialog();
    }

    // Recycles every thumbnail and clears its slot; any exception is swallowed so super.onDestroy
    // still runs.
    @Override
    protected void onDestroy() {
        try {
            if(mBmThemeBG != null) {
                for(int i = 0; i < mBmThemeBG.length; i++) {
                    if(mBmThemeBG[i] != null) {
                        mBmThemeBG[i].recycle();
                        mBmThemeBG[i] = null;
                    }
                }
            }
            if(mBmThemeBubble != null) {
                for(int i = 0; i < mBmThemeBubble.length; i++) {
                    if(mBmThemeBubble[i] != null) {
                        mBmThemeBubble[i].recycle();
                        mBmThemeBubble[i] = null;
                    }
                }
            }
        } catch(Exception ex) {

        }
        // The superclass is called last, after the bitmaps are freed.
        super.onDestroy();
    }
    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    // Sends a tab-click analytics event unless the change came from a drag, then handles the
    // bottom menu: a repeated selection toggles it, a new tab always shows it.
    @Override
    public void onPageSelected(final int position) {
        // The event label follows the tab index: 0 wallpaper, 1 bubble, anything else the status
        // tab.
        if(!isDragged) {
            if(position == 0) {
                Analytics_new.send(getApplicationContext(), "금색 붓", "탭 클릭", "배경화면");
            } else if(position == 1) {
                Analytics_new.send(getApplicationContext(), "금색 붓", "탭 클릭", "말풍선");
            } else {
                Analytics_new.send(getApplicationContext(), "금색 붓", "탭 클릭", "상태표시");
            }
        }
        // Cleared each time so one drag suppresses only the selection it caused.
        isDragged = false;
        // Selecting the current tab hides the pager and divider when shown, and shows them when
        // hidden.
        if(mPrevPosition == position) {
            if(mShowBottomMenu) {
                mShowBottomMenu = false;
                findViewById(R.id.list_line).setVisibility(View.GONE);
                mViewPager.setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.list_line).setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.VISIBLE);
                mShowBottomMenu = true;
            }
        } else {
            // Switching tabs always brings the menu back and records the new tab.
            if(!mShowBottomMenu) {
                findViewById(R.id.list_line).setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.VISIBLE);
                mShowBottomMenu = true;
            }
            mPrevPosition = position;
        }
    }

    // Only the start of a drag is noted; the flag is cleared in onPageSelected.
    @Override
    public void onPageScrollStateChanged(int state) {
        if(state == ViewPager.SCROLL_STATE_DRAGGING) {
            isDragged = true;
        }
    }

    public void showBottomMenu(boolean isShow) {
    }

    // Round swatch: a grey ring of radius 18 dp centered at 18 dp, filled with the color at radius
    // 15 dp, so it fits the 36 dp square it is given.
    private class PaletteImage extends View {
        private String m_szColor;
        private boolean m_isValue = false;

        public PaletteImage(Context context, String szColor) {
            super(context);
            m_szColor = szColor;
        }

        public void setSelect(boolean isValue) {
            m_isValue = isValue;
            invalidate();
        }

        public void setColor(String szColor) {
            m_szColor = szColor;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Both radii are converted per draw, so they follow the display density.
            final int nWidth = DisplayHelper.PxFromDp(CustomThemeMakeActivity.this, 18);
            final int nInnerWidth = DisplayHelper.PxFromDp(CustomThemeMakeActivity.this, 15);
            Paint pnt = new Paint();
            pnt.setColor(Color.parseColor("#888888"));
            pnt.setAntiAlias(true);
            // The grey circle is drawn first and the color on top, leaving a 3 dp ring.
            canvas.drawCircle(nWidth, nWidth, nWidth, pnt);
            if(m_szColor != null) {
                if(!m_szColor.equals("rgb")) {
                    pnt = new Paint();
                    pnt.setColor(Color.parseColor(m_szColor));
                    pnt.setAntiAlias(true);
                    canvas.drawCircle(nWidth, nWidth, nInnerWidth, pnt);
                } else {
                    // The rgb entry draws a bitmap at the top-left instead of a color circle.
                    final Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.textcolor_2_8)).getBitmap();
                    canvas.drawBitmap(bitmap, 0, 0, new Paint());
                }
            }
            // The selection overlay is drawn last so it sits on top of the swatch.
            if(m_isValue) {
                final Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.textcolor_select)).getBitmap();
                canvas.drawBitmap(bitmap, 0, 0, new Paint());
            }
        }
    }

    // Palette entry linking a swatch view to its grid position and color string; the color may be
    // a #rrggbb value or rgb.
    private class PaletteVo {
        private PaletteImage m_ivPalette;
        private int m_nPosition;
        private String m_szColor;

        private PaletteVo(PaletteImage ivPalette, int nPosition, String szColor) {
            m_ivPalette = ivPalette;
            m_nPosition = nPosition;
            m_szColor = szColor;
        }

        private PaletteImage getIvPalette() {
            return m_ivPalette;
        }

        private int getPosition() {
            return m_nPosition;
        }

        private void setColor(String szColor) {
            m_szColor = szColor;
        }

        private String getColor() {
            return m_szColor;
        }
    }
}
