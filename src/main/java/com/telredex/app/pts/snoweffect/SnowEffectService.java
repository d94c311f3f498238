/*
 * Shows a full-screen overlay window while the saved settings ask for the effect or its preview.
 * onCreate reads SharePref once, builds a FallView from that data and adds it to the
 * WindowManager; onDestroy removes it. FallView loads up to four icons from disk, places its items
 * on the first sized frame, and then moves, wraps and rotates them on every frame. Settings are
 * read only when the service is created, so a change takes effect after a restart such as the one
 * SnowEffectHelper.startService performs.
 */
package com.telredex.app.pts.snoweffect;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.app.pts.util.SharePref;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The falling effect: an overlay that lets the saved icons (icon1..4.png of the applied effect, or
 * white dots without them) fall across the screen, with the size, speed, rotation and direction of
 * SharePref.FallEffectData (each the index of the popup's option: size and speeds 0 small/slow, 1 normal, 2 large/fast;
 * rotation 0 on; direction 0 down, 1 up, 2 left, 3 right).
 */
public class SnowEffectService extends Service {
    private FallView mView;

    @Override
    public void onCreate() {
        super.onCreate();
        SharePref.FallEffectData data = SharePref.loadPref();
        // With neither flag set, the service stops itself and mView stays null; onDestroy checks
        // for null before removing a view.
        if (!(data.useEffect || data.usePreview)) {
            stopSelf();
            return;
        }
        mView = new FallView(this, data);
        // Android 8.0 and later take TYPE_APPLICATION_OVERLAY, and older versions take TYPE_PHONE.
        // The window is neither focusable nor touchable, so keys and touches go to the apps below
        // it.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).addView(mView, params);
    }

    @Override
    public void onDestroy() {
        if (mView != null) ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(mView);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static class FallView extends View {
        private final SharePref.FallEffectData mData;
        private final List<Bitmap> mIcons = new ArrayList<>();
        private final Random mRandom = new Random();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * One row per item: x, y, angle in degrees, and an index into mIcons.
         */
        private float[][] mItems; // x, y, angle, icon

        FallView(Context context, SharePref.FallEffectData data) {
            super(context);
            mData = data;
            mPaint.setColor(Color.WHITE);
            for (int i = 1; i <= 4; i++) {
                File f = new File(BitmapHelper.FALL_EFFECT_BASE_PATH + "icon" + i + ".png");
                // Missing or undecodable files are skipped, so mIcons holds 0 to 4 bitmaps in file
                // order.
                Bitmap b = f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
                if (b != null) mIcons.add(b);
            }
        }

        int size() {
            // Item size in pixels, from 16, 28 or 40 dp; for example, option 1 at density 3 gives
            // 84 px.
            return (int) (getResources().getDisplayMetrics().density * (mData.imageSize == 0 ? 16 : mData.imageSize == 1 ? 28 : 40));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth(), h = getHeight();
            // Before layout the size is 0, so nothing is drawn and no further frame is requested.
            if (w == 0 || h == 0) return;
            // Items are placed at random on the first sized frame. An imageCount below 1 still
            // gives one item. Icons are handed out in turn, so 6 items over 4 icons use
            // 0,1,2,3,0,1.
            if (mItems == null) {
                mItems = new float[Math.max(1, mData.imageCount)][];
                for (int i = 0; i < mItems.length; i++) {
                    mItems[i] = new float[]{mRandom.nextInt(w), mRandom.nextInt(h), mRandom.nextInt(360), i % Math.max(1, mIcons.size())};
                }
            }
            // Movement per frame is 1.5, 3 or 6 dp. Rotation adds 1, 3 or 6 degrees per frame, and
            // only when useRotate is 0.
            float step = getResources().getDisplayMetrics().density * (mData.fallSpeed == 0 ? 1.5f : mData.fallSpeed == 1 ? 3 : 6);
            float turn = mData.useRotate == 0 ? (mData.rotateSpeed == 0 ? 1 : mData.rotateSpeed == 1 ? 3 : 6) : 0;
            int s = size();
            for (float[] it : mItems) {
                if (mData.direction == 1) it[1] -= step;
                else if (mData.direction == 2) it[0] -= step;
                else if (mData.direction == 3) it[0] += step;
                else it[1] += step;
                // The wrap span is w + s, so an item leaves the screen fully before it reappears.
                // Adding w + s first keeps the result positive after a small negative step; for
                // example, w 1080, s 84 and x −3 give 1161.
                it[0] = (it[0] + w + s) % (w + s);
                it[1] = (it[1] + h + s) % (h + s);
                it[2] += turn;
                canvas.save();
                canvas.rotate(it[2], it[0], it[1]);
                if (mIcons.isEmpty()) {
                    canvas.drawCircle(it[0], it[1], s / 4f, mPaint);
                } else {
                    Bitmap b = mIcons.get((int) it[3]);
                    canvas.drawBitmap(b, null, new android.graphics.RectF(it[0] - s / 2f, it[1] - s / 2f, it[0] + s / 2f, it[1] + s / 2f), null);
                }
                canvas.restore();
            }
            // Requests the next animation frame, so the view keeps redrawing.
            postInvalidateOnAnimation();
        }
    }
}
