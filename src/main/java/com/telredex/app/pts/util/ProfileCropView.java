/*
 * Shows an image with a movable, resizable crop frame and cuts the chosen area out of the bitmap.
 * getImageRect finds where the fitted image sits in the view, widened by a LINE_ROUND_GAB band on
 * each side, and mDrawRect, the crop frame, uses that same coordinate space. onLayout or
 * setEditMode seeds the frame through initDrawRect. onDraw dims the image outside the frame and
 * draws the nine-patch border. onTouchEvent turns drags into moves or corner resizes, which
 * checkDrawRect clamps and resivseSize fits back to the mode's aspect ratio. getCropImage then
 * maps the frame to bitmap pixels through getIntrinsicCropRect.
 */
package com.telredex.app.pts.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.telredex.app.pts.a.R;

public class ProfileCropView extends ImageView {

	/**
	 * Crop shapes chosen through setEditMode: free, device-screen aspect, square, 4:3 and 6:5;
	 * initDrawRect, calcDrawRect and resivseSize each branch on this value.
	 */
	public static final int MODE_FREE = 1;
	public static final int MODE_WIDE = 2;
	public static final int MODE_PROFILE = 3;
	public static final int MODE_4to3 = 4;
	public static final int MODE_PROFILE_BG = 5;

	/**
	 * Zone codes returned by getTouchedLine: -1 is outside the frame, 0 is inside (a drag moves
	 * the frame), and 1 to 4 are corners (a drag resizes). A touch near an edge but not near a
	 * corner counts as 0.
	 */
	private static final int LINE_TOUCH_INNER = 0;
	private static final int LINE_TOUCH_OUTTER = -1;
	private static final int LINE_TOUCH_LEFT_TOP = 1;
	private static final int LINE_TOUCH_RIGHT_TOP = 2;
	private static final int LINE_TOUCH_LEFT_BOTTOM = 3;
	private static final int LINE_TOUCH_RIGHT_BOTTOM = 4;
	/**
	 * Reference density for LINE_ROUND_GAB, so the gap stays 25 px at density 3 and scales in
	 * proportion on other screens.
	 */
	private static final float XXHDPI_DENSITY = 3.0f; // 1080해상도 기준
	private static final float LINE_TOUCH_RANGE_BASE = 18.0f;
	private static final int INVALID_POINTER_ID = -1;
	// 영역 선택시 터치 가능 범위(픽셀단위)
	private static float LINE_TOUCH_RANGE;

	/**
	 * Zone picked on ACTION_DOWN and kept for the whole gesture, so a drag that leaves the corner
	 * area still resizes.
	 */
	private int mLastTouchLine = LINE_TOUCH_OUTTER;

	private int mActivePointerId;

	private Paint mRectPaint;
	/**
	 * Only profile mode writes this copy of the centered square seeded by initDrawRect.
	 */
	private RectF mInitRect = new RectF(); // 초기 위치
	/**
	 * Crop frame in view coordinates, including the gap band on every side, the same as
	 * getImageRect; the visible window is this rectangle inset by LINE_ROUND_GAB.
	 */
	private RectF mDrawRect = new RectF(); // 이동된 결과 위치
	private boolean mbLoaded = false;
	public float LINE_ROUND_GAB = 25.0f;
	public int mEditMode = MODE_PROFILE;
	public boolean mWallPaperMode = false;
	private float mLastTouchX;
	private float mLastTouchY;
	/**
	 * Device screen size in pixels; MODE_WIDE uses only its width:height ratio.
	 */
	private float mWallPaperModeWidth;
	private float mWallPaperModeHeight;
	private float mDeviceWidth;
	private float mDeviceHeight;

	// 영역의 최소 크기.
	private static float MINIMUM_RECT_WIDTH = 50.0f;
	/**
	 * Both minimums are replaced in the constructor by 50 dp, for example 150 px at density 3.
	 */
	private static float MINIMUM_RECT_HEIGHT = 50.0f;

	private NinePatchDrawable mFrame;

	@SuppressWarnings("deprecation")
	public ProfileCropView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Translucent black (alpha 0xC0), used to dim the image outside the crop frame.
		mRectPaint.setColor(0xc0000000);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// get device resolution
		mDeviceWidth = dm.widthPixels;
		mDeviceHeight = dm.heightPixels;

		mWallPaperModeWidth = mDeviceWidth;
		mWallPaperModeHeight = mDeviceHeight;

		Log.d("tag", "wwwwww~~~ " + " " + mWallPaperModeWidth + "   "
				+ " " + mWallPaperModeHeight);

		// Half-width of the square test area that getTouchedLine builds around a touch point.
		LINE_TOUCH_RANGE = dm.density * LINE_TOUCH_RANGE_BASE;

		MINIMUM_RECT_WIDTH = dm.density * 50.0f;
		MINIMUM_RECT_HEIGHT = dm.density * 50.0f;

		mFrame = (NinePatchDrawable) context.getResources().getDrawable(
				R.drawable.crop);

		// Truncated to whole pixels: 25 at density 3, and 25*2/3 = 16.67 becomes 16 at density 2.
		LINE_ROUND_GAB = (int) (LINE_ROUND_GAB * dm.density / XXHDPI_DENSITY);

		// The padding equals the gap, so the content area matches getImageRect, which subtracts
		// the gap twice from each view dimension.
		this.setPadding((int) LINE_ROUND_GAB, (int) LINE_ROUND_GAB,
				(int) LINE_ROUND_GAB, (int) LINE_ROUND_GAB);
	}

	public ProfileCropView(Context context) {
		this(context, null);
	}

	public ProfileCropView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	// 배경화면 편집 모드 셋팅
	public void setWallpaperMode(boolean mode) {
		mWallPaperMode = mode;

		invalidate();
	}

	// 배경화면 편집 모드 인지 하는 함수.
	public boolean getWallPaperEditMode() {
		// Returns the inverse of mWallPaperMode: true means the frame is editable. onTouchEvent
		// relies on this inversion.
		return !mWallPaperMode;
	}

	public int getEditMode() {
		return mEditMode;
	}

	// 편집 모드 셋팅
	public void setEditMode(int mode) {
		// The frame is rebuilt only once the view has a drawable and a laid-out width. Before
		// that, the first onLayout seeds it with the mode stored here.
		mEditMode = mode;
		RectF tmpRect = getImageRect();

		if (tmpRect == null) {
			return;
		}

		if (tmpRect.width() != 0) {
			initDrawRect();
		}
	}

	// 비트맵의 width를 반환하는 함수.
	public int getImageWidth() {

		Drawable drawable = getDrawable();

		if (drawable == null) {
			return 0;
		}

		return drawable.getIntrinsicWidth(); // 이미지의 width를 반환함.
	}

	// 비트맵의 height를 반환하는 함수.
	public int getImageHeight() {
		Drawable drawable = getDrawable();

		if (drawable == null) {
			return 0;
		}

		return drawable.getIntrinsicHeight(); // 이미지의 height를 반환함.
	}

	// 뷰 안에서 이미지가 표시되는 영역을 제공하는 함수.
	public RectF getImageRect() {

		RectF result = null;
		Drawable image = getDrawable();

		// 이미지가 없는 경우 null을 반환함.
		if (image == null) {
			return result;
		}

		// Bitmap Size로 Display Size에 대한 이미지의 위치 정보를 확보.
		float bitmapWidth = image.getIntrinsicWidth();
		float bitmapHeight = image.getIntrinsicHeight();
		float viewWidth = this.getWidth() - LINE_ROUND_GAB * 2;
		float viewHeight = this.getHeight() - LINE_ROUND_GAB * 2;
		result = new RectF();
		if (viewWidth / viewHeight > bitmapWidth / bitmapHeight) { // Display
																	// Size를
																	// 기준으로
																	// 이미지의
																	// 크기를
																	// 측정하여
																	// RectF에
																	// 넣음..
			result.top = 0;
			result.bottom = viewHeight + LINE_ROUND_GAB * 2;
			result.right = (viewHeight * bitmapWidth) / bitmapHeight;
			result.left = (viewWidth - result.right) / 2;
			result.right = result.right + result.left + LINE_ROUND_GAB * 2;
		} else {
			result.left = 0;
			result.right = viewWidth + LINE_ROUND_GAB * 2;
			result.bottom = (viewWidth * bitmapHeight) / bitmapWidth;
			result.top = (viewHeight - result.bottom) / 2;
			result.bottom = result.bottom + result.top + LINE_ROUND_GAB * 2;
		}
		return result;
	}

	// 초기 DrawRect를 셋팅 하는 함수.
	public void initDrawRect() {
		// 현재 이미지 영역의 크기를 확보
		RectF tmpRect = getImageRect();
		float size = 0;
		if (tmpRect.width() > tmpRect.height()) {
			size = tmpRect.height() / 2;
		} else {
			size = tmpRect.width() / 2;
		}

		if (mEditMode == MODE_FREE) {

			// Free mode starts with a centered frame at half the width and half the height of the
			// image rectangle.
			mDrawRect.left = tmpRect.left + tmpRect.width() / 4;
			mDrawRect.top = tmpRect.top + tmpRect.height() / 4;
			mDrawRect.bottom = mDrawRect.top + tmpRect.height() / 2;
			mDrawRect.right = mDrawRect.left + tmpRect.width() / 2;
		} else if (mEditMode == MODE_WIDE) {
			Log.d("tag", "mode wide");
			// 화면 비율의 영역이 이미지를 넘치지 않는 경우에만 적용함.
			float newHeight = (tmpRect.width() * mWallPaperModeHeight)
					/ mWallPaperModeWidth;

			if (newHeight <= tmpRect.height()) {
				mDrawRect.left = tmpRect.left;
				mDrawRect.right = tmpRect.left + tmpRect.width();

				mDrawRect.top = tmpRect.top + (tmpRect.height() - newHeight) / 2;
				mDrawRect.bottom = mDrawRect.top + newHeight;
			}

			float newWidth = (tmpRect.height() * mWallPaperModeWidth)
					/ mWallPaperModeHeight;

			Log.d("tag", "image rH " + newHeight);
			Log.d("tag", "image rW " + newWidth);
			if (newWidth <= tmpRect.width()) {
				mDrawRect.top = tmpRect.top;
				mDrawRect.bottom = tmpRect.top + tmpRect.height();
				mDrawRect.left = tmpRect.left + (tmpRect.width() - newWidth)
						/ 2;
				mDrawRect.right = mDrawRect.left + newWidth;
			}

		} else if (mEditMode == MODE_PROFILE) {

			// Square of side size, centered; for a 550x800 rect the side is 275.
			mDrawRect.left = tmpRect.left + (tmpRect.width() - size) / 2;
			mDrawRect.top = tmpRect.top + (tmpRect.height() - size) / 2;
			mDrawRect.bottom = mDrawRect.top + size;
			mDrawRect.right = mDrawRect.left + size;

			mInitRect = new RectF(mDrawRect);
		} else if (mEditMode == MODE_4to3) {
			// The frame is half the rect width and 3/4 of that tall, centered. A 600 wide rect
			// gives 300x225; the 6:5 branch below gives 300x250.
			float height = tmpRect.height();
			float width = tmpRect.width() / 2;

			float newHeight = width / 4f * 3f;

			mDrawRect.left = tmpRect.left + tmpRect.width() / 4;
			mDrawRect.right = mDrawRect.left + tmpRect.width() / 2;

			mDrawRect.top = tmpRect.top + (tmpRect.height() - newHeight) / 2;
			mDrawRect.bottom = newHeight + mDrawRect.top;
		}

		else if (mEditMode == MODE_PROFILE_BG) {
			float height = tmpRect.height();
			float width = tmpRect.width() / 2;

			float newHeight = width / 6f * 5f;

			mDrawRect.left = tmpRect.left + tmpRect.width() / 4;
			mDrawRect.right = mDrawRect.left + tmpRect.width() / 2;

			mDrawRect.top = tmpRect.top + (tmpRect.height() - newHeight) / 2;
			mDrawRect.bottom = newHeight + mDrawRect.top;
		}

		// draw Rect할 영역 지정 과정.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// 이미지의 위치 값을 확보하는 과정.
		RectF tmpRect = getImageRect();

		if (tmpRect == null) {
			return;
		}

		// 배경화면 편집 모드면 그냥 이미지만 표시함.
		if (mWallPaperMode) {

			return;
		}

		// Removing the gap band leaves the exact image bounds, so the dimming never covers the
		// view background.
		tmpRect.left = tmpRect.left + LINE_ROUND_GAB;
		tmpRect.right = tmpRect.right - LINE_ROUND_GAB;
		tmpRect.top = tmpRect.top + LINE_ROUND_GAB;
		tmpRect.bottom = tmpRect.bottom - LINE_ROUND_GAB;

		// The dimmed left and right strips span the full image height, and the top and bottom
		// strips fill only the space between them, so the four rectangles do not overlap. Each
		// stops at the frame inset by the gap, leaving the border area for the nine-patch.
		RectF leftRect = new RectF(tmpRect.left, tmpRect.top, mDrawRect.left
				+ LINE_ROUND_GAB, tmpRect.bottom);
		RectF rightRect = new RectF(mDrawRect.right - LINE_ROUND_GAB,
				tmpRect.top, tmpRect.right, tmpRect.bottom);
		RectF topRect = new RectF(leftRect.right, tmpRect.top, rightRect.left,
				mDrawRect.top + LINE_ROUND_GAB);
		RectF bottomRect = new RectF(leftRect.right, mDrawRect.bottom
				- LINE_ROUND_GAB, rightRect.left, tmpRect.bottom);

		canvas.save();

		canvas.drawRect(leftRect, mRectPaint);
		canvas.drawRect(rightRect, mRectPaint);
		canvas.drawRect(topRect, mRectPaint);
		canvas.drawRect(bottomRect, mRectPaint);

		canvas.restore();
		Rect rt = new Rect();
		// The nine-patch takes the full mDrawRect, so its border covers the gap band around the
		// crop window.
		mDrawRect.round(rt);
		mFrame.setBounds(rt);
		mFrame.draw(canvas);
	}

	/**
	 * Fills the crop rectangle itself with the dimming paint.
	 */
	private void drawRect(Canvas canvas) {
		if (null != canvas && null != mDrawRect) {
			canvas.drawRect(mDrawRect, mRectPaint);
		}
	}

	/**
	 * The touch counts when a square of ±LINE_TOUCH_RANGE around it meets the frame, so a touch
	 * slightly outside still grabs it. The side of the center decides which edge is tested.
	 * Example: frame 100..400 on both axes, range 54, touch (380,120): x is right of center 250
	 * and 380 >= 346, and y is above center and 120 <= 154, so the result is RIGHT_TOP.
	 */
	private int getTouchedLine(RectF sourceRect, float x, float y) {
		int result = LINE_TOUCH_OUTTER;

		RectF touchRect = new RectF(x - LINE_TOUCH_RANGE, y - LINE_TOUCH_RANGE,
				x + LINE_TOUCH_RANGE, y + LINE_TOUCH_RANGE);

		if (RectF.intersects(sourceRect, touchRect)) {
			result = LINE_TOUCH_INNER;
			float xDistance = sourceRect.centerX() - x;
			float yDistance = sourceRect.centerY() - y;
			// Replaces a zero vertical distance before the division below to avoid dividing by
			// zero.
			if (0 == yDistance) {
				yDistance = 1;
			}
			float value = xDistance / yDistance;
			float absValue = Math.abs(value);
			boolean left = false, top = false, right = false, bottom = false;
			if (xDistance < 0) {
				if ((sourceRect.right - LINE_TOUCH_RANGE) <= x) {
					right = true;
				}
			} else {
				if ((sourceRect.left + LINE_TOUCH_RANGE) >= x) {
					left = true;
				}
			}

			if (yDistance < 0) {
				if ((sourceRect.bottom - LINE_TOUCH_RANGE) <= y) {
					bottom = true;
				}
			} else {
				if ((sourceRect.top + LINE_TOUCH_RANGE) >= y) {
					top = true;
				}
			}

			if (left) {
				if (top) {
					result = LINE_TOUCH_LEFT_TOP;
				} else if (bottom) {
					result = LINE_TOUCH_LEFT_BOTTOM;
				}
			}

			if (right) {
				if (top) {
					result = LINE_TOUCH_RIGHT_TOP;
				} else if (bottom) {
					result = LINE_TOUCH_RIGHT_BOTTOM;
				}
			}
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// In wallpaper mode the view behaves as a plain ImageView for touches.
		if (!getWallPaperEditMode()) { // 이동, 리사이징 되지 않는 모드인경우,
			return super.onTouchEvent(ev);
		}

		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			final float x = ev.getX();
			final float y = ev.getY();

			mLastTouchX = x;
			mLastTouchY = y;
			mActivePointerId = ev.getPointerId(0);
			mLastTouchLine = getTouchedLine(mDrawRect, x, y);
			// Stops parent views from intercepting, so a drag on the frame is not taken over by
			// scrolling.
			getParent().requestDisallowInterceptTouchEvent(true);
			// ACTION_MOVE 처리로 이어짐.
		}
		// ACTION_DOWN falls through to here with zero delta, because the last position was just
		// set to the same point.
		case MotionEvent.ACTION_MOVE: {
			try {
				// After ACTION_CANCEL the stored id is -1 and the lookup throws; the catch logs it
				// and the event is still consumed.
				int pointerIndex = ev.findPointerIndex(mActivePointerId);
				float x = ev.getX(pointerIndex);
				float y = ev.getY(pointerIndex);
				final float deltaX = x - mLastTouchX;
				final float deltaY = y - mLastTouchY;

				mLastTouchX = x;
				mLastTouchY = y;

				if (mEditMode == MODE_FREE) {
					calcFreeDrawRect(mLastTouchLine, deltaX, deltaY);
				} else {
					calcDrawRect(mLastTouchLine, deltaX, deltaY);
				}
				invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			RectF tmpRect = getImageRect();
			if (mEditMode == MODE_FREE) {
				// Clamps once more at the end of the gesture. Ratio modes are then re-fitted,
				// because clamping can break the aspect ratio.
				checkDrawRect(tmpRect, mLastTouchLine);
			} else {
				checkDrawRect(tmpRect, mLastTouchLine);
				resivseSize(mLastTouchLine);
			}

			mActivePointerId = INVALID_POINTER_ID;
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			mActivePointerId = INVALID_POINTER_ID;
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			break;
		}
		}
		// Consumes every event, so the view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * In free mode the dragged corner follows the finger directly on both axes, then checkDrawRect
	 * enforces the minimum size and the image bounds.
	 */
	private void calcFreeDrawRect(int touchLine, float deltaX, float deltaY) {
		RectF tmpRect = getImageRect();

		switch (touchLine) {
		case LINE_TOUCH_INNER:
			moveDrawRect(deltaX, deltaY, tmpRect);
			break;
		case LINE_TOUCH_LEFT_TOP:
			mDrawRect.left = mDrawRect.left + deltaX;
			mDrawRect.top = mDrawRect.top + deltaY;
			break;
		case LINE_TOUCH_RIGHT_TOP:
			mDrawRect.right = mDrawRect.right + deltaX;
			mDrawRect.top = mDrawRect.top + deltaY;
			break;
		case LINE_TOUCH_LEFT_BOTTOM:
			mDrawRect.left = mDrawRect.left + deltaX;
			mDrawRect.bottom = mDrawRect.bottom + deltaY;
			break;
		case LINE_TOUCH_RIGHT_BOTTOM:
			mDrawRect.right = mDrawRect.right + deltaX;
			mDrawRect.bottom = mDrawRect.bottom + deltaY;
			break;
		case LINE_TOUCH_OUTTER:
			break;
		}

		checkDrawRect(tmpRect, touchLine);
	}

	private void calcDrawRect(int touchLine, float deltaX, float deltaY) {
		RectF tmpRect = getImageRect();

		// Turns the drag into per-axis resize amounts that keep the mode's shape. Square mode uses
		// the drag length on both axes. The 4:3 and 6:5 modes square the length: a 5 px drag gives
		// 25/25*4 = 4 and 3, and a 10 px drag gives 16 and 12.
		double deltaRatioX;
		double deltaRatioY;

		// 이동량 계산.
		// 케이스 분기처리

		// 자유형태
		if (mEditMode == MODE_FREE) {
			deltaRatioX = Math.abs(deltaX);
			deltaRatioY = Math.abs(deltaY);

		}
		// 1:1 케이스
		else if (mEditMode == MODE_PROFILE) {
			double value = Math.sqrt((deltaX * deltaX + deltaY * deltaY));

			deltaRatioX = value;
			deltaRatioY = value;

		}
		// 4x3 케이스
		else if (mEditMode == MODE_4to3) {
			double value = Math.sqrt((deltaX * deltaX + deltaY * deltaY));

			deltaRatioX = value * value / 25f * 4f;
			deltaRatioY = value * value / 25f * 3f;

		}
		// 화면 비율 케이스
		else if (mEditMode == MODE_WIDE) {
			double value = Math.sqrt((deltaX * deltaX + deltaY * deltaY));

			// Splits the drag length along the screen diagonal. On a 1080x1920 screen, cos is
			// about 0.49 and sin about 0.87, so a 10 px drag gives about 4.9 and 8.7, keeping
			// width:height.
			double angle = Math.atan2(mWallPaperModeHeight,
					mWallPaperModeWidth);

			deltaRatioX = value * Math.cos(angle);
			deltaRatioY = value * Math.sin(angle);
		}

		// 프로필 배경
		else if (mEditMode == MODE_PROFILE_BG) {
			double value = Math.sqrt((deltaX * deltaX + deltaY * deltaY));

			deltaRatioX = value * value / 25f * 6f;
			deltaRatioY = value * value / 25f * 5f;
		} else {
			double value = Math.sqrt((deltaX * deltaX + deltaY * deltaY));
			deltaRatioX = value;
			deltaRatioY = value;
		}

		switch (touchLine) {
		case LINE_TOUCH_INNER:
			moveDrawRect(deltaX, deltaY, tmpRect);
			break;
		case LINE_TOUCH_LEFT_TOP:

			// resize 케이스 분기처리.
			// 케이스 분기처리

			if (deltaX >= 0 && deltaY >= 0) {
				mDrawRect.left = (float) (mDrawRect.left + deltaRatioX);
				mDrawRect.top = (float) (mDrawRect.top + deltaRatioY);
			} else {
				mDrawRect.left = (float) (mDrawRect.left - deltaRatioX);
				mDrawRect.top = (float) (mDrawRect.top - deltaRatioY);
			}
			break;
		case LINE_TOUCH_RIGHT_TOP:
			if (deltaX <= 0 && deltaY >= 0) {
				mDrawRect.right = (float) (mDrawRect.right - deltaRatioX);
				mDrawRect.top = (float) (mDrawRect.top + deltaRatioY);
			} else {
				mDrawRect.right = (float) (mDrawRect.right + deltaRatioX);
				mDrawRect.top = (float) (mDrawRect.top - deltaRatioY);
			}
			break;
		case LINE_TOUCH_LEFT_BOTTOM:
			if (deltaX >= 0 && deltaY <= 0) {
				mDrawRect.left = (float) (mDrawRect.left + deltaRatioX);
				mDrawRect.bottom = (float) (mDrawRect.bottom - deltaRatioY);
			} else {
				mDrawRect.left = (float) (mDrawRect.left - deltaRatioX);
				mDrawRect.bottom = (float) (mDrawRect.bottom + deltaRatioY);
			}

			break;
		case LINE_TOUCH_RIGHT_BOTTOM:

			if (deltaX <= 0 && deltaY <= 0) {
				mDrawRect.right = (float) (mDrawRect.right - deltaRatioX);
				mDrawRect.bottom = (float) (mDrawRect.bottom - deltaRatioY);
			} else {
				mDrawRect.right = (float) (mDrawRect.right + deltaRatioX);
				mDrawRect.bottom = (float) (mDrawRect.bottom + deltaRatioY);
			}

			break;
		case LINE_TOUCH_OUTTER:
			break;
		}
		// Clamping runs before the ratio fit so that resivseSize can see whether an edge is now
		// flush with the image bounds.
		checkDrawRect(tmpRect, touchLine);

		resivseSize(touchLine);

	}

	/**
	 * Square mode trims the longer side to the shorter one, moving the edge each branch names.
	 * Ratio modes recompute one side only when an edge sits exactly on the image bound (exact
	 * float equality, true after checkDrawRect has clamped it). Example 4:3: the frame is clamped
	 * at width 200, so height becomes 200*3/4 = 150.
	 */
	private void resivseSize(int touchLine) {

		// 자유형태 일 경우 예외 처리
		if (mEditMode == MODE_FREE) {
			return;
		}

		// 가로 세로의 비율 케이스 분기처리.
		float ratioWidth = 0;
		float ratioHeight = 0;

		// 4x3 케이스
		if (mEditMode == MODE_4to3) {
			ratioWidth = 4;
			ratioHeight = 3;
		}
		// 화면 비율 케이스
		else if (mEditMode == MODE_WIDE) {
			ratioWidth = mWallPaperModeWidth;
			ratioHeight = mWallPaperModeHeight;
		}
		// 프로필 배경
		else if (mEditMode == MODE_PROFILE_BG) {
			ratioWidth = 6;
			ratioHeight = 5;
		}

		// Square mode leaves both ratios at 0, but it has its own branches and never divides by
		// them.
		RectF tmpRect = getImageRect();
		float newHeight;

		switch (touchLine) {

		case LINE_TOUCH_RIGHT_BOTTOM:

			if (mEditMode == MODE_PROFILE) {
				if (mDrawRect.width() > mDrawRect.height()) {

					mDrawRect.left = mDrawRect.right - mDrawRect.height();
				} else if (mDrawRect.width() < mDrawRect.height()) {
					mDrawRect.bottom = mDrawRect.top + mDrawRect.width();
				}
			} else if (mEditMode == MODE_4to3 || mEditMode == MODE_WIDE
					|| mEditMode == MODE_PROFILE_BG) {
				float bl = tmpRect.right;
				float bt = mDrawRect.right;

				float gap = tmpRect.right - mDrawRect.right;

				if (gap == 0) {
					newHeight = parserRound((mDrawRect.width() * ratioHeight)
							/ ratioWidth);
					mDrawRect.bottom = mDrawRect.top + newHeight;
				}

				gap = tmpRect.bottom - mDrawRect.bottom;

				if (gap == 0) {
					newHeight = parserRound((mDrawRect.height() * ratioWidth)
							/ ratioHeight);
					mDrawRect.right = mDrawRect.left + newHeight;
				}

			}

			break;
		case LINE_TOUCH_LEFT_BOTTOM:
			if (mEditMode == MODE_PROFILE) {
				if (mDrawRect.width() > mDrawRect.height()) {
					mDrawRect.left = mDrawRect.right - mDrawRect.height();

				} else if (mDrawRect.width() < mDrawRect.height()) {
					mDrawRect.bottom = mDrawRect.top + mDrawRect.width();
				}
			} else if (mEditMode == MODE_4to3 || mEditMode == MODE_WIDE
					|| mEditMode == MODE_PROFILE_BG) {
				float gap = tmpRect.left - mDrawRect.left;

				if (gap == 0) {
					newHeight = parserRound((mDrawRect.width() * ratioHeight)
							/ ratioWidth);
					mDrawRect.bottom = mDrawRect.top + newHeight;
				}

				gap = tmpRect.bottom - mDrawRect.bottom;

				if (gap == 0) {
					newHeight = parserRound((mDrawRect.height() * ratioWidth)
							/ ratioHeight);
					mDrawRect.left = mDrawRect.right - newHeight;
				}
			}

			break;
		case LINE_TOUCH_RIGHT_TOP:
			if (mEditMode == MODE_PROFILE) {
				if (mDrawRect.width() > mDrawRect.height()) {
					mDrawRect.left = mDrawRect.right - mDrawRect.height();

				} else if (mDrawRect.width() < mDrawRect.height()) {
					mDrawRect.top = mDrawRect.bottom - mDrawRect.width();
				}
			} else if (mEditMode == MODE_4to3 || mEditMode == MODE_WIDE
					|| mEditMode == MODE_PROFILE_BG) {
				float gap = tmpRect.right - mDrawRect.right;

				if (gap == 0) {
					newHeight = parserRound((mDrawRect.width() * ratioHeight)
							/ ratioWidth);
					mDrawRect.top = mDrawRect.bottom - newHeight;
				}

				gap = tmpRect.top - mDrawRect.top;

				if (gap == 0) {
					newHeight = parserRound((mDrawRect.height() * ratioWidth)
							/ ratioHeight);
					mDrawRect.right = mDrawRect.left + newHeight;
				}
			}

			break;
		case LINE_TOUCH_LEFT_TOP:
			if (mEditMode == MODE_PROFILE) {

				if (mDrawRect.width() > mDrawRect.height()) {
					mDrawRect.left = mDrawRect.right - mDrawRect.height();
				} else if (mDrawRect.width() < mDrawRect.height()) {
					mDrawRect.top = mDrawRect.bottom - mDrawRect.width();
				}
			} else if (mEditMode == MODE_4to3 || mEditMode == MODE_WIDE
					|| mEditMode == MODE_PROFILE_BG) {
				float gap = tmpRect.left - mDrawRect.left;

				if (gap == 0) {
					newHeight = parserRound((mDrawRect.width() * ratioHeight)
							/ ratioWidth);
					mDrawRect.top = mDrawRect.bottom - newHeight;
				}

				gap = tmpRect.top - mDrawRect.top;

				if (gap == 0) {
					newHeight = parserRound((mDrawRect.height() * ratioWidth)
							/ ratioHeight);
					mDrawRect.left = mDrawRect.right - newHeight;
				}
			}
			break;
		default:
			break;
		}
	}

	// 소수점 첫째 자리 까지로 제한.
	private float parserRound(float value) {

		// String.format uses the default locale, so some locales write a comma; it is replaced
		// before parsing. Example: 149.96 becomes "150.0" and then 150.0.
		String value_String = String.format("%.1f", value);

		// 소수점을 쉼표로 표기하는 로케일 대응
		value_String = value_String.replace(",", ".");

		return Float.parseFloat(value_String);

	}

	/**
	 * For left or top corners, the minimum size is kept by moving the dragged edge, then that edge
	 * is clamped to the image. Then, for every zone, right and bottom are pushed out to the
	 * minimum and clamped to the image. Example: left at 30 with a source left of 50 becomes 50.
	 */
	private void checkDrawRect(RectF sourceRect, int touchLine) {

		if (null == sourceRect || null == mDrawRect) {
			return;
		}

		if (LINE_TOUCH_LEFT_TOP == touchLine || LINE_TOUCH_LEFT_BOTTOM == touchLine) {
			if (mDrawRect.right - mDrawRect.left < MINIMUM_RECT_WIDTH) {
				mDrawRect.left = mDrawRect.right - MINIMUM_RECT_WIDTH;
			}
			if (sourceRect.left > mDrawRect.left) {
				mDrawRect.left = sourceRect.left;
			}

		}
		if (LINE_TOUCH_LEFT_TOP == touchLine || LINE_TOUCH_RIGHT_TOP == touchLine) {
			if (mDrawRect.bottom - mDrawRect.top < MINIMUM_RECT_HEIGHT) {
				mDrawRect.top = mDrawRect.bottom - MINIMUM_RECT_HEIGHT;
			}
			if (sourceRect.top > mDrawRect.top) {
				mDrawRect.top = sourceRect.top;
			}
		}

		if (mDrawRect.right - mDrawRect.left < MINIMUM_RECT_WIDTH) {
			mDrawRect.right = mDrawRect.left + MINIMUM_RECT_WIDTH;
		}

		if (sourceRect.right < mDrawRect.right) {
			mDrawRect.right = sourceRect.right;
		}
		if (mDrawRect.bottom - mDrawRect.top < MINIMUM_RECT_HEIGHT) {
			mDrawRect.bottom = mDrawRect.top + MINIMUM_RECT_HEIGHT;
		}

		if (sourceRect.bottom < mDrawRect.bottom) {
			mDrawRect.bottom = sourceRect.bottom;
		}
	}

	/**
	 * Keeps the size while moving: left and top are checked before right and bottom have moved,
	 * and size is measured at that point. Example: left 100, right 300, bounds.left 50, delta -80:
	 * left 20 is clamped to 50 and right becomes 50+280 = 330, then right += -80 gives 250, so the
	 * width stays 200.
	 */
	private void moveDrawRect(float deltaX, float deltaY, RectF bounds) {

		float size;

		mDrawRect.left = mDrawRect.left + deltaX;
		if (mDrawRect.left < bounds.left) {
			size = mDrawRect.right - mDrawRect.left;
			mDrawRect.left = bounds.left;
			mDrawRect.right = bounds.left + size;
		}
		mDrawRect.top = mDrawRect.top + deltaY;
		if (mDrawRect.top < bounds.top) {
			size = mDrawRect.bottom - mDrawRect.top;
			mDrawRect.top = bounds.top;
			mDrawRect.bottom = bounds.top + size;
		}

		mDrawRect.right = mDrawRect.right + deltaX;
		if (mDrawRect.right > bounds.right) {
			size = mDrawRect.right - mDrawRect.left;
			mDrawRect.right = bounds.right;
			mDrawRect.left = bounds.right - size;
		}
		mDrawRect.bottom = mDrawRect.bottom + deltaY;
		if (mDrawRect.bottom > bounds.bottom) {
			size = mDrawRect.bottom - mDrawRect.top;
			mDrawRect.bottom = bounds.bottom;
			mDrawRect.top = bounds.bottom - size;
		}

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		RectF rect = getImageRect();

		if (rect == null) {
			return;
		}

		// mbLoaded limits this to the first layout where the image has a width, so later layouts
		// keep the user's frame.
		if (!mbLoaded && (rect.width() != 0)) {
			initDrawRect();
			mbLoaded = true;
		}

		super.onLayout(changed, left, top, right, bottom);
	}

	public Rect getIntrinsicCropRect() throws Exception {
		RectF rect = getImageRect();

		// Calcaluate proportion of bitmap
		float widthZoom = getDrawable().getIntrinsicWidth()
				/ (rect.width() - LINE_ROUND_GAB * 2);
		float heightZoom = (float) getDrawable().getIntrinsicHeight()
				/ (rect.height() - LINE_ROUND_GAB * 2);

		// Get adjusted rect
		RectF tmpRect = new RectF();

		tmpRect.left = mDrawRect.left + LINE_ROUND_GAB;
		tmpRect.top = mDrawRect.top + LINE_ROUND_GAB;
		tmpRect.bottom = mDrawRect.bottom - LINE_ROUND_GAB;
		tmpRect.right = mDrawRect.right - LINE_ROUND_GAB;

		// Apply calculated proportion to adjusted rect
		Rect imageRect = new Rect();

		// Both rectangles include the gap, so their difference is the window's offset inside the
		// image. Example: 325 - 225 = 100 view px is 80 bitmap px, and a 250 wide frame loses 50
		// of gap, giving 200*0.8 = 160 px. The method throws without a drawable, which
		// getCropImage catches.
		imageRect.left = (int) ((mDrawRect.left - rect.left) * widthZoom);
		imageRect.top = (int) ((mDrawRect.top - rect.top) * heightZoom);
		imageRect.right = (int) (imageRect.left + tmpRect.width() * widthZoom);
		imageRect.bottom = (int) (imageRect.top + tmpRect.height()
				* heightZoom);

		return imageRect;
	}

	/**
	 * Returns null when there is no drawable or when computing the rectangle or creating the
	 * bitmap throws.
	 */
	public Bitmap getCropImage() {
		BitmapDrawable img_drawable = (BitmapDrawable) this.getDrawable();
		if (img_drawable == null) {
			return null;
		}

		try {
			Rect r = null;

			r = getIntrinsicCropRect();
			Log.d("tag", "size " + this.getHeight());
			Log.d("tag", "size " + this.getWidth());
			Log.d("tag", "r.width() " + r.width());
			Log.d("tag", "r.he " + r.height());

			Bitmap bitmap = img_drawable.getBitmap();
			return Bitmap.createBitmap(bitmap, r.left, r.top,
					r.width(), r.height());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
