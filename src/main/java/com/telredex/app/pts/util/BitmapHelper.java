/*
 * Moves images between files, byte arrays, network URLs, drawables and the system wallpaper, using
 * BitmapFactory to decode and PNG to encode. Every method is static and holds no state; the only
 * shared values are the paths under the app's folder on external storage. Most failures are logged
 * or turned into null instead of thrown, so callers check results for null.
 */
package com.telredex.app.pts.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.FileUtils;

/**
 * Bitmap files, bytes, drawables and the wallpaper.
 */
public class BitmapHelper {

    /**
     * Log tag for the warnings the methods below write when they fail.
     */
    private static final String TAG = "BitmapHelper";

    /** The app's folder on the shared storage. */
    public static final String ICONNECT_DEFAULT_PATH = Environment.getExternalStorageDirectory() + "/iconnect/";
    /** Images of the falling-snow effect. */
    public static final String FALL_EFFECT_BASE_PATH = ICONNECT_DEFAULT_PATH + "falleffect/";
    /** The wallpaper handed to another app. */
    public static final String WALLPAPER_CACHE_PATH = ICONNECT_DEFAULT_PATH + "wallpaper_cache.png";

    /**
     * Passing the context's resources lets the drawable use the display density for its intrinsic
     * size.
     */
    public static Drawable bitmapTodrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Gives the same result as bitmapTodrawable, to which it delegates.
     */
    public static Drawable bitmaoTodrawable(Context context, Bitmap bitmap) {
        return bitmapTodrawable(context, bitmap);
    }

    /** A frame of a widget animation, read from its file. */
    public static Bitmap bitmapFromAnim(Context context, String path) {
        // The context is not used; the file is decoded as is, and null comes back when the file is
        // missing or is not an image.
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap bitmapFromFilePath(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The file's image at its own size, never scaled for the screen density. */
    public static Bitmap bitmapFromOriginalFile(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The image scaled to width x height. */
    public static Bitmap getResizedBitmap(int width, int height, String path) {
        // The whole file is decoded at full size before scaling, so a 4000x3000 source asked for
        // at 400x300 holds both bitmaps in memory for a moment.
        Bitmap source = BitmapFactory.decodeFile(path);
        // Scaling uses filtering; a file that cannot be decoded gives null rather than an
        // exception.
        return source == null ? null : Bitmap.createScaledBitmap(source, width, height, true);
    }

    public static int getBitmapWidth(String path) {
        // Only the header is read, through bounds(); when the file cannot be decoded, outWidth is
        // -1.
        return bounds(path).outWidth;
    }

    public static int getBitmapHeight(String path) {
        return bounds(path).outHeight;
    }

    private static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill outWidth and outHeight without allocating
        // pixels; the null bitmap it returns is ignored.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /** PNG bytes of the bitmap (null for null). */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect, and the bytes decode back through
        // byteArrayToBitmap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap byteArrayToBitmap(byte[] bytes) {
        // Decodes the whole array; null input or bytes that are not an image give null.
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The bytes of an image file, or null when it cannot be read. */
    public static byte[] imageToFilePath(String path) {
        try {
            // Reads the whole file into memory; any failure, a missing file included, gives null.
            return FileUtils.readFileToByteArray(new File(path));
        } catch (Exception e) {
            return null;
        }
    }

    /** Downloads the image; call off the main thread. Null on failure. */
    public static Bitmap getBitmapFromURL(String url) {
        try {
            // The connection follows the URL as given; an error status makes getInputStream throw,
            // which ends in the catch below.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                // Runs whether decoding succeeds or throws, so the connection is released in both
                // cases.
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w(TAG, "getBitmapFromURL " + url, e);
            return null;
        }
    }

    /** Saves the bitmap as a PNG file at path, making its folder. */
    public static void saveToFilePath(String path, Bitmap bitmap) {
        File file = new File(path);
        // mkdirs creates any missing folders; its result is not checked, so a failure shows up as
        // the FileOutputStream exception caught below.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // The stream is closed by try-with-resources; failures are only logged, so callers
            // cannot tell whether the file was written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.w(TAG, "saveToFilePath " + path, e);
        }
    }

    public static void saveBitmapToFileCache(Bitmap bitmap, String path) {
        // Same as saveToFilePath, with the arguments in the other order.
        saveToFilePath(path, bitmap);
    }

    public static void removeToFilePath(String path) {
        // The result of delete is ignored, so a missing file is not an error.
        new File(path).delete();
    }

    /** The file path of a picked gallery image. */
    public static String getImageRealPathFromURI(Activity activity, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Asks the media provider for the DATA column of the URI; try-with-resources closes the
        // cursor even on the early return.
        try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (path != null) {
                    return path;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "getImageRealPathFromURI " + uri, e);
        }
        // Fallback for no row, a null path or a failed query: the URI's own path, which for a file
        // URI is the file path.
        return uri.getPath();
    }

    public static void setWallPaper(Context context, Bitmap bitmap) {
        try {
            // Replaces the system wallpaper with the bitmap; errors, such as a missing permission,
            // are only logged.
            WallpaperManager.getInstance(context).setBitmap(bitmap);
        } catch (Exception e) {
            Log.w(TAG, "setWallPaper", e);
        }
    }

    /** A grey copy of the bitmap. */
    public static Bitmap toGrayscale(Bitmap source) {
        // The copy has the source's size and is ARGB_8888, so alpha is kept; the source is not
        // changed.
        Bitmap grey = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps each pixel to a luminance-weighted grey.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grey).drawBitmap(source, 0, 0, paint);
        return grey;
    }
}
