/*
 * A Glide bitmap transformation that redraws the source onto a same-size ARGB_8888 bitmap through
 * a clamped shader, masking it to a rectangle with rounded corners. The constructor converts the
 * dp radius to pixels and stores it in a static field. transform delegates to roundBitmap, which
 * reads that field.
 */
package app.image.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundRectTransformation extends BitmapTransformation {
    /**
     * Static, so every instance and roundBitmap use the radius from the most recent constructor
     * call.
     */
    public static float cornerRadius;

    public RoundRectTransformation(Context context, int dp) {
        // Uses the system display density: 6 dp at density 2.0 gives 12 px.
        cornerRadius = dp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    public static Bitmap roundBitmap(BitmapPool bitmapPool, Bitmap source) {
        if (source == null) return null;
        // Reuses a pooled bitmap of matching size and config, or allocates a new one. outWidth and
        // outHeight are not used, so the output keeps the source size.
        Bitmap result = bitmapPool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
