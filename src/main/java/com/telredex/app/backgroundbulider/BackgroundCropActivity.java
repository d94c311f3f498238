/*
 * Lets the user crop an image and then either set the crop as the wallpaper or save it as a PNG.
 * The source image comes from the file path that MediaStore gives for the intent's data URI. When
 * that lookup yields nothing, a fixed background file is loaded through Glide instead. Four
 * layouts share one listener that switches the crop view's edit mode, while the four action
 * buttons go to onClick, which starts the wallpaper task or the save. The save reads the crop on a
 * worker thread, then writes the file, scans it and records its folder in MediaStore on the UI
 * thread.
 */
package com.telredex.app.backgroundbulider;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.mtp.MtpConstants;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.wallpaper.activity.SingleMediaScanner;
import com.telredex.app.pts.util.Analytics;
import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.ProfileCropView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

/**
 * Serves as the click listener for the two setting and two download buttons only; the aspect
 * layouts use mClickListener instead.
 */
public class BackgroundCropActivity extends BaseActivity implements View.OnClickListener{
    private ImageView back_btn;
    private ProfileCropView mImageView;
    private LinearLayout mFreeLayout;
    private LinearLayout mWideLayout;
    private LinearLayout mProfileLayout;
    private LinearLayout m4To3Layout;
    private LinearLayout setBackground,saveGallery;
    /**
     * Filesystem path taken from the MediaStore DATA column. It stays null when there is no
     * intent, the lookup throws or the column is null, and onCreate then loads the background
     * file.
     */
    private String mImagePathFromExternal;
    private Toolbar mToolbar;
    private Intent mIntent;

    /**
     * Acts like a radio group: all four mode layouts are deselected first, so exactly one stays
     * selected after any click.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mFreeLayout.setSelected(false);
            mWideLayout.setSelected(false);
            mProfileLayout.setSelected(false);
            m4To3Layout.setSelected(false);

            // The tags set in onCreate are the edit modes for free, wide, profile and 4:3. Any view
            // sharing this listener needs an Integer tag, or the cast fails.
            int editMode = (Integer)v.getTag();

            v.setSelected(true);

            mImageView.setEditMode(editMode);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_crop_layout);

        mIntent = getIntent();

        if (mIntent != null) {
            mIntent.getExtras();
            try {
                // Any exception from the lookup is swallowed, leaving the path null so that the
                // background file is used.
                mImagePathFromExternal = getRealPathFromURI(mIntent.getData());
            } catch (Exception e) {
            }
        }

        // If either group view is absent, findViewById returns null and the resulting exception is
        // only logged, so onCreate carries on.
        try {
            LinearLayout saveGroupCovering = (LinearLayout) findViewById(R.id.save_group_covering);
            saveGroupCovering.setVisibility(View.GONE);
            LinearLayout saveGroupDefault = (LinearLayout) findViewById(R.id.save_group_default);
            saveGroupDefault.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.d("tag", e.getMessage().toString());
        }

        back_btn = (
                ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mImageView = (ProfileCropView) findViewById(R.id.crop_wallpaper_image);
        mImageView.setWallpaperMode(false);

        mImageView.setVisibility(View.VISIBLE);
        mImageView.setClickable(true);
        // MODE_WIDE matches the wide layout's tag, which is also marked selected below. Keep these
        // two in step.
        mImageView.setEditMode(ProfileCropView.MODE_WIDE);

        mFreeLayout = (LinearLayout) findViewById(R.id.bg_set_free_layout);
        mFreeLayout.setOnClickListener(mClickListener);
        mFreeLayout.setTag(ProfileCropView.MODE_FREE);

        mWideLayout = (LinearLayout) findViewById(R.id.bg_set_wide_layout);
        mWideLayout.setOnClickListener(mClickListener);
        mWideLayout.setTag(ProfileCropView.MODE_WIDE);

        mProfileLayout = (LinearLayout) findViewById(R.id.bg_set_profile_layout);
        mProfileLayout.setOnClickListener(mClickListener);
        mProfileLayout.setTag(ProfileCropView.MODE_PROFILE);

        m4To3Layout = (LinearLayout) findViewById(R.id.bg_set_4to3_layout);
        m4To3Layout.setOnClickListener(mClickListener);
        m4To3Layout.setTag(ProfileCropView.MODE_4to3);

        mWideLayout.setSelected(true);

        // Each setting and download button appears twice in the layout, and both copies route to
        // the same onClick cases.
        findViewById(R.id.wallpaper_setting).setOnClickListener(this);
        findViewById(R.id.wallpaper_download).setOnClickListener(this);
        findViewById(R.id.wallpaper_setting2).setOnClickListener(this);
        findViewById(R.id.wallpaper_download2).setOnClickListener(this);

        // Glide calls onResourceReady after onCreate returns, so the background file is loaded
        // only when there is no external image for it to replace.
        if(mImagePathFromExternal != null) {
            getImageBitmapFromUri(mImagePathFromExternal);
        } else {
            getImageBitmap();
        }
        onCreateAnimation();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        onBackPressedAnimation();
    }

    /**
     * Asks only for the DATA column and returns its value from the first row. A null cursor or an
     * empty result makes these calls throw, and the finally block still closes any cursor that was
     * opened.
     */
    public String getRealPathFromURI(Uri contentUri) throws Exception{
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor c = getContentResolver().query(contentUri, proj, null, null, null);
        try {
            int column_index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            c.moveToFirst();
            return c.getString(column_index);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Decodes the file through ImageManager3. A null bitmap finishes the activity, since there
     * would be nothing to crop; an exception leaves the crop view without an image.
     */
    private void getImageBitmapFromUri(String path) {
        try {
            Bitmap bitmap = ImageManager3.getInstance(this).getBitmap(new File(mImagePathFromExternal));
            if (bitmap != null) {
                mImageView.setImageBitmap(bitmap);
            } else {
                finish();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Both the disk and the memory cache are bypassed so that the current contents of the file at
     * BACKGROUND_PATH are read. With caching, an earlier bitmap for the same path could be shown.
     * The bitmap is center-cropped and handed to the crop view once Glide delivers it.
     */
    public void getImageBitmap() {
        Glide.with(getApplicationContext())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .centerCrop()
                .load(FileManager.BACKGROUND_PATH)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        mImageView.setImageBitmap(resource);
                    }
                });
    }


    /**
     * Each pair of buttons sends the same analytics event before it acts, so the two copies are
     * counted together.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallpaper_setting:
                Analytics.send(getApplicationContext(), "edit_wallpaper", "");
                executeTask();
                break;
            case R.id.wallpaper_download:
                Analytics.send(getApplicationContext(), "save_wallpaper", "");
                savedImage();
                break;

            case R.id.wallpaper_setting2:
                Analytics.send(getApplicationContext(), "edit_wallpaper", "");
                executeTask();
                break;

            case R.id.wallpaper_download2:
                Analytics.send(getApplicationContext(), "save_wallpaper", "");
                savedImage();
                break;

            default:
                break;
        }
    }


    /**
     * Cropping and setting the wallpaper run off the UI thread. onPostExecute opens the done
     * screen only for the success code; on an error code the activity stays open.
     */
    public void executeTask() {

        // The return codes are private to this task and are read only by its own onPostExecute.
        new AsyncTask<Void, Void, Integer>() {
            private static final int RET_CODE_SUCCESS = 0;
            private static final int RET_CODE_UNKNOWN_ERROR = -1;
            private static final int RET_CODE_ERROR_TOO_LARGE_WIDTH = 1;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                // A null crop returns the error code before any wallpaper call, so onPostExecute
                // then leaves the activity open.
                Bitmap b = mImageView.getCropImage();
                if( b == null) {
                    return RET_CODE_UNKNOWN_ERROR;
                }

                // BitmapHelper receives the crop view's crop as its bitmap, along with this
                // activity as the context.
                BitmapHelper.setWallPaper(BackgroundCropActivity.this, mImageView.getCropImage());

                return RET_CODE_SUCCESS;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // The Integer result is unboxed for this check, so only 0 goes on to the done
                // screen.
                if (result != RET_CODE_SUCCESS) {
                    return;
                }

                Intent intent = new Intent(BackgroundCropActivity.this, BackgroundDoneActivity.class);
                startActivity(intent);
                // Finishing after starting the done screen means Back from there does not return
                // to this crop screen.
                BackgroundCropActivity.this.finish();
            }
        }.execute(new Void[]{null});
    }

    /**
     * Reads the crop on a new thread, then creates two hidden share folders on the UI thread. It
     * writes the bitmap under iconnect/.share_wallpaper and starts an explicit component in
     * another package, passing the file URI and the absolute path as extras. Any failure to start
     * that component is swallowed.
     */
    private void shareCovering() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bm = mImageView.getCropImage();

                    runOnUiThread(new Runnable() {
                        @SuppressLint("NewApi")
                        @Override
                        public void run() {
                            File release = Environment.getExternalStorageDirectory();
                            File imageDirectory = new File(release, "data/" + BackgroundCropActivity.this.getPackageName() + "/.share_wallpaper");
                            File imageDirectory2 = new File(Environment.getExternalStorageDirectory() + "/iconnect/.share_wallpaper");
                            if (!imageDirectory2.exists()) {
                                imageDirectory2.mkdirs();
                            }
                            if (!imageDirectory.exists()) {
                                imageDirectory.mkdirs();
                            }

                            if (imageDirectory.exists()) {
                                File sharedFile = ImageManager3.getInstance(BackgroundCropActivity.this).saveBitmapAsFile(bm, imageDirectory2.getAbsolutePath());
                                Uri cropUri = Uri.fromFile(sharedFile);
                                try {
                                    Intent intent = new Intent();
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setComponent(new ComponentName("com.telredex.app.chargelock", "com.telredex.app.chargelock.activity.MyThemeApplyActivity"));
                                    intent.putExtra("crop_uri", cropUri);
                                    intent.putExtra("share_url", sharedFile.getAbsolutePath());
                                    startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(BackgroundCropActivity.this, R.string.error_apply_clock_theme ,Toast.LENGTH_SHORT).show();
                }
            }
        });

        thread.start();
    }

    /**
     * True only for MEDIA_MOUNTED; any other state, including read-only mounts, is false and sends
     * the save to internal storage.
     */
    private boolean isStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }


    /**
     * Appends 1 to 100 to the base name and returns the first path that does not exist; for
     * example, with dir/a.png and dir/a1.png both taken, it returns dir/a2.png. The base name
     * itself is never returned, even when it is free. After 100 taken names, it appends a random
     * number from 0 to 999 without checking for that file.
     */
    public File getAnotherFilenameIfExist(File baseFile) {
        int i = 1;
        while (i < 101) {
            String name = baseFile.getAbsolutePath();
            String basename = FilenameUtils.getBaseName(name) + i;
            String suffix = FilenameUtils.getExtension(name);
            String dir = FilenameUtils.getFullPath(name);

            File newFile = new File(dir,basename+ "."+ suffix);

            if( !newFile.exists()) {
                return newFile;
            } else {
                i++;
            }
        }

        int random = (int)(Math.random() * 1000);
        String name = baseFile.getAbsolutePath();
        String basename = FilenameUtils.getBaseName(name)+ random;
        String suffix = FilenameUtils.getExtension(name);
        String dir = FilenameUtils.getFullPath(name);

        return new File(dir,basename+ "."+ suffix);
    }

    public File saveBitmapAsFile(Bitmap bitmap, String path) {
        File file = null;
        FileOutputStream fOut = null;

        // The name is the current time to the second plus .png, so two saves in the same second
        // would collide, and getAnotherFilenameIfExist then adds a numeric suffix.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA);
        Date currentTime = new Date();
        String filename = formatter.format(currentTime);
        String saveFileName = filename + ".png";

        try {
            File saveDir = new File(path);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }

            file = new File(path, saveFileName);
            file = getAnotherFilenameIfExist(file);

            // The file is created before compressing, so a null bitmap still yields an empty file,
            // which is returned rather than null.
            file.createNewFile();
            fOut = new FileOutputStream(file);
            // Returns null when compression reports failure or any step throws. The stream is
            // closed in finally on every path.
            if (bitmap != null && !bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (Exception e) {
                }
            }
        }
        return file;
    }

    /**
     * Tries data/<package>/wallpaper on external storage first. If that folder cannot be created,
     * it tries iconnect/wallpaper, and if neither exists it still passes the first path to
     * ImageManager3.
     */
    private File saveBitmapASFile(Bitmap bitmap) {
        File release = Environment.getExternalStorageDirectory();
        File imageDirectory = new File(release, "data/" + getPackageName() + "/wallpaper");
        File file = null;
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }

        if (imageDirectory.exists()) {
            file = ImageManager3.getInstance(this).saveBitmapAsFile(bitmap, imageDirectory.getAbsolutePath());
        } else {
            File imageDirectory2 = new File(Environment.getExternalStorageDirectory() + "/iconnect/wallpaper");
            if (!imageDirectory2.exists()) {
                imageDirectory2.mkdirs();
            }
            if (imageDirectory2.exists()) {
                file = ImageManager3.getInstance(this).saveBitmapAsFile(bitmap, imageDirectory2.getAbsolutePath());
            } else {
                file = ImageManager3.getInstance(this).saveBitmapAsFile(bitmap, imageDirectory.getAbsolutePath());
            }
        }

        return file;
    }

    /**
     * Used when external storage is not mounted. It writes under the app's internal files
     * directory, in <package>/wallpaper, so no external permission is involved.
     */
    private File saveBitmapASNotFile(Bitmap bitmap) {
        File release = getFilesDir();
        File imageDirectory = new File(release.toString(), getPackageName() + "/wallpaper");
        File file = null;

        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }

        file = ImageManager3.getInstance(this).saveBitmapAsFile(bitmap, imageDirectory.getAbsolutePath());
        return file;
    }

    /**
     * Only getCropImage runs on the worker thread; the file write, the scans and the toast run on
     * the UI thread via runOnUiThread. An exception from getCropImage is printed, and no toast
     * appears.
     */
    public void savedImage() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bm = mImageView.getCropImage();

                    runOnUiThread(new Runnable() {
                        @SuppressLint("NewApi")
                        @Override
                        public void run() {
                            File file = null;

                            if (!isStorage()) {
                                file = saveBitmapASNotFile(bm);
                            } else {
                                file = saveBitmapASFile(bm);
                            }

                            // Asks for a scan twice, once through SingleMediaScanner and once
                            // through the scan broadcast, so that the saved file is picked up by
                            // media apps.
                            new SingleMediaScanner(BackgroundCropActivity.this, file);
                            Uri contentUri = Uri.fromFile(file);
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                            sendBroadcast(mediaScanIntent);

                            if (file != null) {
                                try {
                                    // Inserts a MediaStore Files row for the parent folder with
                                    // the association format, which registers the folder itself as
                                    // a directory entry. DATE_MODIFIED is stored in seconds, so
                                    // the millisecond clock is divided by 1000; for example, 5,000
                                    // ms becomes 5. Errors from the insert are ignored.
                                    Uri baseUri = MediaStore.Files.getContentUri("external");
                                    String dirname = file.getParent();
                                    if (dirname != null) {
                                        ContentValues cValue = new ContentValues();
                                        cValue.put(MediaStore.Files.FileColumns.DATA, dirname);
                                        cValue.put("format", MtpConstants.FORMAT_ASSOCIATION);
                                        cValue.put(MediaStore.Files.FileColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);

                                        getContentResolver().insert(baseUri, cValue);
                                    }
                                } catch (Exception e) {
                                }
                            }
                            Toast.makeText(BackgroundCropActivity.this, R.string.saved_wallpaper, Toast.LENGTH_SHORT).show();

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();
    }
}
