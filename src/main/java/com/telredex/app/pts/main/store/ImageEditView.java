/*
 * Runs an on-screen editor that composes a phone-case picture from a background photo or a solid
 * colour, up to five stickers, and overlay bitmaps, then exports it as PNG files. A SurfaceThread
 * redraws the view through doDraw about every 50 ms while the surface exists. Every setter, the
 * draw paths and part of the touch handling synchronize on mHolder, so an edit never interleaves
 * with a frame being painted. startSurface must run before any of those methods, because mHolder
 * stays null until then. Touches select, drag, delete, flip, rotate or resize stickers, or pan the
 * background. saveImages renders the same layers at a size divided by mImageSizeScale.
 */
package com.telredex.app.pts.main.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telredex.app.pts.a.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class ImageEditView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Returned by getBackGroundScale while no background image is set.
	 */
	public static final float DEFAULT_SCALE = 1.8f;
	private OnImageEditViewListener mListener;
	private Paint mPaint;
	private Paint mPaintCaseColor, mPaintBackground, mPaintTransParent;
	/**
	 * Frame corner that the current gesture started on; while it is not UNKNOWN, ACTION_MOVE
	 * rotates or resizes instead of dragging.
	 */
	private int mLastTouchStickerFrame = STICKER_FRAME_CLICK_POSITION_UNKNOWN;
	/**
	 * Corner codes returned by checkStickerFrameClickPosition and read by EditImageInfo.setScale
	 * to choose which edges stay fixed.
	 */
	private final static int STICKER_FRAME_CLICK_POSITION_UNKNOWN = -1;
	private final static int STICKER_FRAME_CLICK_POSITION_LEFT_TOP = 0;
	private final static int STICKER_FRAME_CLICK_POSITION_RIGHT_TOP = 1;
	private final static int STICKER_FRAME_CLICK_POSITION_LEFT_BOTTOM = 2;
	private final static int STICKER_FRAME_CLICK_POSITION_RIGHT_BOTTOM = 3;
	private DisplayMetrics mDisplayMetrics;
	/**
	 * Half-size of the hit area around each frame corner: 25 dp in pixels. At density 2 it is 50
	 * px, so a touch within 50 px of both the left and top edges hits the top-left corner.
	 */
	private final float STICKER_FRAME_CLICK_GAP;

	private NinePatchDrawable mStickerFrame;
	private SurfaceHolder mHolder;
	/**
	 * Drawn in list order, so the last entry is on top; touch selection swaps the hit sticker to
	 * the end.
	 */
	private ArrayList<EditImageInfo> mStickers;
	/**
	 * Render thread; surfaceCreated starts it and surfaceDestroyed stops it.
	 */
	private SurfaceThread mThread;
	/**
	 * Raw touch point of the last applied event; ACTION_MOVE computes its deltas against
	 * mLastTouchX and mLastTouchY.
	 */
	private float mLastTouchX, mLastTouchY, mLastAdjTouchX, mLastAdjTouchY;
	private Float mScale = 1f;
	/**
	 * Canvas size seen by the last frame; a change makes the render thread refit the background.
	 */
	private int mPreviewWidth = 0, mPreviewHeight = 0;
	/**
	 * Angle offset captured when a rotation starts on the bottom-left corner; ACTION_MOVE
	 * subtracts it from the finger's angle.
	 */
	private float mSavedDegree = 135f;

	private int mRotateDegree = 0;
	private boolean mbSelectSticker = false;
	private boolean mbSelectBackGround = false;
	/**
	 * While false, doDraw paints only the backdrop colour and returns.
	 */
	private boolean mLoadedPhoneImage = false;
	
	private Bitmap mBitmapStickerLine = null;
	private Bitmap mBitmapCameraModule = null;
	private Bitmap mBitmapPhoneOutLine = null;
	private Bitmap mBitmapInnerPhone = null;
	private Bitmap mBitmapEdgeLine = null;
	
	/**
	 * Its mRect must keep covering the whole view; setBackGroundScale and checkBackGroundInRect
	 * enforce that.
	 */
	private EditImageInfo mBackGroundImage;
	/**
	 * Sticker currently shown with a frame; null when no sticker is selected.
	 */
	private EditImageInfo mSelectedImage;
	private boolean mPossibleEditBackGround = false;
	/**
	 * Setting a colour drops the background image, and setting a background image resets this to
	 * TRANSPARENT, so at most one of the two is shown.
	 */
	private int mBackGroudColorRef = Color.TRANSPARENT;
	private float mImageSizeScale = 1f; // 이미지가 저장되는 실제 전화케이스 사이즈에 비해 얼마나 스케일을 조정해야하는가

	public ImageEditView(Context context) {
		this(context, null);
	}

	public ImageEditView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Builds the paints and loads the frame drawable; the surface callback is registered
	 * separately by startSurface.
	 */
	public ImageEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mDisplayMetrics = context.getResources().getDisplayMetrics();
		STICKER_FRAME_CLICK_GAP = 25f * mDisplayMetrics.density;
		mStickerFrame = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.sticker_frame);
		mStickers = new ArrayList<EditImageInfo>();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setDither(true);

		mPaintCaseColor = new Paint();
		
		mPaintBackground = new Paint();
		mPaintBackground.setColor(Color.rgb(240, 243, 250));

		mPaintTransParent= new Paint();
		mPaintTransParent.setColor( Color.argb(0, 0, 0, 0));
	}

	/**
	 * Registering this view as the callback is what lets surfaceCreated start the render thread,
	 * and it assigns mHolder, the lock that all editing methods use.
	 */
	public void startSurface() {
		mHolder = getHolder();
		mHolder.setFormat(PixelFormat.TRANSPARENT);
		mHolder.addCallback(this);
		setFocusable(true);
	}
	
	/**
	 * Every export path divides view coordinates by this value; for example, a 1080-pixel-wide
	 * view with scale 1.5 exports 720 pixels wide.
	 */
	public void setImageSizeScale(float scale)
	{
		mImageSizeScale = scale;
		Log.d("tag","이미지 스케일 "+mImageSizeScale);
	}

	public static interface OnImageEditViewListener {
		public void onStickerSelected();

		public void onBackGroundSelected();
	}

	public void setOnImageEditViewListener(OnImageEditViewListener lis) {
		mListener = lis;
	}

	/**
	 * Reports only whether the background is selected, not whether a sticker is.
	 */
	public boolean isSelectImage() {
		return mbSelectBackGround;
	}

	public boolean isEditingImage() {
		// Color.TRANSPARENT means no case colour: a transparent colour would draw nothing.
		return (mBackGroundImage != null) || (mBackGroudColorRef != Color.TRANSPARENT) || (mStickers.size() > 0);
	}

	/**
	 * Recycles the overlay bitmaps and the background, clears the colour, and clears the ready
	 * flag, so doDraw shows only the backdrop until setReadyToPhoneImage(true). Stickers are left
	 * in place.
	 */
	public void resetAllImage() {
		synchronized (mHolder) {
			mLoadedPhoneImage = false;
			
			if(mBitmapStickerLine != null)
			{
				mBitmapStickerLine.recycle();
				mBitmapStickerLine = null;
			}
			
			if(mBitmapCameraModule != null)
			{
				mBitmapCameraModule.recycle();
				mBitmapCameraModule = null;
			}
			
			if(mBitmapPhoneOutLine != null)
			{
				mBitmapPhoneOutLine.recycle();
				mBitmapPhoneOutLine = null;
			}
			
			if(mBitmapInnerPhone != null)
			{
				mBitmapInnerPhone.recycle();
				mBitmapInnerPhone = null;
			}
			
			if(mBitmapEdgeLine != null)
			{
				mBitmapEdgeLine.recycle();
				mBitmapEdgeLine = null;
			}

			if (mBackGroundImage != null) {
				mBackGroundImage.recycle();
				mBackGroundImage = null;
			}
			mBackGroudColorRef = Color.TRANSPARENT;
			System.gc();
			System.gc();
		}
	}

	/**
	 * Resizes the background about its centre to bitmap size × mScaleBase × scale. It returns
	 * false and restores the old rect if the result would leave any view edge uncovered. It
	 * returns true when the scale is unchanged, when the change was applied, or when there is no
	 * background.
	 */
	public boolean setBackGroundScale(float scale) {
		synchronized (mHolder) {
			if (mBackGroundImage != null) {
				if (mBackGroundImage.mScaleFactor == scale)
					return true;

				float newWidth = mBackGroundImage.mBitmap.getWidth() * mBackGroundImage.mScaleBase;
				float newHeight = mBackGroundImage.mBitmap.getHeight() * mBackGroundImage.mScaleBase;

				float sizeW = mBackGroundImage.mRect.width();
				float sizeH = mBackGroundImage.mRect.height();

				newWidth *= scale;
				newHeight *= scale;

				// Half of the size change goes to each side, which keeps the centre fixed; for a
				// 1000-pixel bitmap with base 1.5 and scale 1.2, the new width is 1800, and a
				// current width of 1500 moves each side out by 150.
				float dw = (newWidth - sizeW) / 2;
				float dh = (newHeight - sizeH) / 2;

				mBackGroundImage.mRect.left -= dw;
				mBackGroundImage.mRect.right += dw;
				mBackGroundImage.mRect.top -= dh;
				mBackGroundImage.mRect.bottom += dh;

				// the scaled image must still cover the whole view, otherwise undo
				if (mBackGroundImage.mRect.left > 0 || mBackGroundImage.mRect.right < getWidth()
						|| mBackGroundImage.mRect.top > 0 || mBackGroundImage.mRect.bottom < getHeight()) {
					mBackGroundImage.mRect.left += dw;
					mBackGroundImage.mRect.right -= dw;
					mBackGroundImage.mRect.top += dh;
					mBackGroundImage.mRect.bottom -= dh;
					return false;
				} else
					checkBackGroundInRect();

				// Stored only on success, so the equality check above compares against the last
				// accepted scale.
				mBackGroundImage.mScaleFactor = scale;
			}
		}

		return true;
	}

	public void resetBackGroundAndStickers() {

		synchronized (mHolder) {
			if (mBackGroundImage != null) {
				mBackGroundImage.recycle();
				mBackGroundImage = null;
			}

			mBackGroudColorRef = Color.TRANSPARENT;

			// Iterates over a copy, because removeSticker removes from mStickers and changing the
			// live list inside a for-each loop would throw ConcurrentModificationException.
			for (EditImageInfo info : new ArrayList<EditImageInfo>(mStickers)) {
				removeSticker(info);
			}
		}
		System.gc();
		System.gc();
	}

	/**
	 * Returns the cover scale mScaleBase, not the user zoom kept in mScaleFactor.
	 */
	public float getBackGroundScale() {
		if (mBackGroundImage == null) {
			return DEFAULT_SCALE;
		}
		return mBackGroundImage.mScaleBase;
	}

	/**
	 * Refits the background after the surface size changes, which discards any panning. Example:
	 * with a 700×1400 view and a 2000×1000 bitmap, the base size is 1000×2000, and the larger
	 * scale (2) wins, giving 4000×2000. With dw 1650 and dh 300, the rect is (-1650, -300, 2350,
	 * 1700). Taking the larger scale makes the image cover both directions with at least 10/7 of
	 * the view.
	 */
	private void reSizeBackGroudPosition() {
		if (mBackGroundImage != null) {
			RectF rectBackGround = new RectF();

			float BASE_WIDTH = (getWidth() / 7f) * 10;
			float BASE_HEIGHT = (getHeight() / 7f) * 10;

			float scaleW = BASE_WIDTH / mBackGroundImage.mBitmap.getWidth();
			float scaleH = BASE_HEIGHT / mBackGroundImage.mBitmap.getHeight();
			Log.d("tag", "scale W" + scaleW);
			Log.d("tag", "scale H" + scaleH);
			float scale = scaleW > scaleH ? scaleW : scaleH;

			float bw = mBackGroundImage.mBitmap.getWidth() * scale;
			float bh = mBackGroundImage.mBitmap.getHeight() * scale;

			float dw = (bw - getWidth()) / 2;
			float dh = (bh - getHeight()) / 2;

			rectBackGround.left = -dw;
			rectBackGround.top = -dh;
			rectBackGround.right = getWidth() + dw;
			rectBackGround.bottom = getHeight() + dh;
			mBackGroundImage.mRect = rectBackGround;
			mBackGroundImage.mScaleBase = scale;
		}
	}

	/**
	 * Fits the new bitmap with the same cover math as reSizeBackGroudPosition, recycles any
	 * previous background, and marks the background as selected, which hides the phone outline in
	 * doDraw.
	 */
	public void setBackGroundBitmap(Bitmap bitmap) {
		synchronized (mHolder) {
			if (mBackGroundImage != null) {
				mBackGroundImage.recycle();
				mBackGroundImage = null;
			}

			mBackGroudColorRef = Color.TRANSPARENT;
			RectF rectBackGround = new RectF();
			float BASE_WIDTH = (getWidth() / 7f) * 10;
			float BASE_HEIGHT = (getHeight() / 7f) * 10;

			float scaleW = BASE_WIDTH /bitmap.getWidth() ;
			float scaleH = BASE_HEIGHT /bitmap.getHeight();
			float scale = scaleW > scaleH ? scaleW : scaleH;
			float bw = bitmap.getWidth() * scale;
			float bh = bitmap.getHeight() * scale;
			float dw = (bw - getWidth()) / 2;
			float dh = (bh - getHeight()) / 2;
		
			rectBackGround.left = -dw;
			rectBackGround.top = -dh;
			rectBackGround.right = getWidth() + dw;
			rectBackGround.bottom = getHeight() + dh;
			// With scale 1, the EditImageInfo constructor leaves the computed rect unchanged.
			mBackGroundImage = new EditImageInfo(bitmap, rectBackGround, 1, scale);
			mbSelectBackGround = true;
			System.gc();
		}
	}

	/**
	 * A colour replaces and recycles the background image; passing Color.TRANSPARENT turns the
	 * colour fill off.
	 */
	public void setBackGroudColor(int color) {

		synchronized (mHolder) {
			if (mBackGroundImage != null) {
				mBackGroundImage.recycle();
				mBackGroundImage = null;
			}

			mBackGroudColorRef = color;
			mPaintCaseColor.setColor(mBackGroudColorRef);
			System.gc();
		}
	}

	/**
	 * This setter and the four below take ownership: the previous bitmap is recycled, and the new
	 * one is recycled by the next call or by resetAllImage. Passing the bitmap already held
	 * recycles it and then stores it.
	 */
	public void setStickerLineBitmap(Bitmap bitmap) {
		synchronized (mHolder) {
			if(mBitmapStickerLine != null)
			{
				mBitmapStickerLine.recycle();
				mBitmapStickerLine = null;
			}
			mBitmapStickerLine = bitmap;
			System.gc();
		}
	}
	
	public void setmBitmapCameraModule(Bitmap mBitmapCameraModule) {
		synchronized (mHolder) {
			if(this.mBitmapCameraModule != null)
			{
				this.mBitmapCameraModule.recycle();
				this.mBitmapCameraModule = null;
			}
			this.mBitmapCameraModule = mBitmapCameraModule;
			System.gc();
		}
	}

	public void setmBitmapPhoneOutLine(Bitmap mBitmapPhoneOutLine) {
		synchronized (mHolder) {
			if(this.mBitmapPhoneOutLine != null)
			{
				this.mBitmapPhoneOutLine.recycle();
				this.mBitmapPhoneOutLine = null;
			}
			this.mBitmapPhoneOutLine = mBitmapPhoneOutLine;
			System.gc();
		}
	}

	public void setmBitmapInnerPhone(Bitmap mBitmapInnerPhone) {
		synchronized (mHolder) {
			if(this.mBitmapInnerPhone != null)
			{
				this.mBitmapInnerPhone.recycle();				
				this.mBitmapInnerPhone = null;
			}
			this.mBitmapInnerPhone = mBitmapInnerPhone;
			System.gc();
		}
	}
	
	public void setmBitmapEdgeLine(Bitmap mBitmapEdgeLine) {
		synchronized (mHolder) {
			if(this.mBitmapEdgeLine != null)
			{
				this.mBitmapEdgeLine.recycle();
				this.mBitmapEdgeLine = null;
			}
			this.mBitmapEdgeLine = mBitmapEdgeLine;
		}
	}
	/**
	 * The limit is checked before the lock is taken. The sticker is placed in the centre, half the
	 * view wide, keeping its aspect ratio. Example: for a 1000×1600 view and a 200×100 bitmap, the
	 * size is 500×250 at (250, 675). Because it is appended and selected, it draws on top with its
	 * frame.
	 */
	public boolean addStickerImage(Bitmap bitmap) {
		if (mStickers.size() >= MAX_STICKER_COUNT)
			return false;

		synchronized (mHolder) {
			RectF rect = new RectF();
			Log.d("tag", "스티커 " + bitmap.getWidth() + "  " + bitmap.getHeight());
			// getWidth() / 2 is integer division, so an odd width loses half a pixel.
			float sizeW = getWidth() / 2, sizeH;

			sizeH = (bitmap.getHeight() * sizeW) / bitmap.getWidth();
			float tx = (getWidth() - sizeW) / 2;
			float ty = (getHeight() - sizeH) / 2;

			rect.left = tx;
			rect.right = rect.left + sizeW;
			rect.top = ty;
			rect.bottom = rect.top + sizeH;
			EditImageInfo info = new EditImageInfo(bitmap, rect, 1, 1);
			mStickers.add(info);
			mbSelectSticker = true;
			mSelectedImage = info;
		}
		return true;

	}

	/**
	 * Controls whether doDraw shows the edge-line overlay.
	 */
	public void setPossibleEditBackGround(boolean bPossible) {
		mPossibleEditBackGround = bPossible;
	}
	
	public void setReadyToPhoneImage(boolean preparedPhoneImage) {
		mLoadedPhoneImage = preparedPhoneImage;
	}

	/**
	 * Stretches the whole bitmap over the whole view, without keeping its aspect ratio.
	 */
	private void drawBitmap(Canvas canvas, Bitmap bitmap) {
		canvas.save();
		Rect rectsrc = new Rect();
		rectsrc.left = 0;
		rectsrc.top = 0;
		rectsrc.right = bitmap.getWidth();
		rectsrc.bottom = bitmap.getHeight();

		RectF rectDst = new RectF();		
		rectDst.left = 0;
		rectDst.top = 0;
		rectDst.right = getWidth();
		rectDst.bottom = getHeight();
				
		canvas.drawBitmap(bitmap, rectsrc, rectDst, mPaint);
		canvas.restore();
	}
	
	/**
	 * Fills the view size divided by scale, which matches the export canvas size that saveImages
	 * creates.
	 */
	private void drawBitmap(Canvas canvas, Bitmap bitmap, float scale) {
		canvas.save();
		Rect rectsrc = new Rect();
		rectsrc.left = 0;
		rectsrc.top = 0;
		rectsrc.right = bitmap.getWidth();
		rectsrc.bottom = bitmap.getHeight();

		RectF rectDst = new RectF();		
		rectDst.left = 0;
		rectDst.top = 0;
		rectDst.right = getWidth()/scale;
		rectDst.bottom = getHeight()/scale;
				
		canvas.drawBitmap(bitmap, rectsrc, rectDst, mPaint);
		canvas.restore();
	}


	
	/**
	 * Export render without overlays: background, colour and stickers, all with coordinates
	 * divided by mImageSizeScale.
	 */
	private void doPhoneCase(Canvas canvas) {
		synchronized (mHolder) {
			canvas.drawPaint(mPaintTransParent);
			
			if (mBackGroundImage != null) {
				drawImage(canvas, mBackGroundImage, mImageSizeScale);
			}
			
			// Because setters make the colour and the background exclusive, at most one of these
			// two fills actually shows.
			if (mBackGroudColorRef != Color.TRANSPARENT) {
				canvas.drawPaint(mPaintCaseColor);
			}
			
			for (EditImageInfo info : mStickers) {
				canvas.save();
				// The pivot is divided too, so each sticker turns about the centre of its scaled
				// rect, the same way it does on screen.
				canvas.rotate(info.mDegrees, info.mRect.centerX()/mImageSizeScale , info.mRect.centerY()/mImageSizeScale );
				canvas.drawBitmap(info.mBitmap, null, getScaleRectF(info.mRect, mImageSizeScale) , mPaint);
				canvas.restore();
			}
		}
	}

	
	/**
	 * Same layers as doPhoneCase, plus the phone outline and camera module on top, for the small
	 * preview file.
	 */
	private void doPreview(Canvas canvas) {
		
		synchronized (mHolder) {
			canvas.drawPaint(mPaintTransParent);
			if (mBackGroundImage != null) {
				drawImage(canvas, mBackGroundImage, mImageSizeScale);
			}

			if (mBackGroudColorRef != Color.TRANSPARENT) {
				canvas.drawPaint(mPaintCaseColor);
			}
			for (EditImageInfo info : mStickers) {
				canvas.save();
				canvas.rotate(info.mDegrees, info.mRect.centerX()/mImageSizeScale , info.mRect.centerY()/mImageSizeScale );
				canvas.drawBitmap(info.mBitmap, null, getScaleRectF(info.mRect, mImageSizeScale) , mPaint);
				canvas.restore();
			}
			
			if(mBitmapPhoneOutLine != null)				
			drawBitmap(canvas, mBitmapPhoneOutLine, mImageSizeScale);
			
			if(mBitmapCameraModule != null)
			drawBitmap(canvas, mBitmapCameraModule, mImageSizeScale);
		}
	}
	
	/**
	 * On-screen frame, painted in this order: backdrop, inner phone, background, colour, edge line
	 * when editable, stickers, outline only when nothing is selected, camera module, and the frame
	 * around the selected sticker.
	 */
	private void doDraw(Canvas canvas) {
		synchronized (mHolder) {
			canvas.drawPaint(mPaintBackground);
			
			
			if(!mLoadedPhoneImage)
				return;
			
			if(mBitmapInnerPhone != null)
			drawBitmap(canvas, mBitmapInnerPhone);
			
			
			
			if (mBackGroundImage != null) {
				drawImage(canvas, mBackGroundImage);
			}

			if (mBackGroudColorRef != Color.TRANSPARENT) {
				canvas.drawPaint(mPaintCaseColor);
			}

			if (mPossibleEditBackGround) {
				if(mBitmapEdgeLine != null)
				drawBitmap(canvas, mBitmapEdgeLine);
			}

			for (EditImageInfo info : mStickers) {
				canvas.save();
				canvas.rotate(info.mDegrees, info.mRect.centerX(), info.mRect.centerY());
				canvas.drawBitmap(info.mBitmap, null, info.mRect, mPaint);
				canvas.restore();
			}
			
			if( mSelectedImage == null && mbSelectBackGround == false )
			{
				if(mBitmapPhoneOutLine != null)				
				drawBitmap(canvas, mBitmapPhoneOutLine);
			}
			
			if(mBitmapCameraModule != null)
			drawBitmap(canvas, mBitmapCameraModule);
			
			if (mSelectedImage != null) {

				canvas.save();

				// The frame uses the unrotated rect with no canvas rotation, so it stays
				// axis-aligned while the sticker turns.
				mStickerFrame.setBounds((int) mSelectedImage.mRect.left, (int) mSelectedImage.mRect.top,
						(int) mSelectedImage.mRect.right, (int) mSelectedImage.mRect.bottom);
				mStickerFrame.draw(canvas);
				canvas.restore();
			}
		}
	}

	/**
	 * Compares the raw getAction() value, so secondary-pointer actions and ACTION_UP fall through.
	 * It always returns true, so the view keeps receiving the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastTouchX = x;
			mLastTouchY = y;

			// Corner hits on the selected sticker take priority over picking another sticker:
			// top-left deletes, top-right flips, bottom-left starts a rotation and bottom-right
			// starts a resize. Any corner hit ends handling of the event here.
			if (mSelectedImage != null) {
				mLastAdjTouchX = getAdjTouchPositionX(mSelectedImage, x, y);
				mLastAdjTouchY = getAdjTouchPositionX(mSelectedImage, x, y);

				int clickPosition = checkStickerFrameClickPosition(mSelectedImage, x, y);

				mLastTouchStickerFrame = clickPosition;
				if (clickPosition == STICKER_FRAME_CLICK_POSITION_LEFT_TOP) {
					removeSticker(mSelectedImage);

					mLastTouchStickerFrame = STICKER_FRAME_CLICK_POSITION_UNKNOWN;

				} else if (clickPosition == STICKER_FRAME_CLICK_POSITION_RIGHT_TOP) {
					flipSticker(mSelectedImage);
					mLastTouchStickerFrame = STICKER_FRAME_CLICK_POSITION_RIGHT_TOP;
				} else if (clickPosition == STICKER_FRAME_CLICK_POSITION_LEFT_BOTTOM) {
					// For a square sticker at 0 degrees, the bottom-left touch later gives atan2 ≈
					// -135, so b = -135 - 225 = -360 and mDegrees becomes 360, which looks the
					// same as 0.
					mSavedDegree = 225 + mSelectedImage.mDegrees;
				}

				if (clickPosition != STICKER_FRAME_CLICK_POSITION_UNKNOWN)
					return true;

			}
			// Searches from the top sticker down and skips transparent pixels, so a touch through
			// a clear area reaches the sticker beneath. The hit sticker is swapped, not moved, to
			// the end, so the old top sticker takes its slot.
			int n = mStickers.size();
			mbSelectSticker = mbSelectBackGround = false;

			for (int i = n - 1; i >= 0; i--) {
				EditImageInfo info = mStickers.get(i);
				float ax = getAdjTouchPositionX(info, x, y), ay = getAdjTouchPositionY(info, x, y);

				if (info.mRect.contains(ax, ay) && !isTransparentTouchPoint(info, ax, ay)) {
					mSelectedImage = info;
					mbSelectSticker = true;
					if (i != n - 1)
						Collections.swap(mStickers, i, n - 1);
					break;
				}
			}

			// With no opaque hit, a bounding-box hit is accepted only when there is no background;
			// otherwise the touch selects the background and notifies the listener.
			if (!mbSelectSticker) {
				if (mBackGroundImage == null) {
					for (int i = n - 1; i >= 0; i--) {
						EditImageInfo info = mStickers.get(i);
						float ax = getAdjTouchPositionX(info, x, y), ay = getAdjTouchPositionY(info, x, y);

						if (info.mRect.contains(ax, ay)) {
							mSelectedImage = info;
							mbSelectSticker = true;
							if (i != n - 1)
								Collections.swap(mStickers, i, n - 1);
							break;
						}
					}
				} else {
					mbSelectBackGround = true;
					if (mListener != null)
						mListener.onBackGroundSelected();
				}
			} else {
				mbSelectBackGround = false;
				if (mListener != null)
					mListener.onStickerSelected();
			}

			// Cleared under the holder lock that the render thread draws with.
			if (!mbSelectSticker) {
				synchronized (mHolder) {
					mSelectedImage = null;
				}
			}

			return true;

		// After a corner hit, the move rotates or resizes; otherwise it drags the selected sticker
		// by the raw delta. A gesture that began with a flip on the top-right corner neither moves
		// nor scales.
		case MotionEvent.ACTION_MOVE:
			if (mSelectedImage != null) {
				float adjTouchX = getAdjTouchPositionX(mSelectedImage, x, y), adjTouchY = getAdjTouchPositionY(
						mSelectedImage, x, y);

				final float dx = x - mLastTouchX;
				final float dy = y - mLastTouchY;

				if (mLastTouchStickerFrame != STICKER_FRAME_CLICK_POSITION_UNKNOWN) {
					if (mLastTouchStickerFrame == STICKER_FRAME_CLICK_POSITION_LEFT_BOTTOM) {
						float dx2 = adjTouchX - mSelectedImage.mRect.centerX(), dy2 = adjTouchY
								- mSelectedImage.mRect.centerY();

						// Negating dy2 turns screen y into the usual math orientation; the result
						// is then negated back because canvas.rotate turns clockwise on screen.
						double ag = Math.atan2(-dy2, dx2) * (180 / Math.PI);
						float b = (float) (ag - mSavedDegree);

						mSelectedImage.mDegrees = b * ((float) -1);

					}

					if (mLastTouchStickerFrame == STICKER_FRAME_CLICK_POSITION_RIGHT_BOTTOM) {
						scaleSticker(mSelectedImage, mLastTouchStickerFrame, dx, dy);
					}

					mLastAdjTouchX = adjTouchX;
					mLastAdjTouchY = adjTouchY;
					mLastTouchX = x;
					mLastTouchY = y;

				} else {
					mSelectedImage.mRect.left += dx;
					mSelectedImage.mRect.top += dy;
					mSelectedImage.mRect.right += dx;
					mSelectedImage.mRect.bottom += dy;

					mLastTouchX = x;
					mLastTouchY = y;
				}
			} else {
				// The background pans only while it is selected, and it is clamped after every
				// step so no view edge is ever uncovered.
				if (mbSelectBackGround) {
					if (mBackGroundImage != null) {
						final float dx = x - mLastTouchX;
						final float dy = y - mLastTouchY;

						mBackGroundImage.mRect.left += dx;
						mBackGroundImage.mRect.right += dx;
						mBackGroundImage.mRect.top += dy;
						mBackGroundImage.mRect.bottom += dy;
						checkBackGroundInRect();
						mLastTouchX = x;
						mLastTouchY = y;
					}
				}
			}
			break;

		}
		return true;
	}

	/**
	 * Shifts the background rect without resizing it, so each edge lies at or beyond the matching
	 * view edge. Example: in a 1000-wide view, a rect from 30 to 1430 moves to 0 to 1400.
	 * mBackGroundImage must be non-null.
	 */
	private void checkBackGroundInRect() {

		synchronized (mHolder) {
			if (mBackGroundImage.mRect.left > 0) {
				float dx = mBackGroundImage.mRect.left;
				mBackGroundImage.mRect.left = 0;
				mBackGroundImage.mRect.right -= dx;
			}
			if (mBackGroundImage.mRect.right < getWidth()) {
				float dx = getWidth() - mBackGroundImage.mRect.right;
				mBackGroundImage.mRect.right = getWidth();

				mBackGroundImage.mRect.left += dx;
			}
			if (mBackGroundImage.mRect.top > 0) {
				float dy = mBackGroundImage.mRect.top;
				mBackGroundImage.mRect.top = 0;
				mBackGroundImage.mRect.bottom -= dy;
			}
			if (mBackGroundImage.mRect.bottom < getHeight()) {
				float dy = getHeight() - mBackGroundImage.mRect.bottom;

				mBackGroundImage.mRect.bottom = getHeight();
				mBackGroundImage.mRect.top += dy;
			}
		}
	}

	/**
	 * Recycles the sticker's bitmap and clears the selection, even when a different sticker was
	 * selected; the bitmap must not be used after this call.
	 */
	public void removeSticker(EditImageInfo info) {

		synchronized (mHolder) {
			mStickers.remove(info);
			if (info.mBitmap != null) {
				info.mBitmap.recycle();
				info.mBitmap = null;
			}
			mSelectedImage = null;

		}
		System.gc();
	}

	/**
	 * Replaces the sticker's bitmap with a mirrored copy; its rect and angle stay the same.
	 */
	private void flipSticker(EditImageInfo info) {
		info.flipHorizontal();
	}

	/**
	 * Turns a drag into a width change dw that depends on the diagonal direction; onTouchEvent
	 * passes only RIGHT_BOTTOM. For that corner, a drag down-right grows by max(|dx|,|dy|), a drag
	 * up-left shrinks, and mixed-sign drags are ignored. Example: bitmap 200 wide, rect 500 wide,
	 * dx 10, dy 4 → scale 510/200 = 2.55.
	 */
	private void scaleSticker(EditImageInfo info, int flag, float dx, float dy) {
		float dw = 0f;
		if (flag == STICKER_FRAME_CLICK_POSITION_LEFT_TOP) {
			if ((dx > 0 && dy < 0) || (dx < 0 && dy > 0))
				dw = 0f;
			else if (dx > 0 && dy > 0)
				dw = -Math.max(Math.abs(dx), Math.abs(dy));
			else
				dw = Math.max(Math.abs(dx), Math.abs(dy));
		} else if (flag == STICKER_FRAME_CLICK_POSITION_LEFT_BOTTOM) {
			if ((dx > 0 && dy > 0) || (dx < 0 && dy < 0))
				dw = 0f;
			else if (dx > 0 && dy < 0)
				dw = -Math.max(Math.abs(dx), Math.abs(dy));
			else
				dw = Math.max(Math.abs(dx), Math.abs(dy));
		} else if (flag == STICKER_FRAME_CLICK_POSITION_RIGHT_BOTTOM) {
			if ((dx > 0 && dy < 0) || (dx < 0 && dy > 0))
				dw = 0f;
			else if (dx < 0 && dy < 0)
				dw = -Math.max(Math.abs(dx), Math.abs(dy));
			else
				dw = Math.max(Math.abs(dx), Math.abs(dy));
		} else
			dw = Math.max(Math.abs(dx), Math.abs(dy));

		// Clamps the scale to between half and 4.5 times the bitmap's own size.
		float scale = Math.max(0.5f, Math.min(4.5f, (info.mRect.width() + dw) / info.mBitmap.getWidth()));
		info.setScale(scale, flag);
	}

	/**
	 * Not synchronized; with nothing selected, doDraw shows the phone outline again.
	 */
	public void setNoSelectImages() {
		mbSelectSticker = mbSelectBackGround = false;
		mSelectedImage = null;
		mLastTouchStickerFrame = STICKER_FRAME_CLICK_POSITION_UNKNOWN;
	}

	/**
	 * Stops any earlier thread first, so at most one render thread runs; this uses the view's own
	 * lock, not the holder lock.
	 */
	private void startThread() {
		stopThread();

		synchronized (this) {
			mThread = new SurfaceThread();
			mThread.setRunning(true);
			mThread.start();
		}
	}

	/**
	 * Blocks until the thread finishes its current sleep and frame, retrying join after
	 * interruptions. A second call joins a finished thread and returns at once.
	 */
	private void stopThread() {
		synchronized (this) {
			if (mThread != null) {
				boolean retry = true;
				mThread.setRunning(false);
				while (retry) {
					try {
						mThread.join();
						retry = false;
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	private void drawImage(Canvas canvas, EditImageInfo info) {
		canvas.save();
		canvas.drawBitmap(info.mBitmap, null, info.mRect, mPaint);
		canvas.restore();

	}

	private void drawImage(Canvas canvas, EditImageInfo info, float scale) {

		canvas.save();
		canvas.drawBitmap(info.mBitmap, null, getScaleRectF(info.mRect, scale) , mPaint);
		canvas.restore();
	}

	/**
	 * Returns a new rect with every edge divided by scale; for example, (300, 600, 800, 1100) with
	 * scale 2 becomes (150, 300, 400, 550).
	 */
	private RectF getScaleRectF(RectF rect, float scale) {
		
		RectF rect2 =  new RectF();		
		rect2.left = rect.left / scale;
		rect2.top = rect.top / scale;
		rect2.right = rect.right / scale;
		rect2.bottom = rect.bottom / scale;
		
		Log.d("tag","scale사이즈 "+rect2.width()+"  "+rect2.height());
		Log.d("tag","기본 사이즈 "+rect.width()+"   "+rect.height());
		
		return rect2;
	}

	/**
	 * A corner counts when the touch lies strictly within the gap of both its vertical and
	 * horizontal edge of the unrotated rect. The corners are tested in the order top-left,
	 * bottom-left, top-right, bottom-right, so on a sticker smaller than the gap the earlier
	 * corner wins.
	 */
	private int checkStickerFrameClickPosition(EditImageInfo info, float x, float y) {

		boolean lt = info.mRect.left < x + STICKER_FRAME_CLICK_GAP && info.mRect.left > x - STICKER_FRAME_CLICK_GAP;
		boolean rt = info.mRect.top < y + STICKER_FRAME_CLICK_GAP && info.mRect.top > y - STICKER_FRAME_CLICK_GAP;

		boolean lb = info.mRect.right < x + STICKER_FRAME_CLICK_GAP && info.mRect.right > x - STICKER_FRAME_CLICK_GAP;
		boolean lr = info.mRect.bottom < y + STICKER_FRAME_CLICK_GAP && info.mRect.bottom > y - STICKER_FRAME_CLICK_GAP;

		if (lt && rt)
			return STICKER_FRAME_CLICK_POSITION_LEFT_TOP;
		else if (lt && lr)
			return STICKER_FRAME_CLICK_POSITION_LEFT_BOTTOM;
		else if (lb && rt)
			return STICKER_FRAME_CLICK_POSITION_RIGHT_TOP;
		else if (lb && lr)
			return STICKER_FRAME_CLICK_POSITION_RIGHT_BOTTOM;
		else
			return STICKER_FRAME_CLICK_POSITION_UNKNOWN;
	}

	/**
	 * Maps the touch to a bitmap pixel by taking it relative to the centre, undoing mScaleFactor
	 * and rotating by mDegrees. It then offsets by half the unscaled size and clamps the result
	 * into the bitmap. It returns true only for a pixel value of 0, so a pixel with zero alpha but
	 * some colour counts as opaque.
	 */
	private boolean isTransparentTouchPoint(EditImageInfo info, float px, float py) {

		float dx = px - info.mRect.centerX();
		float dy = py - info.mRect.centerY();

		// Example with no rotation and factor 1: a 200×100 rect centred at (500, 400) and a touch
		// at (550, 420) give rx 50 and ry 20, which is pixel (150, 70).
		double ag = -(dy / info.mScaleFactor);
		float dx2 = dx / info.mScaleFactor;

		// rotate the touch point back into the unrotated bitmap's coordinates
		double wr = info.mDegrees + (Math.atan2(ag, dx2) * (180 / Math.PI));
		double rad = wr * (Math.PI / 180);
		double d = Math.hypot(dx2, ag);

		double rx = Math.cos(rad) * d;
		double ry = (Math.sin(rad) * d) * -1;

		double tx = rx + (info.mRect.width() / info.mScaleFactor / 2);
		double ty = ry + (info.mRect.height() / info.mScaleFactor / 2);

		if (tx < 0)
			tx = 0;
		if (ty < 0)
			ty = 0;

		if (tx > info.mBitmap.getWidth())
			tx = info.mBitmap.getWidth() - 1;
		if (ty > info.mBitmap.getHeight())
			ty = info.mBitmap.getHeight() - 1;

		int pixel = info.mBitmap.getPixel((int) tx, (int) ty);
		return pixel == 0;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startThread();
	}

	/**
	 * Left empty because the render thread detects size changes itself on each frame.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopThread();
	}

	/**
	 * Each loop sleeps 50 ms, locks the canvas, draws under the holder lock and posts the frame,
	 * so it draws at most about 20 frames a second. Exceptions are swallowed, and a locked canvas
	 * is always posted in the finally block.
	 */
	public class SurfaceThread extends Thread {
		public boolean mIsRunning = false;
		private boolean misLocked = false;

		public void setRunning(boolean b) {
			mIsRunning = b;
		}

		@Override
		public void run() {
			while (mIsRunning) {
				Canvas c = null;

				try {
					Thread.sleep(50);
					c = mHolder.lockCanvas();
					if (c != null) {
						synchronized (mHolder) {
							// The first frame only records the size; a later change refits the
							// background.
							if (mPreviewWidth == 0) {
								mPreviewWidth = c.getWidth();
								mPreviewHeight = c.getHeight();
							}

							if (mPreviewWidth != c.getWidth() || mPreviewHeight != c.getHeight()) {
								mPreviewWidth = c.getWidth();
								mPreviewHeight = c.getHeight();
								reSizeBackGroudPosition();
							}
							misLocked = true;
							doDraw(c);
						}
					}
				} catch (Exception ex) {
					misLocked = false;
				} finally {
					if (c != null)
						if (mHolder != null) {
							mHolder.unlockCanvasAndPost(c);
							misLocked = false;
						}
				}

			}
		}
	}

	/**
	 * Returns the raw coordinate, so every hit test works directly in view coordinates.
	 */
	private float getAdjTouchPositionX(EditImageInfo info, float x, float y) {
		return x;
	}

	private float getAdjTouchPositionY(EditImageInfo info, float x, float y) {
		return y;
	}

	public static final int MAX_STICKER_COUNT = 5;

	/**
	 * One placed image: mRect is in view coordinates. mScaleFactor is the sticker's size relative
	 * to its bitmap, or the user zoom for a background. mScaleBase is the cover scale for a
	 * background.
	 */
	public static class EditImageInfo {
		public Bitmap mBitmap; // 이미지
		public RectF mRect; // 이미지 기준위치(실제 해상도 기준)
		public float mDegrees; // 이미지 회전각
		public float mScaleFactor;
		public float mScaleBase;

		public EditImageInfo() {

		}

		public void recycle() {
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
		}

		/**
		 * Multiplies right and bottom rather than the width and height, so only scale 1, which
		 * both callers in this class pass, keeps the rect as given.
		 */
		public EditImageInfo(Bitmap bitmap, RectF rect, float scale, float mScaleBase) {
			mBitmap = bitmap;
			mRect = rect;
			mScaleFactor = scale;
			mRect.right *= mScaleFactor;
			mRect.bottom *= mScaleFactor;

			mDegrees = 0;
			this.mScaleBase = mScaleBase;
		}

		public void flipHorizontal() {
			if (mBitmap != null) {
				Matrix mtx = new Matrix();
				mtx.preScale(-1, 1);
				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mtx, true);
			}
		}

		/**
		 * Keeps the top-left corner fixed and sizes the rect to the bitmap times the scale.
		 */
		public void setScale(float scale) {
			mScaleFactor = scale;
			mRect.right = mRect.left + (mBitmap.getWidth() * mScaleFactor);
			mRect.bottom = mRect.top + (mBitmap.getHeight() * mScaleFactor);
		}

		/**
		 * For LEFT_BOTTOM, the right and top edges stay fixed; for RIGHT_BOTTOM, the left and top
		 * edges stay fixed. Any other flag only stores the factor.
		 */
		public void setScale(float scale, int flag) {
			mScaleFactor = scale;

			if (flag == STICKER_FRAME_CLICK_POSITION_LEFT_BOTTOM) {
				mRect.left = mRect.right - mBitmap.getWidth() * mScaleFactor;
				mRect.bottom = mRect.top + mBitmap.getHeight() * mScaleFactor;
			} else if (flag == STICKER_FRAME_CLICK_POSITION_RIGHT_BOTTOM) {
				mRect.right = mRect.left + mBitmap.getWidth() * mScaleFactor;
				mRect.bottom = mRect.top + mBitmap.getHeight() * mScaleFactor;
			}
		}
	}

	/**
	 * Creates or truncates the file and writes a PNG; the quality argument has no effect for this
	 * lossless format. When scale is not 1, it writes and then recycles a resized copy, such as
	 * 360×640 from 720×1280 at 0.5; the input bitmap is never recycled. A null bitmap returns true
	 * and leaves the file empty.
	 */
	public boolean saveImage(Bitmap bitmap, String path, float scale) {
		File ownFile = new File(path);
		FileOutputStream fos = null;
		try {
			ownFile.createNewFile();
			fos = new FileOutputStream(ownFile);

			if (scale != 1.0f) {

				if (bitmap != null) {
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
							(int) (bitmap.getHeight() * scale), true);

					if (scaledBitmap != null) {
						if (!scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos))
							return false;
						scaledBitmap.recycle();
					}
				}
			} else {
				if (bitmap == null || bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
					return true;
				} else {
					return false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * width and height are only logged. The large file uses Math.round and the small one uses
	 * truncation, so 1081/1.5 gives 721 and 720 pixels, and the small one is halved to 360 when
	 * saved.
	 */
	public void saveImages(String pathLarge, String pathSmall, int width, int height) {

		Bitmap bmp = Bitmap.createBitmap(Math.round(getWidth()/mImageSizeScale) , Math.round(getHeight()/mImageSizeScale), Bitmap.Config.ARGB_8888);
		Log.d("tag","사이즈는?? "+(int)(getWidth()/mImageSizeScale)+"  "+(int)(getHeight()/mImageSizeScale));
		Log.d("tag","저장전 사이즈 "+getWidth()+"  "+getHeight());
		Log.d("tag","모듈 사이즈 "+width+"  "+height);
		Log.d("tag", "반올림 bmp 사이즈 " + bmp.getWidth() + "  " + bmp.getHeight());
		Canvas canvas = new Canvas(bmp);

		doPhoneCase(canvas);

		saveImage(bmp, pathLarge, 1f);
		bmp.recycle();

		Bitmap bmpSmall = Bitmap.createBitmap((int)(getWidth()/mImageSizeScale), (int)(getHeight()/mImageSizeScale), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bmpSmall);

		doPreview(canvas);

		saveImage(bmpSmall, pathSmall, 0.5f);
		bmpSmall.recycle();
	}
}
