/*
 * Draws a circular progress ring. Each setter stores a value and calls invalidate, and onDraw
 * rebuilds the whole picture from the fields on each pass. It insets the ring by the padding plus
 * half the thicker stroke, then draws the optional outer and inner guide circles. Next come the
 * full rim and the progress arc, which runs clockwise from the top. Last, the arrow bitmap is
 * drawn centred on the arc's end point, turned with it when rotation is on.
 */
package com.telredex.app.pts.main.lock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The battery ring of the charge lock screen: a rim circle, the charged part as an arc from the
 * top (progress in percent), an outer and an inner line, and optionally the theme's arrow image
 * at the arc's end (turned along the ring when rotation is on).
 */
public class CircleProgressWheel extends View {
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPadding;
    /**
     * Stroke widths in pixels for the progress arc and the rim; both start at 20.
     */
    private int mBarWidth = 20;
    private int mRimWidth = 20;
    /**
     * Extra distance between the bar's edge and each guide circle, outward for the outer one and
     * inward for the inner one.
     */
    private int mCircleGab;
    private int mProgress;
    private boolean mUseImageRotate;
    private Bitmap mArrow;
    private int mArrowSize;

    public CircleProgressWheel(Context context) {
        this(context, null);
    }

    public CircleProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (Paint p : new Paint[]{mRimPaint, mBarPaint, mOutPaint, mInPaint}) {
            p.setStyle(Paint.Style.STROKE);
        }
        mRimPaint.setColor(0x55FFFFFF);
        mBarPaint.setColor(0xFF4CAF50);
        // Width zero means "off": onDraw skips a guide circle whose stroke width is not above
        // zero. Neither circle is drawn until its width setter gets a positive value.
        mOutPaint.setStrokeWidth(0);
        mInPaint.setStrokeWidth(0);
    }

    public void setPadding(int padding) { mPadding = padding; invalidate(); }
    public void setRimColor(int color) { mRimPaint.setColor(color); invalidate(); }
    public void setBarColor(int color) { mBarPaint.setColor(color); invalidate(); }
    public void setOutCircleColor(int color) { mOutPaint.setColor(color); invalidate(); }
    public void setInCircleColor(int color) { mInPaint.setColor(color); invalidate(); }
    public void setUseImageRotate(boolean rotate) { mUseImageRotate = rotate; invalidate(); }
    public void setBarWidth(int width) { mBarWidth = width; invalidate(); }
    public void setRimWidth(int width) { mRimWidth = width; invalidate(); }
    public void setCircleGab(int gab) { mCircleGab = gab; invalidate(); }
    /**
     * Negative widths are clamped to zero, which also turns that circle off.
     */
    public void setOutCircleWidth(int width) { mOutPaint.setStrokeWidth(Math.max(0, width)); invalidate(); }
    public void setInCircleWidth(int width) { mInPaint.setStrokeWidth(Math.max(0, width)); invalidate(); }

    public void setBitmapArrow(Bitmap arrow, int size) {
        mArrow = arrow;
        mArrowSize = size;
        invalidate();
    }

    /** Progress in percent, 0 to 100. */
    public void setProgress(int progress) {
        // Clamping keeps the sweep between 0 and 360 degrees. For example, 150 becomes 100, which
        // is a full circle, and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are centred on their path, so half of the wider stroke keeps both rim and bar
        // inside the view. For example, padding 10 with bar 20 and rim 12 gives an inset of 20.
        float inset = mPadding + Math.max(mBarWidth, mRimWidth) / 2f;
        RectF ring = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        // A view too small for its padding and strokes draws nothing.
        if (ring.width() <= 0 || ring.height() <= 0) return;
        // The radius comes from the ring's width. The arcs fill the whole ring rectangle, while
        // the guide circles and the arrow position use this radius.
        float cx = ring.centerX(), cy = ring.centerY(), r = ring.width() / 2;
        // The outer circle's radius is r plus half the bar width plus the gap; the inner circle
        // mirrors this inward.
        if (mOutPaint.getStrokeWidth() > 0) canvas.drawCircle(cx, cy, r + mBarWidth / 2f + mCircleGab, mOutPaint);
        if (mInPaint.getStrokeWidth() > 0) canvas.drawCircle(cx, cy, r - mBarWidth / 2f - mCircleGab, mInPaint);
        mRimPaint.setStrokeWidth(mRimWidth);
        canvas.drawArc(ring, 0, 360, false, mRimPaint);
        mBarPaint.setStrokeWidth(mBarWidth);
        // Percent to degrees: 25 gives 90 and 100 gives 360.
        float sweep = mProgress * 360f / 100f;
        // A start angle of -90 is the top of the ring; a positive sweep runs clockwise on the
        // Android canvas.
        canvas.drawArc(ring, -90, sweep, false, mBarPaint);
        if (mArrow != null && mArrowSize > 0) {
            // In canvas angles the arc ends at sweep - 90. At 25 percent that is 0 degrees, so the
            // arrow centre sits at (cx + r, cy), the right-hand point.
            double angle = Math.toRadians(sweep - 90);
            float ax = cx + (float) (r * Math.cos(angle)), ay = cy + (float) (r * Math.sin(angle));
            // save/restore limits the rotation to the arrow, so later draws and the next frame are
            // not turned.
            canvas.save();
            // Rotating by the sweep leaves the image as drawn at 0 percent, then turns it with the
            // ring as progress grows.
            if (mUseImageRotate) canvas.rotate(sweep, ax, ay);
            RectF dst = new RectF(ax - mArrowSize / 2f, ay - mArrowSize / 2f, ax + mArrowSize / 2f, ay + mArrowSize / 2f);
            canvas.drawBitmap(mArrow, null, dst, null);
            canvas.restore();
        }
    }
}
