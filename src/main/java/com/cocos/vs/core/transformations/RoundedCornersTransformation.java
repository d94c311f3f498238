/*
 * A Glide transformation that draws the source through a bitmap shader into a pooled bitmap of the
 * source's own size. It rounds the rectangle left after insetting every edge by margin, and for
 * TOP it paints the bottom strip square again. The radius, margin and corner type also make up the
 * disk cache key, equals and hashCode, so instances with different settings are cached apart.
 */
package com.cocos.vs.core.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds all corners of an image, or only the top two.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL,
        TOP
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output has the source's size, not outWidth and outHeight, so any resizing has to
        // come from an earlier transformation.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader has no matrix, so source pixels map one to one; the margin crops the edges of
        // the image instead of scaling it.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float right = width - margin;
        float bottom = height - margin;
        // For example, a 100x80 source with margin 4 and radius 10 gives the rectangle
        // (4,4)-(96,76) with corners of radius 10, and the border left outside it stays
        // transparent.
        canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        // In the same example, TOP repaints (4,66)-(96,76). This strip is exactly radius tall, so
        // it covers both bottom arcs and leaves square corners.
        if (cornerType == CornerType.TOP) {
            // square off the bottom corners again
            canvas.drawRect(new RectF(margin, bottom - radius, right, bottom), paint);
        }
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // All three settings go into the key, so images transformed with other settings are cached
        // separately on disk.
        messageDigest.update(("RoundedCornersTransformation" + radius + "_" + margin + "_" + cornerType).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation && ((RoundedCornersTransformation) o).radius == radius
                && ((RoundedCornersTransformation) o).margin == margin && ((RoundedCornersTransformation) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal instances always share a hash.
        // Values joined without a separator, such as radius 1 with margin 23 and radius 12 with
        // margin 3, can collide, but equals still tells them apart.
        return ("RoundedCornersTransformation" + radius + margin + cornerType).hashCode();
    }
}
