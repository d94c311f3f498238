/*
 * Shows a fall-effect preview over a wallpaper and lets the user apply it as the active theme.
 * onCreateView reads the image URLs and title from the arguments and takes a copy of the saved
 * control and effect flags. It then calls the effect helper for the preview and starts its
 * service. Leaving the screen runs onDestroyView, which writes that copy back, clears the preview
 * flag, and stops or restarts the service. Applying fetches the icons on a worker thread, then
 * sets both flags to true before going back, so the exit path keeps the service running.
 */
package com.telredex.app.pts.snoweffect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.popup.FallEffectSettingPopup;
import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.SharePref;

public class SnowEffectPreView extends BaseFragment {

    private View mThisView;
    private ImageView mWallPaper;
    private String mTitle;

    /**
     * Icon URLs from the arguments. In saveThemeImage each non-null one is fetched and written to
     * its own png, and a null one leaves no file at all.
     */
    private String mIconThumbUrl;
    private String mIconUrl1;
    private String mIconUrl2;
    private String mIconUrl3;
    private String mIconUrl4;

    /**
     * Copies of the stored control and effect flags, taken on create. onDestroyView saves whatever
     * these hold at the moment it runs.
     */
    private boolean mUseController = false;
    private boolean mUseEffect = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.view_snow_effect_preview, null);
        mWallPaper = mThisView.findViewById(R.id.wallpaper_preview);

        Bundle bundle = getArguments();

        if(bundle != null){
            mIconThumbUrl = bundle.getString("thumb");
            mIconUrl1 = bundle.getString("icon1");
            mIconUrl2 = bundle.getString("icon2");
            mIconUrl3 = bundle.getString("icon3");
            mIconUrl4 = bundle.getString("icon4");
        }

        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitleName(getString(R.string.preview));
        titleBar.setRightBtnImage(R.drawable.btn_setting);

        titleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
            @Override
            public void onRightAction() {
                new FallEffectSettingPopup().showFallEffectSettingPopup((BaseActivity) getActivity(),SnowEffectPreView.this);
            }

            @Override
            public void onLeftAction() {
                getActivity().onBackPressed();
            }

        });

        FrameLayout layout = mThisView.findViewById(R.id.title_layout);
        layout.addView(titleBar);

        if(bundle != null){
            String wallpaper = bundle.getString("wallpaper");
            mTitle = bundle.getString("title");

            ImageManager3.getInstance(getActivity()).displayImage(wallpaper, mWallPaper, true);
        }

        mThisView.findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeImage();
            }
        });

        // The copy is taken before the preview call below, so the user's own flags can be restored
        // when the screen closes.
        SharePref.FallEffectData data = SharePref.loadPref();
        mUseController = data.useControl;
        mUseEffect = data.useEffect;

        // Preview call, with no title yet and true as the last argument. The apply path repeats
        // this call with mTitle and false.
        SnowEffectHelper.setTheme(getActivity(), null, true, true);
        SnowEffectHelper.startService(getActivity());
        return mThisView;
    }

    @Override
    public void onDestroyView() {

        SharePref.FallEffectData data;
        data = SharePref.loadPref();
        data.useControl = mUseController;
        data.useEffect = mUseEffect;

        // Both branches clear usePreview and save; they differ only in whether the service is
        // stopped or started. For example, after apply both flags are true, so the else branch
        // starts the service.
        if (!mUseController && !mUseEffect) {
            data.usePreview = false;
            SharePref.savePref(data);
            SnowEffectHelper.stopService(getActivity());
        } else {
            data.usePreview = false;
            SharePref.savePref(data);
            SnowEffectHelper.startService(getActivity());
        }

        super.onDestroyView();
    }

    private void saveThemeImage(){

        try{

            // The running effect is stopped before its image files are deleted and rewritten
            // below.
            SnowEffectHelper.stopService(getActivity());
            showProgressDialog();

            // The thread keeps the host, as getActivity() is null once the user has left.
            final Activity activity = getActivity();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // Old images are deleted first, so an icon whose URL is null in this theme
                    // does not keep the file left by an earlier one.
                    BitmapHelper.removeToFilePath(BitmapHelper.FALL_EFFECT_BASE_PATH+"thumb.png");
                    BitmapHelper.removeToFilePath(BitmapHelper.FALL_EFFECT_BASE_PATH+"icon1.png");
                    BitmapHelper.removeToFilePath(BitmapHelper.FALL_EFFECT_BASE_PATH+"icon2.png");
                    BitmapHelper.removeToFilePath(BitmapHelper.FALL_EFFECT_BASE_PATH+"icon3.png");
                    BitmapHelper.removeToFilePath(BitmapHelper.FALL_EFFECT_BASE_PATH+"icon4.png");

                    if(mIconThumbUrl != null){
                        Bitmap bitmap = ImageManager3.getInstance(activity).getBitmap(mIconThumbUrl);
                        BitmapHelper.saveToFilePath(BitmapHelper.FALL_EFFECT_BASE_PATH+"thumb.png", bitmap);
                    }

                    if(mIconUrl1 != null){
                        Bitmap bitmap = ImageManager3.getInstance(activity).getBitmap(mIconUrl1);
                        BitmapHelper.saveToFilePath(BitmapHelper.FALL_EFFECT_BASE_PATH+"icon1.png", bitmap);
                    }

                    if(mIconUrl2 != null){
                        Bitmap bitmap = ImageManager3.getInstance(activity).getBitmap(mIconUrl2);
                        BitmapHelper.saveToFilePath(BitmapHelper.FALL_EFFECT_BASE_PATH+"icon2.png", bitmap);
                    }

                    if(mIconUrl3 != null){
                        Bitmap bitmap = ImageManager3.getInstance(activity).getBitmap(mIconUrl3);
                        BitmapHelper.saveToFilePath(BitmapHelper.FALL_EFFECT_BASE_PATH+"icon3.png", bitmap);
                    }

                    if(mIconUrl4 != null){
                        Bitmap bitmap = ImageManager3.getInstance(activity).getBitmap(mIconUrl4);
                        BitmapHelper.saveToFilePath(BitmapHelper.FALL_EFFECT_BASE_PATH+"icon4.png", bitmap);
                    }

                    try {
                        // Short pause after the last save and before the UI step. An interrupt is
                        // ignored and the flow goes on.
                        Thread.sleep(200);
                    } catch (Exception e) {}

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            // A preview left meanwhile has already restored the flags.
                            if (getActivity() == null) return;
                            // These are set before onBackPressed because closing this fragment
                            // runs onDestroyView, which saves these flags and, with both true,
                            // starts the service.
                            mUseController = true;
                            mUseEffect = true;
                            SnowEffectHelper.setTheme(getActivity(), mTitle, true, false);
                            getActivity().onBackPressed();
                        }
                    });
                }
            });
            thread.start();
        }catch (Exception e){}
    }
}
