/*
 * Shows a wallpaper preview that the user can pan sideways, with an info panel about its maker,
 * and reports the user's chosen action back to the calling activity as a result code. onCreate
 * takes one of three image sources from the intent: a remote URL loaded with Glide, a local image
 * file, or a background.ic file decoded by FileCoder. It hands the bitmap to initViews, which
 * scales it to screen height inside the horizontal scroll view. The info button and the panel's
 * close icon share the isHiddenVisible flag, so only one of the two is shown at a time.
 */
package com.telredex.app.pts.main.wallpaper.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.FileCoder;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.pts.MakerProfile;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.ThemeItem;

import java.io.File;

public class WallPaperDetailPreViewActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra key for an int that becomes initViews' type argument; it is read with default 0
     * and is passed on only for the background.ic source.
     */
    public static final String KEY_ICON_TYPE = "icon_type";

    /**
     * Intent extra key for a directory path; onCreate appends /background.ic to it and decodes
     * that file.
     */
    public static final String KEY_ICON_IMAGE = "icon_image";

    private ImageView mImage;

    private HorizontalScrollView mScroll;

    private int mCurrentPosition = 0;

    private LinearLayout mBottomLayout;

    private RelativeLayout mHiddenLayout;

    private DisplayMetrics mDisplayMetrics;

    /**
     * Theme list restored from preferences in onCreate; it stays null when nothing was saved under
     * that key.
     */
    private ThemeItem[] mThemeItems;

    AnimationDrawable frameAnimation;

    private ImageView infoImage;

    private MakerProfile mProfile;

    private ImageView mXIcon;

    private TextView mHomePage, mCopyRight, mResolution;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpaper_preview_layout);

        mResolution = (TextView) findViewById(R.id.preview_hidden_xy);
        mDisplayMetrics = getResources().getDisplayMetrics();

        Intent intent = getIntent();

        String url = intent.getStringExtra("KEY_URL_IMAGE");
        String path = intent.getStringExtra("KEY_PATH_IMAGE");

        String filePath = intent.getStringExtra(KEY_ICON_IMAGE);
        mItem = (ThemeItem) intent.getSerializableExtra("ThemeItem");
        mProfile = (MakerProfile) intent.getSerializableExtra("PROFILE");
        int iconType = intent.getIntExtra(KEY_ICON_TYPE, 0);

        // With none of the three sources there is nothing to preview, so the activity closes
        // before any view is wired.
        if (url == null && path == null && filePath == null) {
            finish();
            return;
        }

        mScroll = (HorizontalScrollView) findViewById(R.id.scrollViewImage);
        mScroll.setOnClickListener(this);
        mCurrentPosition = intent.getIntExtra("KEY_BGITEM_POSITION", 0);

        // Pref.load returns an Object, and the casts here expect a Packet whose data is a
        // ThemeItem array.
        Packet packet = (Packet) Pref.load(this, "pref_class_bg_imagelist");
        if (packet != null) {
            mThemeItems = (ThemeItem[]) packet.getData();
        }

        // The sources are tried in the order URL, path, file, so when several extras are present
        // only the first non-null one is shown.
        if (url != null) {

            // Glide decodes asynchronously and calls onResourceReady later on the main thread, so
            // the image and resolution label appear after onCreate has returned; the application
            // context ties the request to the application rather than to this activity.
            Glide.with(getApplicationContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        initViews(resource, 0);
                        // Only the URL source fills the resolution label, for example 1080 X 2400;
                        // the other branches leave the layout's text.
                        mResolution.setText(resource.getWidth() + " X " + resource.getHeight() );

                    }
                }
            });

        } else if (path != null) {

            initViews(ImageManager3.getInstance(this).getBitmap(new File(path)), 0);

        } else if (filePath != null) {

            try {

                // A decode failure is caught and logged, which leaves the scroll view empty while
                // the menu buttons below still get wired.
                initViews(FileCoder.crypt(new File(filePath + "/" + "background.ic")), iconType);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout);
        // Alpha 50 out of 255 leaves the menu background mostly see-through over the image.
        mBottomLayout.getBackground().setAlpha(50);

        findViewById(R.id.wallpaper_save_layout).setOnClickListener(this);
        findViewById(R.id.wallpaper_edit_layout).setOnClickListener(this);
        findViewById(R.id.wallpaper_like_layout).setOnClickListener(this);

        infoImage = (ImageView) findViewById(R.id.preview_info_button);
        infoImage.setImageResource(R.drawable.ico_img_info);
        infoImage.setOnClickListener(this);
        infoImage.bringToFront();

        // This must run in onCreate before any click can arrive, because onClick and the close
        // icon both rely on mHiddenLayout, which is assigned inside it.
        hiddenInfoLayout();

    }

    /**
     * Binds the maker info panel and sets its background to alpha 100 of 255. It copies the
     * profile name and homepage into the panel; a null profile or a null field leaves the layout's
     * own text.
     */
    public void hiddenInfoLayout() {

        mHiddenLayout = (RelativeLayout) findViewById(R.id.preview_info_hidden_layout);
        mHiddenLayout.getBackground().setAlpha(100);

        mHomePage = (TextView) findViewById(R.id.preview_hidden_homepage);
        mCopyRight = (TextView) findViewById(R.id.preview_hidden_origin);

        mXIcon = (ImageView) findViewById(R.id.preview_hidden_close_button);
        // Closing the panel restores the info button and clears the flag, the same steps as the
        // hide branch in onClick, so both paths leave the same state.
        mXIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHiddenLayout.setVisibility(View.GONE);
                infoImage.setVisibility(View.VISIBLE);
                isHiddenVisible = false;
            }
        });

        if (mProfile != null) {
            if (mProfile.name != null) {
                mCopyRight.setText(mProfile.name);
            }
            if (mProfile.homepage != null) {
                mHomePage.setText(mProfile.homepage);
            }
        }

    }

    /**
     * Stores the bitmap under external storage at data/<package>/wallpaper, creating the folders
     * first, and returns the file that ImageManager3 reports.
     */
    private File saveBitmapASFile(Bitmap bitmap) {
        File dir = Environment.getExternalStorageDirectory();
        File newDir = new File(dir, "data/" + getPackageName() + "/wallpaper");
        if (!newDir.exists()) {
            newDir.mkdirs();
        }
        return ImageManager3.getInstance(this).saveBitmapAsFile(bitmap, newDir.getAbsolutePath());
    }

    /**
     * Scales the bitmap so its height equals the screen height, keeping its aspect ratio. Example:
     * a 1080x2400 image on a 1080x1920 screen gives 1920/2400 = 0.8 and a width of 864, narrower
     * than the screen, so it is centered. A 3000x1920 image gives a width of 3000 and can be
     * panned. A null bitmap or type 100 adds nothing.
     */
    private void initViews(Bitmap bitmap, int type) {
        if (bitmap == null) {
            return;
        }

        // type 100 is not shown as a scrollable image
        if (type != 100) {

            mImage = new ImageView(this);

            mImage.setScaleType(ImageView.ScaleType.FIT_XY);
            mImage.setImageBitmap(bitmap);

            int height = mDisplayMetrics.heightPixels; //screen height

            int imgW = bitmap.getWidth();// img width
            int imgH = bitmap.getHeight();// img height

            float ServicePerResHeightPer = ((float) height / (float) imgH);

            // The cast truncates, so the width can fall one pixel short of the exact ratio.
            int viewWidth = (int) (ServicePerResHeightPer * imgW);

            FrameLayout mFrameLayout = new FrameLayout(this);
            int w = mDisplayMetrics.widthPixels; //screen width


            // center the image when it is narrower than the screen
            if (w > viewWidth) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                mFrameLayout.setLayoutParams(lp);

            }

            // FIT_XY stretches the bitmap to exactly this box, which already matches the computed
            // aspect, so any distortion is only rounding.
            mFrameLayout.addView(mImage, new FrameLayout.LayoutParams(viewWidth, height));
            try {
                // HorizontalScrollView takes a single direct child, so a second call to initViews
                // throws IllegalStateException here; the catch keeps the first image on screen.
                mScroll.addView(mFrameLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mThemeItems != null) {
                int count = mThemeItems.length;
            }

            // The 100 ms delay gives the scroll view time to lay out the new child first. The view
            // then scrolls 100 pixels from the left edge, and the scroll view limits that to
            // however far narrower content can move.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScroll.smoothScrollTo(100, 0);
                }
            }, 100);

        }
    }

    private ThemeItem mItem;

    /**
     * The info button toggles the panel. Save, edit and like finish the activity with codes 999,
     * 1000 and 1002, and the calling activity decides what each one means. The scroll view also
     * sends its clicks here, but it falls to default.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.preview_info_button:

                if (isHiddenVisible) {
                    infoImage.setVisibility(View.VISIBLE);
                    mHiddenLayout.setVisibility(View.GONE);
                    isHiddenVisible = false;
                } else {
                    infoImage.setVisibility(View.GONE);
                    mHiddenLayout.setVisibility(View.VISIBLE);
                    mHiddenLayout.bringToFront();
                    isHiddenVisible = true;
                }

                break;

            case R.id.wallpaper_save_layout:

                setResult(999);
                finish();
                break;
            case R.id.wallpaper_edit_layout:

                setResult(1000);
                finish();
                break;
            case R.id.wallpaper_like_layout:

                setResult(1002);
                finish();

                break;

            default:
                break;
        }
    }

    private boolean isShowDialog = false;

    public ProgressDialog mDialog = null;

    private boolean bShowBtn = true;

    private boolean isBottomVisible = false;
    /**
     * True while the info panel is shown and the info button is hidden; it changes only in onClick
     * and in the close icon's listener.
     */
    private boolean isHiddenVisible = false;
}
