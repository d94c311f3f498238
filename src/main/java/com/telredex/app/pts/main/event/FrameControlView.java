/*
 * Lays out a photobook page as a background layer holding an optional line overlay, one
 * FrameEditView per frame slot placed from FrameInfo coordinates scaled to this view, and an
 * optional foreground overlay on top. setFrameInfo builds the whole tree and computes mRatio and
 * the centering padding. The listener it attaches to each slot handles several gestures:
 * long-press dragging, highlighting the slot under the finger, swapping image paths on release,
 * and opening the gallery on click. mCurrentSelectViewPos is shared state: onClicked and
 * setSelectPosition set it, and setImageFilePath and the brightness methods index slots with it,
 * so setFrameInfo must run before them.
 */
package com.telredex.app.pts.main.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.app.pts.util.RecycleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/***
 * 포토북 액션별로 event 처리하는 view.
 *
 */
public class FrameControlView extends RelativeLayout {

    /**
     * Indexed in step with mFrameInfo and mFrameLayoutParams; each view also gets its own index
     * through setIdx.
     */
    private FrameEditView[] mFrameEditView;

    private FrameInfo[] mFrameInfo;
    private RelativeLayout.LayoutParams[] mFrameLayoutParams;
    /**
     * Copy of the dragged slot's params, created in onLongPressed and then shifted by onImageMoved
     * and animated by onTouchedUp, so a drag must start with a long press.
     */
    private RelativeLayout.LayoutParams mTempLayoutParams;
    /**
     * Index of the slot currently under the finger during a drag, or -1 for none; it is never the
     * dragged slot itself, because that slot takes the other branch in onImageMoved.
     */
    private int mMovePosition = -1;

    /**
     * Scale from frame coordinates to view pixels; it stays 1 until setFrameInfo knows a size.
     */
    private float mRatio = 1;
    /**
     * Page size in frame coordinates, read only by setFrameInfo, so setFrameSize must come before
     * it.
     */
    private int FRAME_WIDTH = 800;
    private int FRAME_HEIGHT = 1200;
    private boolean mResetSize = false;
    private boolean mResetFrameSize = false;

    /**
     * Selected slot index, or -1 for none.
     */
    private int mCurrentSelectViewPos = -1;

    private RelativeLayout mBackGroundImageView;
    private ImageView mForeGroundImageView;
    private RelativeLayout mLineImageView;

    /**
     * When true, setFrameInfo scales by width alone and puts all vertical slack below the frame.
     */
    private boolean mbTopPaddingZero = false;

    /**
     * Weak references to the created slot views, walked and cleared by recycle.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    private float mBrightnessValue = 1;

    /**
     * One MATCH_PARENT params object reused for the background, line and foreground layers.
     */
    private RelativeLayout.LayoutParams mForegroundLayoutParams;

    private Context mContext;

    public void setMarginTopZero(boolean topPaddingZero) {
        mbTopPaddingZero = topPaddingZero;
    }

    /**
     * Of these callbacks, this class only calls onOpenGallery.
     */
    public static interface OnMenuClickListener {
        public void onOpenGallery(int position);
        public void onOpenImageFilter(int position);
        public void onOpenCamera(int position, int width, int height);
        public void onHideImageFilter();
    }

    private boolean mbSelectPicture = false;

    private OnMenuClickListener mMenuClickListener;

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mMenuClickListener = listener;
    }

    /**
     * One slot in frame coordinates: sx, sy give its top-left corner, width and height its size,
     * and pt is handed to setPoint together with the ratio.
     */
    public static class FrameInfo {
        public Point[] pt;
        public float    sx;
        public float    sy;
        public int      width;
        public int      height;
    }

    public void reset() {
    }

    public FrameControlView(Context context) {
        this(context, null);
    }

    public FrameControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setFrameSize(int w, int h) {
        FRAME_WIDTH = w;
        FRAME_HEIGHT = h;
    }

    /**
     * Only builds the line layer; it is attached on the next setFrameInfo call.
     */
    public void setLineImage(Bitmap bitmap) {
        if(bitmap == null) {
            return;
        }
        mLineImageView = new RelativeLayout(getContext());
        Drawable drawable = BitmapHelper.bitmapTodrawable(mContext, bitmap);

        mLineImageView.setBackgroundDrawable(drawable);
    }

    /**
     * Needs setFrameInfo to have created the slots.
     */
    public boolean isHaveToPath() {
        for(FrameEditView view : mFrameEditView) {
            if(view.isHaveFilePath()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the page from scratch; width and height are used only when the view has not been
     * measured yet (getWidth or getHeight is 0).
     */
    public void setFrameInfo(Bitmap background, Bitmap foreground, FrameInfo[] infos, String[] filepath, int width, int height) {
        removeAllViews();
        // Detaches the old slots, line and foreground from the previous background so they can be
        // added to the new one.
        if(mBackGroundImageView != null) {
            mBackGroundImageView.removeAllViews();
        }

        mBackGroundImageView = new RelativeLayout(getContext());
        if(background != null) {
            Drawable drawable = BitmapHelper.bitmapTodrawable(mContext, background);
            mBackGroundImageView.setBackgroundDrawable(drawable);
        } else {
            mBackGroundImageView.setBackgroundColor(getResources().getColor(android.R.color.white));
        }
        if(infos != null) {
            mFrameInfo = infos;

            mFrameEditView = new FrameEditView[infos.length];
            mFrameLayoutParams = new RelativeLayout.LayoutParams[infos.length];

            for(int i = 0 ; i < infos.length ; i ++) {
                mFrameEditView[i] = new FrameEditView(getContext());
                mFrameEditView[i].setIdx(i);

                mFrameLayoutParams[i] = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                try {
                    mRecycleList.add(new WeakReference<View>(mFrameEditView[i]));
                } catch (Exception e) {

                }
                mFrameEditView[i].setOnImageMoveListener(new FrameEditView.OnImageMoveListener() {
                    @Override
                    public void onImageMoved(float x, float y, float dx, float dy, FrameEditView view) {
                        // Once one slot is hit, later slots are skipped, so mMovePosition ends as
                        // the first hit index, or -1 if none is hit.
                        boolean found = false;
                        for(int i = 0 ; i < mFrameEditView.length ; i++) {
                            // The dragged view follows the finger by adding each delta to its
                            // copied margins.
                            if(mFrameEditView[i].equals(view)) {

                                mTempLayoutParams.leftMargin += dx;
                                mTempLayoutParams.topMargin += dy;

                                mFrameEditView[i].setLayoutParams(mTempLayoutParams);

                                invalidate();
                            } else if(!found) {
                                // Converts the touch point into the slot's own coordinates; for
                                // example, x = 300 with leftMargin 200 gives realX 100.
                                float realX = x - mFrameLayoutParams[i].leftMargin;
                                float realY = y - mFrameLayoutParams[i].topMargin;

                                // The first frame under the finger becomes the drop target and
                                // shows its mask; other frames after it are skipped, so they keep
                                // their current mask state.
                                if(mFrameEditView[i].isMovedIn(realX, realY)) {
                                    mMovePosition = i;
                                    if(!mFrameEditView[i].isMaskImageShow()) {
                                        mFrameEditView[i].setMaskImageState(true);
                                    }
                                    found = true;
                                } else {
                                    mMovePosition = -1;
                                    if(mFrameEditView[i].isMaskImageShow()) {
                                        mFrameEditView[i].setMaskImageState(false);
                                    }
                                }
                            }
                        }
					}
                    @Override
                    public void onLongPressed(Bitmap bitmap, FrameEditView view) {
                        for(int i = 0 ;i < mFrameEditView.length ; i++) {
                            if(mFrameEditView[i].equals(view)) {
                                // Saves the slot's original size and margins so the drag can move
                                // the copy while mFrameLayoutParams keeps the home position.
                                mTempLayoutParams = new RelativeLayout.LayoutParams(mFrameLayoutParams[i].width, mFrameLayoutParams[i].height);

                                mTempLayoutParams.leftMargin = mFrameLayoutParams[i].leftMargin;
                                mTempLayoutParams.topMargin = mFrameLayoutParams[i].topMargin;

                                bringChildToFront(mFrameEditView[i]);

                                if(mForeGroundImageView != null) {
                                    bringChildToFront(mForeGroundImageView);
                                }
                                break;
                            }
                        }
                    }
                    @Override
                    public void onTouchedUp(FrameEditView view) {
                        Log.d("tag", "여기서 조정함?");
                        for(int i = 0 ; i < mFrameEditView.length ; i++) {
                            if(mFrameEditView[i].equals(view)) {

                                final int pos = i;
                                // Margins grow from 0 to the slot's original value over the
                                // animation; for example, an original leftMargin of 200 gives 100
                                // at interpolatedTime 0.5 and 200 at the end, so the view finishes
                                // back in its own slot.
                                Animation a = new Animation() {
                                    @Override
                                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                                        mTempLayoutParams.leftMargin = (int) (mFrameLayoutParams[pos].leftMargin * interpolatedTime);
                                        mTempLayoutParams.topMargin = (int) (mFrameLayoutParams[pos].topMargin * interpolatedTime);

                                        mFrameEditView[pos].setLayoutParams(mTempLayoutParams);
                                    }
                                };
                                mFrameEditView[i].startAnimation(a);

                                // swap the image paths of the dragged view and the view it was dropped on
                                if(mMovePosition != -1) {
                                    // Both paths are read before either reset, so the second
                                    // resetFilePath does not see the first one's new value; null
                                    // paths are swapped as well.
                                    String movedPath = mFrameEditView[mMovePosition].getFilePath();
                                    movedPath = movedPath != null ? new String(mFrameEditView[mMovePosition].getFilePath()) : null;
                                    String targetPath = mFrameEditView[i].getFilePath();
                                    targetPath = targetPath != null ? new String(mFrameEditView[i].getFilePath()) : null;
                                    mFrameEditView[mMovePosition].resetFilePath(targetPath);
                                    mFrameEditView[i].resetFilePath(movedPath);
                                    // Clears the drop target's highlight after the swap.
                                    if(mFrameEditView[mMovePosition].isMaskImageShow()) {
                                        mFrameEditView[mMovePosition].setMaskImageState(false);
                                    }
                                    mMovePosition = -1;
                                }
                                break;
                            }
                        }

                    }
                    @Override
                    public void onClicked(FrameEditView view) {
                        // Clicking an empty slot always opens the gallery for it, while a filled
                        // slot opens it only when no slot is selected.
                        if(!view.isHaveFilePath()) {
                            mCurrentSelectViewPos = -1;
                        }
                        if(mCurrentSelectViewPos == -1) {
                            mCurrentSelectViewPos = view.getIdx();
                            if(mMenuClickListener != null) {
                                mMenuClickListener.onOpenGallery(view.getIdx());
                            }
                        }
					}
                });
            }
        }
        if(foreground != null) {
            mForeGroundImageView = new ImageView(getContext());
            mForeGroundImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mForeGroundImageView.setImageBitmap(foreground);
        }
        if(mBackGroundImageView != null) {
            addView(mBackGroundImageView, mForegroundLayoutParams);
        }
        // The line layer is added before the slots, so it draws beneath them and the foreground.
        if(mLineImageView != null) {
            mBackGroundImageView.addView(mLineImageView, mForegroundLayoutParams);
        }
        Log.d("tag", "getw " + getWidth() + " gHHH " + getHeight());
        int gW = getWidth();
        int gH = getHeight();
        if((gW == 0 || gH == 0) && width > 0 && height > 0) {
            gW = width;
            gH = height;
        }
        // Wrap Width, Height 아닐때 높이와 넓이 재설정
        if(gW > 0 && gH > 0) {

            // 프레임의 비율과 현재 보여지는 비율에 맞게 프레임 영역의 비율설정
            float rw = gW / (float) FRAME_WIDTH;
            float rh = gH / (float) FRAME_HEIGHT;
            // Keeps the smaller ratio so the whole frame fits; for example, gW 1080, gH 1200 with
            // an 800x1200 frame gives rw 1.35 and rh 1.0, so ratio 1.0, pw 140 and ph 0.
            if(rw < rh) {
                mRatio = rw;
            } else {
                mRatio = rh;
            }

            if(mbTopPaddingZero) {
                mRatio = rw;
            }

            int pw = (int) ((gW - mRatio * FRAME_WIDTH)/2);
            int ph = (int) ((gH - mRatio * FRAME_HEIGHT)/2);
            Log.d("tag", "width  " + gW);
            Log.d("tag", "height  " + gH);
            Log.d("tag", "frame g " + pw + "  " + ph);
            Log.d("tag", "ratio  " + mRatio);
            Log.d("tag", "getHeight()  " +gH);
            Log.d("tag", "FRAME_WIDTH  " +FRAME_WIDTH);
            Log.d("tag", "FRAME_HEIGHT  " +FRAME_HEIGHT);
            if(mbTopPaddingZero) {
                setPadding(pw,0,pw,ph*2);
            } else {
                setPadding(pw,ph,pw,ph);
            }
        }

        if(mFrameInfo != null) {
            // 위치선정
            int i = 0;
            for(FrameInfo info : mFrameInfo) {
                // Scaled positions are truncated to ints; for example, sx 100 at ratio 1.35 gives
                // leftMargin 135.
                mFrameLayoutParams[i].leftMargin = (int) (info.sx * mRatio);
                mFrameLayoutParams[i].topMargin = (int) (info.sy * mRatio);
                mFrameLayoutParams[i].width = (int) (info.width * mRatio);
                mFrameLayoutParams[i].height = (int) (info.height * mRatio);
                mFrameEditView[i].setPoint(info.pt, mRatio);
                // Gets the unscaled frame size, unlike the params above.
                mFrameEditView[i].setImageSize(info.width, info.height);
                Log.d("tag", "마진 " + mFrameLayoutParams[i].leftMargin +
                        "  " + mFrameLayoutParams[i].topMargin + "  " +
                        mFrameLayoutParams[i].width + "  " +
                        mFrameLayoutParams[i].height);
                // Slots go after the line layer and before the foreground, which fixes their
                // drawing order.
                mBackGroundImageView.addView(mFrameEditView[i], mFrameLayoutParams[i]);
                i++;
            }
        }

        if(mForeGroundImageView != null) {
            // Added last, so the foreground draws over every slot.
            mBackGroundImageView.addView(mForeGroundImageView, mForegroundLayoutParams);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * files[0] goes to the selected slot (slot 0 if none is selected). The following entries fill
     * empty slots from the selected one to the end, then wrap from slot 0, skipping null entries;
     * cnt marks the next unused index. For example, with three slots, slot 1 selected and slots 0
     * and 2 empty, files [a, b, c] gives slot1 a, slot2 b and slot0 c. Any entries left over are
     * ignored.
     */
    public void setImageFilePath(String[] files) {
        if(files == null) {
            mCurrentSelectViewPos = -1;
            return;
        }
        if(mCurrentSelectViewPos == -1) {
            mCurrentSelectViewPos = 0;
        }

        if(mCurrentSelectViewPos != -1) {
            // Resets the selected slot's brightness before its image is replaced.
            resetBrightness();
            mFrameEditView[mCurrentSelectViewPos].setImagePath(files[0]);
            // fill the remaining empty frames, starting from the selected one and wrapping around
            int cnt = 1;
            for(int i = mCurrentSelectViewPos ; i < mFrameEditView.length ; i++) {
                if(!mFrameEditView[i].isHaveFilePath()) {
                    for(int j = cnt ; j < files.length ; j++) {
                        if(files[j] != null) {
                            mFrameEditView[i].setImagePath(files[j]);
                            cnt = j + 1;
                            break;
                        }
                    }
                }
            }
            for(int i = 0 ; i < mCurrentSelectViewPos ; i++) {
                if(!mFrameEditView[i].isHaveFilePath()) {
                    for(int j = cnt ; j < files.length ; j++) {
                        if(files[j] != null) {
                            mFrameEditView[i].setImagePath(files[j]);
                            cnt = j + 1;
                            break;
                        }
                    }
                }
            }
        }
        // Set by any non-null call and never cleared in this class.
        mbSelectPicture = true;
    }

    public boolean isSelectPicture() {
        return mbSelectPicture;
    }

    public void hideLine() {
        if(mLineImageView != null) {
            mLineImageView.setVisibility(View.INVISIBLE);
        }
    }

    public void showLine() {
        if(mLineImageView != null) {
            mLineImageView.setVisibility(View.VISIBLE);
        }
    }

    public int PxFromDp(float dp) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // Truncates the result; for example, 10 dp at density 2.625 gives 26 px.
        return (int)(dp*metrics.density);
    }

    private void showPopup(int x, int y, FrameEditView view, int pos) {

    }

    /**
     * Acts on the selected slot, so the selection must be a valid slot index.
     */
    public void setBrightness(float value) {
        mFrameEditView[mCurrentSelectViewPos].setBrightness(value);
    }

    public float getBrightness() {
        return mFrameEditView[mCurrentSelectViewPos].getBrightnessValue();
    }

    public void resetBrightness() {
        mFrameEditView[mCurrentSelectViewPos].resetBrightnessValue();
    }

    private void showImageFilterPopup(int x, int y, FrameEditView view, int pos) {

    }

    /**
     * Captures the background layer with its line, slots and foreground, but not this view's
     * padding; resetCaptureImage releases the cache.
     */
    public Bitmap getCaptureImage() {
        mBackGroundImageView.buildDrawingCache();
        return mBackGroundImageView.getDrawingCache();
    }
    public void resetCaptureImage() {
        mBackGroundImageView.destroyDrawingCache();
    }

    /**
     * Recycles each slot and nulls its array entry, then recycles the layers and the weak list.
     * Exceptions are printed rather than thrown, and setFrameInfo must run again before the slots
     * are used.
     */
    public void recycle() {
        try {
            if(mFrameEditView != null) {
                for(int i = 0 ; i < mFrameEditView.length ; i++) {
                    mFrameEditView[i].recycle();
                    RecycleUtils.recursiveRecycle(mFrameEditView[i]);
                    mFrameEditView[i] = null;
                }
            }
            RecycleUtils.recursiveRecycle(mBackGroundImageView);
            RecycleUtils.recursiveRecycle(mForeGroundImageView);
            RecycleUtils.recursiveRecycle(mLineImageView);

            for(WeakReference<View> view : mRecycleList) {
                RecycleUtils.recursiveRecycle(view.get());
            }
            mRecycleList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The other constructors delegate here; the stored context is later used for bitmap conversion
     * and PxFromDp.
     */
    public FrameControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;

        mForegroundLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        setBackgroundColor(Color.WHITE);
    }

    public void saveData(String filename) {
    }

    public void loadData(String filename) {
    }

    /**
     * The value is used unchecked as an index by the brightness methods and setImageFilePath.
     */
    public void setSelectPosition(int pos) {
        mCurrentSelectViewPos = pos;
    }
}
