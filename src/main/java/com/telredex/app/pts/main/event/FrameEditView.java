/*
 * Draws one picture clipped to a polygon outline scaled by a ratio, or to a rectangle when there
 * are fewer than three points. The picture is centre-cropped to the view and brightened through a
 * color matrix, with an optional mask color over it. Touches go first to a GestureDetector: a
 * single tap reports onClicked, and a long press starts a drag and reports the bitmap. Later MOVE
 * events report raw-coordinate deltas until UP or CANCEL ends the drag with onTouchedUp.
 * buildShape rebuilds the clip path on every draw and hit test, so setImageSize, which does not
 * invalidate, takes effect on the next draw.
 */
package com.telredex.app.pts.main.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.telredex.app.pts.a.R;

/**
 * One photo slot of a frame page: shows the picture at its file path, cropped to the slot's shape
 * and with its brightness. A tap asks for a picture; after a long press the slot is dragged, and a
 * slot under a dragged one shows its mask.
 */
public class FrameEditView extends View {

    public interface OnImageMoveListener {
        /** The dragged slot moved by dx, dy; x, y is the finger in the parent's coordinates. */
        void onImageMoved(float x, float y, float dx, float dy, FrameEditView view);

        void onLongPressed(Bitmap bitmap, FrameEditView view);

        void onTouchedUp(FrameEditView view);

        void onClicked(FrameEditView view);
    }

    private int mIdx;
    private String mFilePath;
    private Bitmap mBitmap;
    private float mBrightness;
    private boolean mMaskImageShow;
    /**
     * Outline vertices in frame units; fewer than three means the slot is treated as a rectangle.
     */
    private Point[] mPoints;
    /**
     * Frame-to-screen scale applied to both the points and the image size; the default 1 leaves
     * them unscaled.
     */
    private float mRatio = 1f;
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Set by a long press and cleared on UP or CANCEL; MOVE events report movement only while it
     * is set.
     */
    private boolean mDragging;
    /**
     * Last raw screen position of the finger, so each MOVE reports only the change since the
     * previous one.
     */
    private float mLastX;
    private float mLastY;
    private OnImageMoveListener mListener;
    /**
     * Bitmap filtering smooths the scaled draw; setBrightness puts its color filter on this paint.
     */
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mMaskPaint = new Paint();
    private final Path mShape = new Path();
    private final GestureDetector mGestures;

    public FrameEditView(Context context) {
        super(context);
        mMaskPaint.setColor(getResources().getColor(R.color.toolkit_frame_mask));
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is what lets the detector go on to report taps and
                // long presses for this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mListener != null) mListener.onClicked(FrameEditView.this);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mDragging = true;
                // Raw screen coordinates do not shift when the view moves under the finger, unlike
                // getX and getY, so the deltas stay consistent.
                mLastX = e.getRawX();
                mLastY = e.getRawY();
                if (mListener != null) mListener.onLongPressed(mBitmap, FrameEditView.this);
            }
        });
    }

    public void setOnImageMoveListener(OnImageMoveListener listener) {
        mListener = listener;
    }

    public void setIdx(int idx) {
        mIdx = idx;
    }

    public int getIdx() {
        return mIdx;
    }

    /** The slot's outline, in frame units from the slot's corner, and the frame's scale on screen. */
    public void setPoint(Point[] points, float ratio) {
        mPoints = points;
        mRatio = ratio;
        invalidate();
    }

    /** The slot's size in frame units. */
    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    public void setImagePath(String path) {
        mFilePath = path;
        // decodeFile decodes the whole file on the calling thread and returns null if it cannot
        // decode it, leaving the slot blank while mFilePath stays set.
        mBitmap = path == null ? null : BitmapFactory.decodeFile(path);
        invalidate();
    }

    /** Takes another slot's picture (null empties the slot). */
    public void resetFilePath(String path) {
        setImagePath(path);
    }

    public String getFilePath() {
        return mFilePath;
    }

    public boolean isHaveFilePath() {
        return mFilePath != null;
    }

    /** Brightness offset, -255 (black) to 255 (white). */
    public void setBrightness(float value) {
        mBrightness = value;
        // Each color channel gets value added after an identity multiply, and alpha is untouched;
        // e.g. 40 turns a channel of 100 into 140, with results clamped to 0..255.
        ColorMatrix matrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0});
        mPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
        invalidate();
    }

    public float getBrightnessValue() {
        return mBrightness;
    }

    public void resetBrightnessValue() {
        setBrightness(0);
    }

    public boolean isMaskImageShow() {
        return mMaskImageShow;
    }

    public void setMaskImageState(boolean show) {
        mMaskImageShow = show;
        invalidate();
    }

    /** Whether x, y (in this slot's coordinates) lies inside its shape. */
    public boolean isMovedIn(float x, float y) {
        // The path is rebuilt first so the test uses the current points, ratio and size.
        buildShape();
        RectF bounds = new RectF();
        mShape.computeBounds(bounds, true);
        Region region = new Region();
        // Region.setPath needs a clip region; the path's own bounds, truncated to whole pixels,
        // are used so the whole shape counts.
        region.setPath(mShape, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return region.contains((int) x, (int) y);
    }

    public void recycle() {
        // Clears the picture and path, so isHaveFilePath reports false and the next draw shows
        // only the mask, if one is set.
        mBitmap = null;
        mFilePath = null;
    }

    private void buildShape() {
        mShape.reset();
        // At least three vertices are needed to enclose an area; e.g. points (0,0), (100,0),
        // (50,80) with ratio 0.5 give the triangle (0,0), (50,0), (25,40).
        if (mPoints != null && mPoints.length > 2) {
            mShape.moveTo(mPoints[0].x * mRatio, mPoints[0].y * mRatio);
            for (int i = 1; i < mPoints.length; i++) {
                mShape.lineTo(mPoints[i].x * mRatio, mPoints[i].y * mRatio);
            }
            mShape.close();
        } else {
            // Without an outline, the slot size times the ratio is used, falling back to the
            // view's own width or height when that size is 0.
            float w = mImageWidth > 0 ? mImageWidth * mRatio : getWidth();
            float h = mImageHeight > 0 ? mImageHeight * mRatio : getHeight();
            mShape.addRect(0, 0, w, h, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        buildShape();
        canvas.save();
        canvas.clipPath(mShape);
        if (mBitmap != null) {
            // centre crop
            float scale = Math.max(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
            int w = (int) (getWidth() / scale);
            int h = (int) (getHeight() / scale);
            int left = (mBitmap.getWidth() - w) / 2;
            int top = (mBitmap.getHeight() - h) / 2;
            canvas.drawBitmap(mBitmap, new Rect(left, top, left + w, top + h), new Rect(0, 0, getWidth(), getHeight()), mPaint);
        }
        if (mMaskImageShow) {
            // drawPaint fills the whole current clip, so the mask covers exactly the slot shape.
            canvas.drawPaint(mMaskPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the detector first so taps and long presses are found; the drag
        // handling below then works on the same event.
        mGestures.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragging && mListener != null) {
                    float dx = event.getRawX() - mLastX;
                    float dy = event.getRawY() - mLastY;
                    mLastX = event.getRawX();
                    mLastY = event.getRawY();
                    // The finger position is converted to the parent's coordinates by adding the
                    // view's left and top.
                    mListener.onImageMoved(getLeft() + event.getX(), getTop() + event.getY(), dx, dy, this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mListener != null) mListener.onTouchedUp(this);
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
