// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
// An image from the app's assets, loaded once by file name. A missing file gives an empty
// (0 x 0) texture and a warning, so the scene goes on without it.
package org.cocos2d.opengl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGRect;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class CCTexture2D {
    private static final String TAG = "CCTexture2D";
    private static final Map<String, CCTexture2D> CACHE = new HashMap<>();

    private final Bitmap bitmap;

    private CCTexture2D(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static synchronized CCTexture2D named(String file) {
        CCTexture2D texture = CACHE.get(file);
        if (texture == null) {
            Bitmap bitmap = null;
            try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(file)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.w(TAG, "no image " + file);
            }
            texture = new CCTexture2D(bitmap);
            CACHE.put(file, texture);
        }
        return texture;
    }

    public float getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public float getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /** Draws the part src of the image into (0,0)-(width,height) of a y-up canvas. */
    public void draw(Canvas canvas, CGRect src, float width, float height, int opacity) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(opacity);
        Rect from = new Rect(Math.round(src.origin.x), Math.round(src.origin.y),
                Math.round(src.origin.x + src.size.width), Math.round(src.origin.y + src.size.height));
        canvas.save();
        canvas.translate(0, height);
        canvas.scale(1, -1);
        canvas.drawBitmap(bitmap, from, new RectF(0, 0, width, height), paint);
        canvas.restore();
    }
}
