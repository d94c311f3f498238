/*
 * Loads bitmaps into ImageViews on a pool of 40 threads and shows them on the thread that built
 * the loader. Sources are an in-memory cache, a cache file filled by HTTP download, a plain local
 * path, or a contact's photo. Each display call binds the view to its URL in a weak, synchronized
 * map, then either sets a cached bitmap at once or queues a PhotosLoader carrying a PhotoToLoad
 * snapshot of the requested size. The worker picks a source from the mode flags, decodes with
 * downsampling (and, for sized network images, a center crop), stores the result in the memory
 * cache and posts a BitmapDisplayer. The worker and the displayer both drop the result once the
 * view is bound to another URL, and workers read the mode flags when they run, not when they were
 * queued.
 */
package com.fennera.manager;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    public static final String KEY_RESULT_STATE = "ImageLoader.RESULT_STATE";
    /**
     * Package-private so PhotosLoader can store each result here and clear it after an
     * OutOfMemoryError.
     */
    MemoryCache memoryCache = new MemoryCache();
    private FileCache fileCache;
    /**
     * Holds the latest URL asked for each view; imageViewReused compares a task's URL against it.
     * Weak keys let dropped views be collected, and the synchronized wrapper is needed because
     * pool threads read it while callers write it.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the loader must
     * be built on a thread that has one; display work is posted through it.
     */
    Handler mHandler = new Handler();
    private int mThreadCount = 40;
    /**
     * Any value above -1 is used as a drawable resource id: a placeholder in onDisplayLocalImage
     * and the fallback when a load gives null.
     */
    int mDefaultImg = -1;
    private Context mContext;
    private Display mDisplay;
    /**
     * Size of the most recent request, copied into each PhotoToLoad when it is created; a value of
     * 0 or less means no target size.
     */
    private int mWidth = -1;
    private int mHeight = -1;
    /**
     * Width limit for the fixed-size branch of decodeFile when the requested width is larger than
     * it.
     */
    private int mMaxThumImageResize = 600;
    private OnImageLoaderListener mImageLoaderListener;
    /**
     * Milliseconds the view waits before running the BitmapDisplayer.
     */
    int mPostDelayed = 500;
    /**
     * One fade-in animation shared by every view this loader fills.
     */
    protected AlphaAnimation mAniAlphaIn;
    private String mUrl;
    /**
     * When true, unsized network decodes are halved below 500 px wide instead of below a limit
     * taken from the display width.
     */
    private boolean mOrgSmallModel = false;
    /**
     * Checked before mContactProfileImageLoadFlag, so the local mode wins when both are set.
     */
    boolean mLocalImageLoadFlag = false;
    boolean mContactProfileImageLoadFlag = false;
    // 원사이즈를 고정할 것인지에대한 여부
    private boolean mPhotoSizeFixed = true;

    /**
     * Turns off the fade-in when false; the bitmap is still set.
     */
    boolean mAnimationFlag = true;

    public ImageLoader(Context ctx) {
        init(ctx, -1);
    }

    /**
     * defaultImg of -1 means no placeholder or fallback image.
     */
    public ImageLoader(Context ctx, int defaultImg) {
        init(ctx, defaultImg);
    }

    private ExecutorService executorService;

    private void init(Context ctx, int defaultImg) {
        mContext = ctx;
        fileCache = new FileCache(mContext);
        // Reads mThreadCount, so that field must hold its value before init runs.
        executorService = Executors.newFixedThreadPool(mThreadCount);

        WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The display width sets the decode limit in decodeFile when no width is given.
        mDisplay = mWm.getDefaultDisplay();
        mDefaultImg = defaultImg;

        // Fades from transparent to opaque over 200 ms; fill-after keeps the view opaque once it
        // ends.
        mAniAlphaIn = new AlphaAnimation(0.0f, 1.0f);
        mAniAlphaIn.setDuration(200);
        mAniAlphaIn.setFillAfter(true);
        mAniAlphaIn.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
    }

    /**
     * A width and height of -1 send decodeFile to the display-based limit with no crop.
     */
    public void onDisplayImage(String url, ImageView imageView) {
        onDisplayImage(url, imageView, -1, -1);
    }

    /**
     * Takes the target size from another view's measured size.
     */
    public void onDisplayImage(String url, ImageView imageView, ImageView sizeView) {


        onDisplayImage(url, imageView, BitmapManager.getMeasureWidth(sizeView), BitmapManager.getMeasureHeight(sizeView));
    }

    /**
     * An empty URL does nothing, so the view keeps its previous binding and image.
     */
    public void onDisplayImage(String url, ImageView imageView, int width, int height) {
        if (!"".equals(url)) {
            // Stored in fields because queuePhoto builds the PhotoToLoad, which copies mWidth and
            // mHeight from here.
            mWidth = width;
            mHeight = height;
            mUrl = url;
            // The binding is updated before the cache lookup, so a pending worker for the view's
            // older URL sees it as reused and does not overwrite this image.
            imageViews.put(imageView, url);
            Bitmap bitmap = memoryCache.get(url);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                try {
                    queuePhoto(url, imageView);
                } catch (OutOfMemoryError e) {
                    memoryCache.clear();
                    throw e;
                }
            }
        }
    }

    public void setLocalImageLoadMode(boolean flag) {
        mLocalImageLoadFlag = flag;
    }

    public void setContactProfileImageLoadMode(boolean flag) {
        mContactProfileImageLoadFlag = flag;
    }

    /**
     * Uses size for both width and height.
     */
    public void onDisplayLocalImage(String url, ImageView imageView, int size) {
        LogPrint.d("ImageLoader url", url);
        onDisplayLocalImage(url, imageView, size, size);
    }

    public void onDisplayLocalImage(String url, ImageView imageView, ImageView sizeView) {
        LogPrint.d("ImageLoader url", url);
        onDisplayLocalImage(url, imageView, BitmapManager.getMeasureWidth(sizeView), BitmapManager.getMeasureHeight(sizeView));
    }

    /**
     * Unlike onDisplayImage, this has no empty-URL check, and it shows a placeholder while
     * loading.
     */
    public void onDisplayLocalImage(String url, ImageView imageView, int width, int height) {
        LogPrint.d("ImageLoader url", url);
        mWidth = width;
        mHeight = height;
        mUrl = url;
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            try {
                queuePhoto(url, imageView);
            } catch (OutOfMemoryError e) {
                memoryCache.clear();
                throw e;
            }
            try {
                // The placeholder is drawn only when a default image is set and the width is
                // positive. It stays until the displayer replaces it; an OutOfMemoryError here is
                // ignored and leaves the view as it was.
                if (mDefaultImg > -1 && mWidth > 0) {
                    imageView.setImageBitmap(BitmapManager.getBitmapOfThumImage(mContext, mDefaultImg, mWidth, mHeight));
                }


            } catch (OutOfMemoryError e) {
            }
        }
    }


    public void setMaxThumImageResize(int width) {
        mMaxThumImageResize = width;
    }

    public void setOrgSmallMode(boolean mode) {
        mOrgSmallModel = mode;
    }

    public boolean isExists(String url) {
        return fileCache.isExists(url);
    }

    public String getPhotoPath(String url) {
        return fileCache.getFile(url).getAbsolutePath();
    }

    public void setOnImageLoaderListener(OnImageLoaderListener onImageLoaderListener) {
        mImageLoaderListener = onImageLoaderListener;
    }

    /**
     * The task snapshots the current size fields and listener, so a later setOnImageLoaderListener
     * affects only later requests.
     */
    private void queuePhoto(String url, ImageView imageView) {
        PhotoToLoad p = new PhotoToLoad(url, imageView);
        executorService.submit(new PhotosLoader(this, p, mImageLoaderListener));
    }

    public boolean isChecked(String url) {
        return fileCache.getFile(url).exists();
    }

    /**
     * 캐시된 로컬이미지의 절대경로를 반환한다. 파일이 없으면 빈 문자열을 반환한다.
     */

    public String getBitmapPath(String url) {

        // Returns the empty string when the cache file is missing or the lookup throws.
        String path = "";
        try {
            File f = fileCache.getFile(url);
            if (f.exists()) {
                path = f.getAbsolutePath();
            }
        } catch (Exception e) {
            LogPrint.e("getBitmapPath() Exception!", e);
        }
        return path;
    }

    /**
     * Decodes the cache file for url if it can. Otherwise it downloads the URL into that file and
     * decodes again, so a second call for the same URL reads the file without network access.
     */
    public Bitmap getBitmap(String url, int width, int height) throws IOException {

        Bitmap bitmap = null;
        // When StringManager.isNullEmpty(url) is true, this returns null without any I/O.
        if (!StringManager.isNullEmpty(url)) {
            File file = fileCache.getFile(url);
            if (file != null) {
                bitmap = decodeFile(file, width, height);
            }

            // Null here means the cache file is missing or could not be decoded.
            if (bitmap == null) {
                // Download Image file from url
                URL imageUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                // Connecting and each read may each wait up to 30 seconds.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                // A failed copy closes both streams and the connection and leaves no partial file.
                try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(file)) {
                    Utils.CopyStream(is, os);
                } catch (IOException e) {
                    file.delete();
                    throw e;
                } finally {
                    conn.disconnect();
                }

                // A file that still does not decode yields null, and the worker then shows the
                // default image if one is set.
                bitmap = decodeFile(file, width, height);
            }
        }

        return bitmap;
    }

    /**
     * imgUrl must be a decimal contact id. Long.parseLong throws NumberFormatException otherwise,
     * which the worker reports to the listener as a failure. A cache file under that key is tried
     * first.
     */
    final Bitmap getContactProfileImageBitmap(String imgUrl, int width) throws IOException {

        File file = fileCache.getFile(imgUrl);
        Bitmap bitmap = null;
        if (file != null) {
            bitmap = decodeLocalFile(file, width);
        }

        if (bitmap == null) {
            bitmap = decodeContactProfileImageFile(Long.parseLong(imgUrl));
        }
        return bitmap;
    }

    /**
     * Decodes the contact's photo at full size with no sampling; any Exception is logged and gives
     * null.
     */
    private Bitmap decodeContactProfileImageFile(long contactId) throws IOException {

        InputStream input = null;
        Bitmap bitmap = null;
        try {
            // 주소록 연동
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            input = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), uri);
            if (input != null) {
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
            }
        } catch (Exception e) {
            LogPrint.e("decodeContactProfileImageFile() Exception!", e);
        } finally {
            if (input != null) {
                input.close();
            }
        }
        return bitmap;
    }

    /**
     * Tries the cache file for url first, then treats url as a file path.
     */
    final Bitmap getLocalBitmap(String url, int width) throws IOException {

        File file = fileCache.getFile(url);
        Bitmap bitmap = null;
        if (file != null) {
            bitmap = decodeLocalFile(file, width);
        }

        if (bitmap == null) {
            bitmap = decodeLocalFile(new File(url), width);
        }
        return bitmap;
    }

    /**
     * A bounds-only pass reads the width, then a second stream decodes with the chosen sample
     * size; a missing file gives null.
     */
    private Bitmap decodeLocalFile(File file, int width) throws IOException {
        int scale = 1;
        if (file.exists()) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream stream = new FileInputStream(file);
            BitmapFactory.decodeStream(stream, null, o);
            stream.close();
            o.inJustDecodeBounds = false;
            int IMAGE_MAX_SIZE = o.outWidth; // image원본의 너비

            while (true) {
                // Halving stops once another halving would go under width. For example, a
                // 2000-wide file with width 300 goes to 1000 and then 500, so inSampleSize is 4.
                // With width <= 0 the file decodes at full size.
                if (width > 0 && IMAGE_MAX_SIZE / 2 >= width) {// 원본 너비의 절반이 width보다 작아지면 루프를 정지한다.
                    IMAGE_MAX_SIZE /= 2;
                    scale *= 2;

                } else {
                    break;
                }
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // RGB_565 stores each pixel in 2 bytes with no alpha, half of ARGB_8888.
            o2.inPreferredConfig = Bitmap.Config.RGB_565;
            FileInputStream stream2 = new FileInputStream(file);
            Bitmap b = BitmapFactory.decodeStream(stream2, null, o2);
            stream2.close();
            return b;

        }
        return null;
    }

    /**
     * With width 0 or less, or with fixed size off, the sampled decode is returned uncropped. With
     * fixed size on and a positive width, the decode is scaled and center-cropped to exactly width
     * x height below.
     */
    private Bitmap decodeFile(File file, int width, int height) throws IOException {
        // decode image size
        Bitmap bitmap = null;
        Bitmap result = null;
        int scale = 1;
        if (file.exists()) {
            try {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                FileInputStream stream = new FileInputStream(file);
                BitmapFactory.decodeStream(stream, null, o);
                stream.close();
                int IMAGE_MAX_SIZE = o.outWidth; // image원본의 너비

                if (width <= 0) {
                    if (!mOrgSmallModel) {
                        // 화면 너비가 600 미만이면 화면 너비의 2배를 기준으로 한다.
                        int ratio = mDisplay.getWidth() < 600 ? 2 : 1;
                        while (true) {
                            if (IMAGE_MAX_SIZE >= mDisplay.getWidth() * ratio) { // 원본 너비가 기준값보다 작아질 때까지 절반으로 줄인다.
                                IMAGE_MAX_SIZE /= 2;
                                scale *= 2;
                            } else {
                                break;
                            }
                        }
                    } else {
                        while (true) {
                            // Example: a 1200-wide image goes to 600 and then 300, which gives
                            // inSampleSize 4.
                            if (IMAGE_MAX_SIZE >= 500) { // 원본 너비가 500보다 작아질 때까지 절반으로 줄인다.
                                IMAGE_MAX_SIZE /= 2;
                                scale *= 2;
                            } else {
                                break;
                            }
                        }
                    }

                    BitmapFactory.Options o2 = new BitmapFactory.Options();
                    o2.inSampleSize = scale;
                    o2.inPreferredConfig = Bitmap.Config.RGB_565;
                    o2.inJustDecodeBounds = false;
                    FileInputStream stream2 = new FileInputStream(file);
                    result = BitmapFactory.decodeStream(stream2, null, o2);
                    stream2.close();
                    return result;

                } else {

                    if (!mPhotoSizeFixed) { // 원사이즈 변경

                        while (true) {
                            // Halving stops before the sampled width would drop under width, so
                            // the decode stays at least width wide before the crop below.
                            if (IMAGE_MAX_SIZE / 2 >= width) { // 원본 너비의 절반이 width보다 작아지면 루프를 정지한다.
                                IMAGE_MAX_SIZE /= 2;
                                scale *= 2;
                            } else {
                                break;
                            }
                        }

                        BitmapFactory.Options o2 = new BitmapFactory.Options();
                        o2.inSampleSize = scale;
                        o2.inPreferredConfig = Bitmap.Config.RGB_565;
                        o2.inJustDecodeBounds = false;
                        FileInputStream stream2 = new FileInputStream(file);
                        result = BitmapFactory.decodeStream(stream2, null, o2);
                        stream2.close();
                        // Returns without the crop further down, so the size can differ from width
                        // x height.
                        return result;

                    } else { // 원사이즈 고정

                        // Halves while the sampled width is still at least mMaxThumImageResize.
                        // With the default 600, a 2400-wide image goes 1200, 600, 300, so scale is
                        // 8, and the crop below scales that back up to width.
                        if (width > mMaxThumImageResize) {
                            while (true) {
                                if (IMAGE_MAX_SIZE >= mMaxThumImageResize) { // image원본의 크기와 mMaxThumImageResize 값을 비교한다.
                                    IMAGE_MAX_SIZE /= 2;
                                    scale *= 2;

                                } else {

                                    break;
                                }
                            }

                            BitmapFactory.Options o2 = new BitmapFactory.Options();
                            o2.inSampleSize = scale;
                            o2.inJustDecodeBounds = false;
                            o2.inPreferredConfig = Bitmap.Config.RGB_565;
                            FileInputStream stream2 = new FileInputStream(file);
                            bitmap = BitmapFactory.decodeStream(stream2, null, o2);
                            stream2.close();

                        } else { // 최소값으로 원사이즈를 뿌려줘야하는 경우

                            // Decodes at full size first; only an OutOfMemoryError falls back to
                            // sampling.
                            try {
                                BitmapFactory.Options o2 = new BitmapFactory.Options();
                                o2.inPreferredConfig = Bitmap.Config.RGB_565;
                                FileInputStream stream2 = new FileInputStream(file);
                                bitmap = BitmapFactory.decodeStream(stream2, null, o2);
                                stream2.close();
                            } catch (OutOfMemoryError e) {
                                // 메모리가 부족하면 width 기준으로 줄여서 다시 읽는다.
                                while (true) {
                                    // Example with width 200 and a 1000-wide image: 500, 250, 125,
                                    // so scale is 8; the result can be narrower than width and is
                                    // scaled up by the crop.
                                    if (IMAGE_MAX_SIZE >= width) {
                                        IMAGE_MAX_SIZE /= 2;
                                        scale *= 2;
                                    } else {
                                        break;
                                    }
                                }

                                BitmapFactory.Options o3 = new BitmapFactory.Options();
                                o3.inSampleSize = scale;
                                o3.inJustDecodeBounds = false;
                                o3.inPreferredConfig = Bitmap.Config.RGB_565;
                                FileInputStream stream3 = new FileInputStream(file);
                                bitmap = BitmapFactory.decodeStream(stream3, null, o3);
                                stream3.close();
                            }
                        }
                    }
                }

                // A failed decode skips the crop and returns null.
                if (bitmap == null)
                    return null;

                try {
                    if (bitmap.getWidth() >= bitmap.getHeight()) {

                        // For landscape or square images, the width loses as many pixels as the
                        // height must lose. Example: 800x600 to 300x300 gives nw = 500 and tw =
                        // 100, so the image is scaled to 500x300 and x 100 to 400 is kept.
                        int nw = bitmap.getWidth() - (bitmap.getHeight() - height);
                        int tw = nw / 2 - width / 2;
                        // The crop runs only when the window starts at or after x = 0 and ends
                        // inside the scaled width. Otherwise the image is stretched to width x
                        // height without keeping its aspect.
                        if (tw >= 0 && nw > width + tw) {
                            result = Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, nw, height, true), tw, 0, width, height);
                        } else {
                            result = Bitmap.createScaledBitmap(bitmap, width, height, true);
                        }
                    } else {
                        if (bitmap.getWidth() < bitmap.getHeight()) {

                            // Portrait images do the same on the other axis. Example: 600x800 to
                            // 300x300 gives nh = 500 and th = 100, so the image is scaled to
                            // 300x500 and y 100 to 400 is kept.
                            int nh = bitmap.getHeight() - (bitmap.getWidth() - width);
                            int th = nh / 2 - height / 2;

                            if (th >= 0 && nh > height + th) {
                                result = Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, width, nh, true), 0, th, width, height);
                            } else {
                                result = Bitmap.createScaledBitmap(bitmap, width, height, true);
                            }
                        } else {

                            result = Bitmap.createScaledBitmap(bitmap, width, height, true);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while cropping falls back to a plain stretch to width x
                    // height.
                    LogPrint.e("decodeFile() Exception!", e);
                    result = Bitmap.createScaledBitmap(bitmap, width, height, true);
                } finally {
                    // The sampled source is recycled here unless scaling handed it back as result
                    // (same size), so only result leaves this method.
                    if (result != bitmap) {
                        bitmap.recycle();
                    }
                }

                return result;

            } catch (OutOfMemoryError e) {
                // Both bitmaps are recycled before the error goes on; the worker then clears the
                // memory cache.
                if (bitmap != null) {
                    bitmap.recycle();
                }

                if (result != null) {
                    result.recycle();
                }
                throw e;
            }

        }
        return null;
    }

    /**
     * True when the view's binding is gone (collected or cleared) or now names another URL; tasks
     * use this to drop stale results.
     */
    boolean imageViewReused(PhotoToLoad photoToLoad) {
        String tag = imageViews.get(photoToLoad.imageView);
        if (tag == null || !tag.equals(photoToLoad.url))
            return true;
        return false;
    }

    public void clearCache() {
        // Clearing the bindings makes every pending task count as reused, so nothing queued before
        // this gets displayed.
        imageViews.clear();
        memoryCache.clear();
    }

    public void setPostDelayed(int postDelayedMiliSec) {
        mPostDelayed = postDelayedMiliSec;
    }

    public void setDefaultImage(int defaultImage) {
        mDefaultImg = defaultImage;
    }

    // Network File Load only
    public void setPhotoSizeFixed(boolean flag) {

        // When false, decodeFile returns the sampled decode for a positive width without cropping
        // it to width x height.
        mPhotoSizeFixed = flag;
    }

    public void setAnimationFlag(boolean animationFlag) {
        mAnimationFlag = animationFlag;
    }

    public interface OnImageLoaderListener {

        /**
         * Called on the pool thread, not the main thread. On success it gets getBitmapPath (empty
         * when no cache file exists) and the bitmap size; on failure it gets false, an empty path
         * and 0 x 0.
         */
        public void onCallback(ImageView imageView, boolean result, String url, String path, int width, int height);
    }

    class PhotoToLoad {
        public String url;
        public ImageView imageView;
        /**
         * The size asked for this view, kept apart from later requests' sizes.
         */
        public int width, height;

        /**
         * Copies the loader's current mWidth and mHeight, so later requests cannot change this
         * task's size.
         */
        public PhotoToLoad(String u, ImageView i) {
            url = u;
            imageView = i;
            width = mWidth;
            height = mHeight;
        }
    }

    /**
     * Runs on the view's thread after mPostDelayed ms; it checks reuse again because the view may
     * have been rebound during the delay.
     */
    static class BitmapDisplayer implements Runnable
    {
        Bitmap bitmap;
        PhotoToLoad photoToLoad;
        final ImageLoader imageLoader;
        public BitmapDisplayer(ImageLoader imageLoader, Bitmap b, PhotoToLoad p){
            this.imageLoader = imageLoader;
            bitmap = b;
            photoToLoad = p;
        }

        public void run()
        {
            if(imageLoader.imageViewReused(photoToLoad))
                return;

            if(bitmap != null)
            {
                if(imageLoader.mAnimationFlag) {

                    // Starts the shared fade before the bitmap is set.
                    photoToLoad.imageView.startAnimation(imageLoader.mAniAlphaIn);
                }
                photoToLoad.imageView.setImageBitmap(bitmap);
            }else if (imageLoader.mDefaultImg > -1) {

                // With a null bitmap and no default image set, the view is left unchanged.
                photoToLoad.imageView.setImageResource(imageLoader.mDefaultImg);
            }
        }
    }

    static class PhotosLoader implements Runnable {

        PhotoToLoad photoToLoad;
        final ImageLoader imageLoader;
        private OnImageLoaderListener mOnImageLoaderListener;

        PhotosLoader(ImageLoader imageLoader, PhotoToLoad photoToLoad, OnImageLoaderListener onImageLoaderListener) {
            this.imageLoader = imageLoader;
            this.photoToLoad = photoToLoad;
            mOnImageLoaderListener = onImageLoaderListener;
        }

        @Override
        public void run() {

            try {
                // Skips all loading when the view was rebound while the task waited in the queue.
                if (imageLoader.imageViewReused(photoToLoad))
                    return;
                Bitmap bmp;

                if (imageLoader.mLocalImageLoadFlag) { //로컬이미지 가져오기
                    bmp = imageLoader.getLocalBitmap(photoToLoad.url, photoToLoad.width);


                } else if (imageLoader.mContactProfileImageLoadFlag) { // 주소록 프로필사진 가져오기

                    bmp = imageLoader.getContactProfileImageBitmap(photoToLoad.url, photoToLoad.width);

                } else {

                    bmp = imageLoader.getBitmap(photoToLoad.url, photoToLoad.width, photoToLoad.height);
                }

                // Cached even when the view was rebound, so a later request for the same URL is
                // served from memory.
                imageLoader.memoryCache.put(photoToLoad.url, bmp);

                // Checked again because loading may take long enough for the view to be rebound.
                if (imageLoader.imageViewReused(photoToLoad))
                    return;

                final BitmapDisplayer bd = new BitmapDisplayer(imageLoader, bmp, photoToLoad);
                // Hops to the Handler's thread, which then schedules the displayer on the view
                // after mPostDelayed ms.
                imageLoader.mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        photoToLoad.imageView.postDelayed(bd, imageLoader.mPostDelayed);
                    }
                });
                if (mOnImageLoaderListener != null) {
                    // A null bmp makes bmp.getWidth() throw here; the catch below then reports
                    // false after the displayer has already been posted.
                    mOnImageLoaderListener.onCallback(photoToLoad.imageView, true, photoToLoad.url, imageLoader.getBitmapPath(photoToLoad.url), bmp.getWidth(), bmp.getHeight());
                }
            } catch (Exception e) {
                // IOExceptions from download or decode and parse errors end here; nothing is
                // posted to the view.
                LogPrint.e("PhotosLoader Exception!", e);
                if (mOnImageLoaderListener != null) {
                    mOnImageLoaderListener.onCallback(photoToLoad.imageView, false, photoToLoad.url, "", 0, 0);
                }
            } catch (OutOfMemoryError e) {

                LogPrint.d("아웃!~~~~~~~~~~~~~~~~~~~~~~~");
                LogPrint.e("PhotosLoader OutOfMemoryError!", e);
                // Frees the memory cache and reports failure; the error is not rethrown, so the
                // pool thread stays alive.
                imageLoader.memoryCache.clear();
                if (mOnImageLoaderListener != null) {
                    mOnImageLoaderListener.onCallback(photoToLoad.imageView, false, photoToLoad.url, "", 0, 0);
                }
            }
        }
    }
}
