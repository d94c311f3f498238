package com.telredex.app.pts.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Loads, shows, caches and saves images. Loading and the memory/disk cache are Glide's.
 */
public class ImageManager3 {

    private static final String TAG = "ImageManager3";

    public interface OnloadImageCompleteListener {
        /** Called on the main thread with the image, or with null when it could not be loaded. */
        void onLoadImageComplete(Bitmap bitmap);
    }

    private static ImageManager3 sInstance;

    private final Context mContext;

    private ImageManager3(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ImageManager3 getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new ImageManager3(context);
        }
        return sInstance;
    }

    /** Shows the image at url in the view, scaled to the view. */
    public void displayImage(String url, ImageView view) {
        displayImage(url, view, false);
    }

    /** As above; with fullSize the image is kept at its own size instead of the view's. */
    public void displayImage(String url, ImageView view, boolean fullSize) {
        RequestBuilder<Drawable> request = Glide.with(mContext).load(url);
        if (fullSize) {
            request = request.override(Target.SIZE_ORIGINAL);
        }
        request.into(view);
    }

    /** Shows the image with a fade-in. */
    public void displayImageF(String url, ImageView view) {
        Glide.with(mContext).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(view);
    }

    /** Shows the image with a slower fade-in. */
    public void displayDelaylImageF(String url, ImageView view) {
        Glide.with(mContext).load(url).transition(DrawableTransitionOptions.withCrossFade(600)).into(view);
    }

    /** Shows the image at once, with no animation. */
    public void displayImageNodelay(String url, ImageView view) {
        Glide.with(mContext).load(url).dontAnimate().into(view);
    }

    /** Shows a profile picture cut to a circle. */
    public void displayprofileImage(String url, ImageView view) {
        Glide.with(mContext).load(url).circleCrop().into(view);
    }

    /** Shows a friend's picture cut to a circle. */
    public void displayroundImage_flb(String url, ImageView view) {
        displayprofileImage(url, view);
    }

    /** Sets the image as the background of a view (the pager area of a detail screen). */
    public void displayViewPagerBackGround(View view, String url) {
        Glide.with(mContext).load(url).into(new CustomViewTarget<View, Drawable>(view) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                getView().setBackground(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                getView().setBackground(placeholder);
            }
        });
    }

    /** Loads the image in the background and hands it to the listener on the main thread. */
    public void loadImage(String url, boolean fullSize, final OnloadImageCompleteListener listener) {
        RequestBuilder<Bitmap> request = Glide.with(mContext).asBitmap().load(url);
        if (!fullSize) {
            request = request.downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.AT_MOST)
                    .override(mContext.getResources().getDisplayMetrics().widthPixels);
        }
        request.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (listener != null) listener.onLoadImageComplete(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (listener != null) listener.onLoadImageComplete(null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public void loadFullSizeImage(String url, OnloadImageCompleteListener listener) {
        loadImage(url, true, listener);
    }

    /** Loads the image and waits for it; call off the main thread. Null on failure. */
    public Bitmap getBitmap(String url) {
        try {
            return Glide.with(mContext).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            Log.w(TAG, "getBitmap " + url, e);
            return null;
        }
    }

    public Bitmap getBitmap(String url, boolean fullSize) {
        return getBitmap(url);
    }

    public Bitmap getBitmap(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** Saves the bitmap as a new JPEG file in the folder dirPath; null on failure. */
    public File saveBitmapAsFile(Bitmap bitmap, String dirPath) {
        return save(bitmap, new File(dirPath, System.currentTimeMillis() + ".jpg"));
    }

    /** Saves the boast picture into the folder dirPath, replacing the previous one; null on failure. */
    public File saveBoastBitmapAsFile(Bitmap bitmap, String dirPath) {
        return save(bitmap, new File(dirPath, "boast.jpg"));
    }

    private File save(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return null;
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file;
        } catch (Exception e) {
            Log.w(TAG, "save " + file, e);
            return null;
        }
    }

    /** Empties the memory cache; Glide needs the main thread for it. */
    public void clearCache() {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.get(mContext).clearMemory();
            }
        });
    }

    /** Empties the disk cache; call off the main thread. */
    public void deleteCaches(Context context) {
        Glide.get(mContext).clearDiskCache();
    }

    /** Bytes the disk cache takes. */
    public long getImageCachesSize(Context context) {
        return sizeOf(Glide.getPhotoCacheDir(mContext));
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
