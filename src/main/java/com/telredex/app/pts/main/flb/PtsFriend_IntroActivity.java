/*
 * Shows an intro screen that plays a one-shot Lottie opening animation and steps through two
 * panels: the first button shows the second panel, and the second button closes the activity.
 * Loader callbacks create a CommonLoader for a requested id and handle the result by id. A
 * download helper fetches and unzips a theme on a background thread, then on the UI thread reloads
 * FlbManager data and opens the system live wallpaper screen for CharacterWallpaper.
 */
package com.telredex.app.pts.main.flb;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.pts.FlbItem;
import com.telredex.packet.pts.ThemePath;

import java.io.File;

public class PtsFriend_IntroActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Object> {
    Context mContext;
    LottieAnimationView animationView;
    RelativeLayout step1;
    RelativeLayout step2;
    LinearLayout step1_btn;
    LinearLayout step2_btn;
    ImageView ori;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used for the loader, toasts and the wallpaper intent.
        mContext = getApplicationContext();
        setContentView(R.layout.ptsfriend_intro);
        animationView = (LottieAnimationView)findViewById(R.id.animation);
        // Images referenced by opening.json are loaded from this assets folder.
        animationView.setImageAssetsFolder("images/");
        animationView.setAnimation("opening.json");
        animationView.loop(false);
        animationView.playAnimation();

         step1 = findViewById(R.id.step1);
         step2 = findViewById(R.id.step2);
         step1_btn = findViewById(R.id.step1_btn);
         step2_btn = findViewById(R.id.step2_btn);
         ori = findViewById(R.id.ori);
         // The screen always starts on the first panel, with the second hidden.
         step1.setVisibility(View.VISIBLE);
         step2.setVisibility(View.GONE);

         step1_btn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 step1.setVisibility(View.GONE);
                 step2.setVisibility(View.VISIBLE);
             }
         });

        step2_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 테마 선택
     */
    void use_Theme() {
        Intent intent = null;

        ((BitmapDrawable) WallpaperManager.getInstance(mContext).getDrawable()).getBitmap();
        // The chooser branch opens the generic live wallpaper list, so the toast tells the user to
        // pick the character wallpaper; the later branch opens the change screen for one
        // component.
        int sdk_int = Build.VERSION.SDK_INT;
        if (sdk_int >= Build.VERSION_CODES.ECLAIR_MR1 && sdk_int < Build.VERSION_CODES.JELLY_BEAN) {
            // 안드로이드 2.1 ~ 4.0
            intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            Toast.makeText(mContext, "캐릭터 월페이퍼를 선택하세요", Toast.LENGTH_LONG).show();
        } else if (sdk_int >= Build.VERSION_CODES.JELLY_BEAN){
            // 안드로이드 4.1 이상
            intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        } else {
            Toast.makeText(mContext, "2.1 이하 버전에서는 사용하실수 없습니다.", Toast.LENGTH_LONG).show();
        }
        // The extra names CharacterWallpaper as the live wallpaper to offer.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(mContext, CharacterWallpaper.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }


    public void onRequestLoader(int requsetCode){
        // initLoader reuses a running loader with the same id; otherwise it calls onCreateLoader
        // below.
        LoaderManager.getInstance(this).initLoader(requsetCode, null, this);
    }


    @Override
    public Loader<Object> onCreateLoader(int loaderId, Bundle args) {
        // The progress dialog shown here is hidden in onLoadFinished, both on a null result and on
        // success.
        showProgressDialog();
        return new CommonLoader(mContext, loaderId);

    }


    @Override
    public void onLoadFinished(Loader<Object> loader, Object object) {
        hideProgressDialog();
        // A null result destroys the loader and skips all handling.
        if (object == null) {
            LoaderManager.getInstance(this).destroyLoader(loader.getId());
            return;
        }
        int loaderId = loader.getId();
        try {
            // Destroying the loader makes the next request with the same id start a new load
            // instead of returning the cached result.
            LoaderManager.getInstance(this).destroyLoader(loaderId);
        } catch (Exception e) {

        }

        switch (loader.getId()) {
            case 1327: {
               FlbItem flbItem = (FlbItem)object;
                flbItem.getUser_status();
                // Result 1327 stores the user index in the pref_lb_user_idx preference; the other
                // ids read their data without storing it.
                String lb_user_idx = flbItem.getUserItem().getLb_user_idx();
                Pref.save(mContext,"pref_lb_user_idx",lb_user_idx);
                break;
            }
            case 1328: {
                FlbItem item = (FlbItem) object;
                item.getFlbLiveBgItems();
                break;
            }
            case 1329: {

             FlbItem flbinfo = (FlbItem)object;
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {


    }


    /**
     * Downloads the archive to a fixed temp path on a worker thread, unzips it into installPath
     * and deletes the temp file. It then reloads FlbManager data and opens the wallpaper screen on
     * the UI thread.
     */
    private void startBaseThemeDownload(final String downloadUrl, final String installPath) {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (FlbManager.downloadFileFromUrl(downloadUrl, FlbManager.DOWNLOAD_BASE_THEME_TEMP_PATH)) {
                    try {
                        ThemePath.unzip(new File(FlbManager.DOWNLOAD_BASE_THEME_TEMP_PATH), new File(installPath));
                        // The temp archive is deleted only after a successful unzip; an unzip
                        // exception leaves it in place.
                        ThemePath.deleteRecursive(new File(FlbManager.DOWNLOAD_BASE_THEME_TEMP_PATH));

                        // The dialog, toasts and activity start must run on the UI thread, so each
                        // outcome posts back with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();

                                Toast.makeText(mContext,"다운로드 완료",Toast.LENGTH_SHORT).show();
                                FlbManager.loadIni();
                                use_Theme();
                            }
                        });
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                Toast.makeText(mContext,"실패",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // A failed download hides the dialog and shows the same failure toast as a
                    // failed unzip.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            Toast.makeText(mContext,"실패",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }





    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(Context context, ViewGroup parent) {
            // Inflates the layout without attaching it, since RecyclerView attaches holder views
            // itself.
            super(LayoutInflater.from(context).inflate(R.layout.test, parent, false));

        }
    }

}
