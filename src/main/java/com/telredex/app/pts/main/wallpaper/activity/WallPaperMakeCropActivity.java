/*
 * Lets the user crop a theme's wallpaper image and hands the cropped file back to the calling
 * screen. When the launching intent's TYPE extra is 1, the passed ThemeItem is shown directly.
 * Otherwise a loader with id 712 fetches the theme's detail, and its result is fed to the same
 * initSettings path. initSettings builds an encoded image URL and loads the bitmap into the crop
 * view. Tapping the settings layout saves the crop to a file and finishes with result code 502.
 */
package com.telredex.app.pts.main.wallpaper.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.user.ProfileCropView;
import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.packet.pts.Result;
import com.telredex.packet.pts.ThemeItem;

import java.net.URLEncoder;

import org.apache.commons.io.FilenameUtils;

public class WallPaperMakeCropActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Object>
{
    public static final int WALLPAPER_MAKE = 0x14D;

    private final int resource = R.layout.view_wallpaper_maker_make_layout;

    private TitleBar mTitleBar;
    private FrameLayout m_TitleLayout;

    private DisplayMetrics mDisplayMetrics;

    private float mWidth, mHeight;

    private Bundle m_Bundle;

    private Intent mIntent;

    private ThemeItem m_ThemeItem;

    private ProfileCropView m_CropImageView;

    private LinearLayout wallPaperSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(resource);

        mDisplayMetrics = getResources().getDisplayMetrics();

        // The crop area keeps a 3:5 width-to-height ratio at two thirds of the screen width; for
        // example, a 1080px-wide screen gives 720 by 1200.
        mWidth = mDisplayMetrics.widthPixels / 1.5f;
        mHeight = (mWidth / 3.0f) * 5.0f;

        initTitle();

        m_CropImageView = (ProfileCropView) findViewById(R.id.wallpaper_make_image);

        mIntent = getIntent();

        if(mIntent != null){
            // The caller must supply extras holding THEME_ITEM and TYPE; both are read from them.
            m_ThemeItem = (ThemeItem) mIntent.getExtras().getSerializable("THEME_ITEM");

            if(mIntent.getExtras().getInt("TYPE") == 1)
                initSettings(m_ThemeItem);
            else
                requestLoader(712, m_ThemeItem);
        }

        wallPaperSetting = (LinearLayout) findViewById(R.id.wallpaper_crop_make_layout);

        wallPaperSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Bitmap bitmap = m_CropImageView.getCropImage();
                    // The file name is fixed, so each save overwrites the previous temp.png.
                    String path = BitmapHelper.ICONNECT_DEFAULT_PATH + "temp.png";
                    BitmapHelper.saveToFilePath(path, bitmap);
                    Intent intent = new Intent();
                    intent.putExtra("imagePath", path);
                    // The caller receives code 502 and reads the saved file location from the
                    // imagePath extra.
                    setResult(502, intent);
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(WallPaperMakeCropActivity.this, R.string.file_save_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });

        onCreateAnimation();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is started after the default back handling has begun finishing the
        // activity.
        onBackPressedAnimation();
    }

    public void initTitle() {

        mTitleBar = new TitleBar(this);
        mTitleBar.setTitleName(getResources().getString(R.string.bg_makered));

        mTitleBar.setTitleBarListener(new TitleBar.ITitleBarListener()
        {
            @Override
            public void onLeftAction()
            {
                // Routing through onBackPressed keeps the title-bar back button on the same
                // animated exit as the hardware back key.
                onBackPressed();
            }

            @Override
            public void onRightAction()
            {
            }
        });

        m_TitleLayout = (FrameLayout)findViewById(R.id.title_layout);
        m_TitleLayout.addView(mTitleBar);
    }

    public void initSettings(ThemeItem themeItem){

        String url = "";

        try{
            // Only the file-name part is percent-encoded and the directory part is kept as it is.
            // URLEncoder encodes spaces as plus signs, so those are turned into %20; for example,
            // "a b.png" becomes "a+b.png" and then "a%20b.png".
            url = FilenameUtils.getFullPath(themeItem.image1Url)
                    + URLEncoder.encode(FilenameUtils.getName(themeItem.image1Url), "utf-8").replace("+","%20");
        }catch (Exception e){
            e.printStackTrace();
            // If encoding fails, neither the image load nor the edit-mode change below takes
            // place.
            return;
        }

        ImageManager3.getInstance(this).loadImage(url, true, new ImageManager3.OnloadImageCompleteListener() {
            @Override
            public void onLoadImageComplete(Bitmap bm) {
                if (bm != null) {
                    m_CropImageView.setImageBitmap(bm);
                    // The bitmap is set only when the load returns a non-null image, and only then
                    // is the view registered with addRecycleView.
                    addRecycleView(m_CropImageView);
                }
            }
        });

        m_CropImageView.setEditMode(2);
    }

    public void requestLoader(int id, ThemeItem themeItem){

        Bundle bundle = new Bundle();
        bundle.putSerializable("THEME_ITEM", themeItem);
        // initLoader keeps an existing loader with the same id instead of restarting it, so its
        // finished result is delivered again to onLoadFinished.
        getSupportLoaderManager().initLoader(id, bundle, this);

    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        if (args == null){
            // Without arguments no loader is created, since the theme item can only come from the
            // bundle.
            return null;
        }
        return new CommonLoader(WallPaperMakeCropActivity.this, 712,
                (ThemeItem) args.getSerializable("THEME_ITEM"), "bg");
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        if (data == null) {
            return;
        }

        // Only id 712, the one requestLoader is called with, is handled, and its data is treated
        // as a ThemeDetailInfo whose themeItem goes through the same display path.
        if (loader.getId() == 712) {
            Result.ThemeDetailInfo bgDetailItem = (Result.ThemeDetailInfo) data;
            initSettings(bgDetailItem.themeItem);
        }
    }
}
