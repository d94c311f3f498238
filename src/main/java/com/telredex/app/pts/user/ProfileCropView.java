/*
 * Shows a picture fitted inside a padded board and lets the user drag a crop frame over it, then
 * cuts the matching region out of the bitmap. On first layout or a mode change, getImageRect
 * locates the picture and initDrawRect places the frame in mDrawRect according to mEditMode. Each
 * touch picks a handle with getTouchedLine and moves or resizes the frame. calcFreeDrawRect or
 * calcDrawRect apply the drag, checkDrawRect keeps the frame inside the picture and above a
 * minimum size, and resivseSize restores the fixed aspect ratio. onDraw shades the area outside
 * mDrawRect, and getCropImage scales the frame into bitmap pixels. In wallpaper mode the overlay
 * is hidden and touches go to ImageView.
 */
package com.telredex.app.pts.user;

import java.util.Locale;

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
import android.view.MotionEvent;
import android.widget.ImageView;

import com.telredex.app.pts.a.R;

public class ProfileCropView extends ImageView {
	private final static float LINE_TOUCH_RANGE_BASE = 18f;
	private final static float XXHDPI_DENSITY = 3f;
	/**
	 * Static but rewritten by every constructor from that instance's display density, so all
	 * instances share the value set by the most recent one; the same holds for the two minimum
	 * sizes below.
	 */
	private static float LINE_TOUCH_RANGE = 0f;
	private static final int LINE_TOUCH_OUTTER = -1;
	private static final int LINE_TOUCH_INNER = 0;
	private static final int LINE_TOUCH_LEFT_TOP = 1;
	private static final int LINE_TOUCH_RIGHT_TOP = 2;
	private static final int LINE_TOUCH_LEFT_BOTTOM = 3;
	private static final int LINE_TOUCH_RIGHT_BOTTOM = 4;
	private static final int INVALID_POINTER_ID = -1;
	/**
	 * Handle picked at ACTION_DOWN and reused for every following move and for ACTION_UP; -1
	 * (LINE_TOUCH_OUTTER) matches no case in the calc methods, so such a drag only re-runs the
	 * clamping.
	 */
	private int mLastTouchLine = -1;
	private static float MINIMUM_RECT_WIDTH = 50;
	private static float MINIMUM_RECT_HEIGHT = 50;

	private RectF mInitRect = new RectF();
	/**
	 * Crop frame in view coordinates, carrying the same LINE_ROUND_GAB margin on each side as
	 * getImageRect; every touch method edits it in place rather than replacing it.
	 */
	private RectF mDrawRect = new RectF();

	/**
	 * Replaced in the constructor by a density-scaled whole number; getImageRect, onDraw and
	 * getIntrinsicCropRect all subtract it.
	 */
	public float LINE_ROUND_GAB = 25f;
	public static final int MODE_FREE = 1;
	public static final int MODE_WIDE = 2;
	public static final int MODE_PROFILE = 3;
	public static final int MODE_4to3 = 4;
	public static final int MODE_PROFILE_BG = 5;
	public static final int MODE_FULL = 6;
	/**
	 * Starts in MODE_PROFILE, so the first frame is a centered square unless setEditMode is called
	 * before layout.
	 */
	public int mEditMode = 3;
	public boolean mWallPaperMode = false;
	private Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float mWallPaperModeWidth;
	private float mWallPaperModeHeight;
	private float mDeviceWidth;
	private float mDeviceHeight;

	private NinePatchDrawable mFrame;

	public ProfileCropView(Context context) {
		this(context, null);
	}

	public ProfileCropView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProfileCropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mRectPaint.setColor(0xC0000000);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		mDeviceWidth = metrics.widthPixels;
		mDeviceHeight = metrics.heightPixels;
		mWallPaperModeWidth = mDeviceWidth;
		mWallPaperModeHeight = mDeviceHeight;

		// At density 3 the touch range is 54 px and the minimum frame is 150 by 150 px; at density
		// 2 they are 36 and 100.
		LINE_TOUCH_RANGE = LINE_TOUCH_RANGE_BASE * metrics.density;
		MINIMUM_RECT_WIDTH = 50f * metrics.density;
		MINIMUM_RECT_HEIGHT = 50f * metrics.density;

		// The cast requires bgset_sizing to resolve to a nine-patch; onDraw stretches it over the
		// frame bounds.
		mFrame = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.bgset_sizing);

		// Scales 25 against a density of 3 and truncates: density 3 gives 25, density 2 gives
		// (int) 16.67 = 16.
		LINE_ROUND_GAB = (int) (LINE_ROUND_GAB * metrics.density / XXHDPI_DENSITY); // 보더라인 높이

		// Padding equals the gap so the picture is drawn inset by exactly the margin that
		// getImageRect adds back and onDraw removes.
		setPadding((int) LINE_ROUND_GAB, (int) LINE_ROUND_GAB, (int) LINE_ROUND_GAB, (int) LINE_ROUND_GAB);
	}

	public void setWallpaperMode(boolean fullmode) {
		mWallPaperMode = fullmode;
		invalidate();
	}

	public boolean getWallPaperEditMode() {
		// True when the crop overlay is active, that is when wallpaper mode is off; onTouchEvent
		// relies on this inverted sense.
		return !mWallPaperMode;
	}

	public int getEditMode() {
		return mEditMode;
	}

	public void setEditMode(int mode) {
		mEditMode = mode;

		RectF imageRect = getImageRect();
		if (imageRect == null)
			return;

		// Before the first layout the width is 0, so the frame is left for onLayout to build using
		// the newly set mode.
		if (getWidth() != 0 && imageRect.width() != 0) {
			initDrawRect();
		}
	}

	public int getImageWidth() {
		Drawable dwb = getDrawable();
		if (dwb == null)
			return 0;

		return dwb.getIntrinsicWidth();
	}

	public int getImageHeight() {
		Drawable dwb = getDrawable();
		if (dwb == null)
			return 0;

		return dwb.getIntrinsicHeight();
	}

	/**
	 * Fits the drawable's aspect ratio into the view minus the gap on each side, centers it, then
	 * grows the result by the gap on each side. For a 1000x800 view, a gap of 25 and a 400x300
	 * bitmap, the board is 950x750; 1.27 < 1.33 takes the else branch. The fitted height is 712.5,
	 * so top is 18.75 and the result is 0, 18.75, 1000, 781.25. Returns null without a drawable.
	 */
	public RectF getImageRect() {
		Drawable dwb = getDrawable();
		if (dwb == null) {
			return null;
		}

		float boardWidth = getWidth() - LINE_ROUND_GAB * 2f;
		float boardHeight = getHeight() - LINE_ROUND_GAB * 2f;
		float bitmapWidth = dwb.getIntrinsicWidth();
		float bitmapHeight = dwb.getIntrinsicHeight();

		RectF result = new RectF();

		// A board relatively wider than the bitmap means height is the limit, so the picture spans
		// the full height and is centered horizontally; otherwise width is the limit.
		if (boardWidth / boardHeight > bitmapWidth / bitmapHeight) {
			result.top = 0;

			result.bottom = boardHeight + LINE_ROUND_GAB * 2f;
			result.right = boardHeight * bitmapWidth / bitmapHeight;

			result.left = (boardWidth - result.right) / 2;
			result.right = result.left + result.right + LINE_ROUND_GAB * 2f;
		} else {
			result.left = 0;
			result.right = boardWidth + LINE_ROUND_GAB * 2f;
			result.bottom = boardWidth * bitmapHeight / bitmapWidth;

			result.top = (boardHeight - result.bottom) / 2;
			result.bottom = result.top + result.bottom + LINE_ROUND_GAB * 2f;
		}
		return result;
	}

	/**
	 * Needs a drawable, since imageRect is used without a null check; callers check getImageRect
	 * first.
	 */
	public void initDrawRect() {
		RectF imageRect = getImageRect();

		float initWidth = 0;
		// Half the shorter side of the image rect, used as the side of the initial profile square.
		if (imageRect.width() > imageRect.height()) {
			initWidth = imageRect.height() / 2;
		} else {
			initWidth = imageRect.width() / 2;
		}

		if (mEditMode == MODE_FREE) {
			mDrawRect.left = imageRect.left + imageRect.width() / 4;
			mDrawRect.top = imageRect.top + imageRect.height() / 4;
			mDrawRect.bottom = mDrawRect.top + imageRect.height() / 2;
			mDrawRect.right = mDrawRect.left + imageRect.width() / 2;
		} else if (mEditMode == MODE_WIDE) {
			// Tries a frame of full width at the device's aspect ratio, then one of full height.
			// The second overwrites the first when it also fits. For a 1000x781.25 rect and a
			// 1080x1920 device, height 1777.8 is too tall, so the frame becomes 439.45 wide at
			// full height and is centered horizontally.
			float height = (imageRect.width() * mWallPaperModeHeight) / mWallPaperModeWidth;

			if (height <= imageRect.height()) {
				mDrawRect.left = imageRect.left;
				mDrawRect.right = imageRect.left + imageRect.width();
				mDrawRect.top = imageRect.top + (imageRect.height() - height) / 2;
				mDrawRect.bottom = mDrawRect.top + height;
			}

			float width = (imageRect.height() * mWallPaperModeWidth) / mWallPaperModeHeight;
			if (width <= imageRect.width()) {
				mDrawRect.top = imageRect.top;
				mDrawRect.bottom = imageRect.top + imageRect.height();
				mDrawRect.left = imageRect.left + (imageRect.width() - width) / 2;
				mDrawRect.right = mDrawRect.left + width;
			}
		} else if (mEditMode == MODE_PROFILE) {
			mDrawRect.left = imageRect.left + (imageRect.width() - initWidth) / 2;
			mDrawRect.top = imageRect.top + (imageRect.height() - initWidth) / 2;
			mDrawRect.bottom = mDrawRect.top + initWidth;
			mDrawRect.right = mDrawRect.left + initWidth;

			// Keeps a separate copy so later edits to mDrawRect don't change it.
			mInitRect = new RectF(mDrawRect);
		} else if (mEditMode == MODE_4to3) {
			// 4:3 동영상 비율
			float divceHeight = imageRect.height();
			float deviceWidth = imageRect.width() / 2;

			// Width is half the image rect and height three quarters of that width: a 1000 wide
			// rect gives a centered 500x375 frame.
			float bottom = (deviceWidth / 4) * 3;

			mDrawRect.left = imageRect.left + imageRect.width() / 4;
			mDrawRect.right = mDrawRect.left + imageRect.width() / 2;
			mDrawRect.top = imageRect.top + (imageRect.height() - bottom) / 2;
			mDrawRect.bottom = mDrawRect.top + bottom;

		} else if (mEditMode == MODE_PROFILE_BG) {
			// 6:5 프로파일 배경 비율
			float divceHeight = imageRect.height();
			float deviceWidth = imageRect.width() / 2;

			// Same layout as 4:3 with a 6:5 ratio: a 500 wide frame is 416.67 high.
			float bottom = (deviceWidth / 6) * 5;

			mDrawRect.left = imageRect.left + imageRect.width() / 4;
			mDrawRect.right = mDrawRect.left + imageRect.width() / 2;
			mDrawRect.top = imageRect.top + (imageRect.height() - bottom) / 2;
			mDrawRect.bottom = mDrawRect.top + bottom;

		} else if (mEditMode == MODE_FULL) {
			mDrawRect.left = imageRect.left;
			mDrawRect.top = imageRect.top;
			mDrawRect.bottom = imageRect.top + imageRect.height();
			mDrawRect.right = imageRect.left + imageRect.width();

			// The full-picture frame is then edited freely, so getEditMode reports MODE_FREE from
			// here on.
			mEditMode = MODE_FREE;
		}

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		RectF rf = getImageRect();
		if (rf == null)
			return;

		// Wallpaper mode shows only the picture, with no shading and no frame.
		if (mWallPaperMode == true) {
			return;
		}

		// Strips the margin so the bands cover only the picture itself.
		rf.left += LINE_ROUND_GAB;
		rf.right -= LINE_ROUND_GAB;
		rf.top += LINE_ROUND_GAB;
		rf.bottom -= LINE_ROUND_GAB;

		// Four bands tile the picture outside the frame: full-height strips left and right, and
		// top and bottom strips between them. Each reaches LINE_ROUND_GAB into mDrawRect, the same
		// inset getIntrinsicCropRect uses for the actual crop.
		RectF left = new RectF(rf.left, rf.top, mDrawRect.left + LINE_ROUND_GAB, rf.bottom);
		RectF right = new RectF(mDrawRect.right - LINE_ROUND_GAB, rf.top, rf.right, rf.bottom);
		RectF top = new RectF(left.right, rf.top, right.left, mDrawRect.top + LINE_ROUND_GAB);
		RectF bot = new RectF(left.right, mDrawRect.bottom - LINE_ROUND_GAB, right.left, rf.bottom);

		canvas.save();

		canvas.drawRect(left, mRectPaint);
		canvas.drawRect(right, mRectPaint);
		canvas.drawRect(top, mRectPaint);
		canvas.drawRect(bot, mRectPaint);

		canvas.restore();

		Rect rect = new Rect();
		// Drawable bounds take integer pixels, so the float frame is rounded before the nine-patch
		// is stretched over it.
		mDrawRect.round(rect);

		mFrame.setBounds(rect);
		mFrame.draw(canvas);
	}

	private void drawRect(Canvas canvas) {
		if (canvas == null || mDrawRect == null)
			return;

		canvas.drawRect(mDrawRect, mRectPaint);
	}

	/**
	 * Returns -1 when a square of half-size LINE_TOUCH_RANGE around the touch misses the frame.
	 * Returns a corner when the touch is within range of both a vertical and a horizontal edge on
	 * its side of the center, and LINE_TOUCH_INNER otherwise. For a frame from 100 to 400 with
	 * range 54, (120,130) is LEFT_TOP and (120,250) is INNER.
	 */
	private int getTouchedLine(RectF draw, float x, float y) {
		RectF touchSpot = new RectF(x - LINE_TOUCH_RANGE, y - LINE_TOUCH_RANGE, x + LINE_TOUCH_RANGE, y + LINE_TOUCH_RANGE);
		if (RectF.intersects(draw, touchSpot) == false)
			return -1;

		float centerWidth = draw.centerX() - x;
		float centerHeight = draw.centerY() - y;
		// Substitutes 1 when the touch is level with the center, so the division cannot be by
		// zero.
		float length = centerHeight == 0 ? 1 : centerHeight;
		float angle = Math.abs(centerWidth / length);

		boolean isLeft = false;
		boolean isRight = false;
		boolean isTop = false;
		boolean isBottom = false;

		// A negative offset means the touch is right of center, so only the right edge is tested;
		// otherwise only the left edge.
		if (centerWidth < 0) {
			if ((draw.right - LINE_TOUCH_RANGE) <= x) {
				isRight = true;
			}
		} else {
			if ((draw.left + LINE_TOUCH_RANGE) >= x) {
				isLeft = true;
			}
		}

		if (centerHeight < 0) {
			if ((draw.bottom - LINE_TOUCH_RANGE) <= y) {
				isBottom = true;
			}
		} else {
			if ((draw.top + LINE_TOUCH_RANGE) >= y) {
				isTop = true;
			}
		}

		// Only corners resize; a touch near a single edge, or anywhere inside, falls through to
		// LINE_TOUCH_INNER and moves the whole frame.
		if (isLeft == true && isTop == true) {
			return LINE_TOUCH_LEFT_TOP;
		} else if (isLeft == true && isBottom == true) {
			return LINE_TOUCH_LEFT_BOTTOM;
		} else if (isRight == true && isTop == true) {
			return LINE_TOUCH_RIGHT_TOP;
		} else if (isRight == true && isBottom == true) {
			return LINE_TOUCH_RIGHT_BOTTOM;
		}

		return LINE_TOUCH_INNER;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With the overlay off, ImageView handles the touch.
		if (getWallPaperEditMode() == false)
			return super.onTouchEvent(ev);

		final int action = ev.getAction();
		float x = 0;
		float y = 0;
		int pointerIndex = 0;
		int pointerId = 0;
		RectF imageRect = getImageRect();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			x = ev.getX();
			y = ev.getY();

			mActivePointerId = ev.getPointerId(0);

			mLastTouchX = x;
			mLastTouchY = y;

			mLastTouchLine = getTouchedLine(mDrawRect, x, y);
			// Keeps a scrolling parent from taking the gesture while the frame is dragged.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
			// falls through to ACTION_MOVE

		case MotionEvent.ACTION_MOVE: {
			try {
				pointerId = mActivePointerId;
				pointerIndex = ev.findPointerIndex(pointerId);
				x = ev.getX(pointerIndex);
				y = ev.getY(pointerIndex);

				// On the fall-through from ACTION_DOWN the point equals the stored one, so the
				// first delta is 0 and only clamping runs.
				float width = x - mLastTouchX;
				float height = y - mLastTouchY;

				mLastTouchX = x;
				mLastTouchY = y;

				if (mEditMode == MODE_FREE) {
					// FREE 모드에서의 그리기
					calcFreeDrawRect(mLastTouchLine, width, height);
				} else {
					// 비율고정 모드에서의 그리기
					calcDrawRect(mLastTouchLine, width, height);
				}

				invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}

		case MotionEvent.ACTION_UP: {
			// Clamps the frame when the finger lifts; fixed-ratio modes also snap back to their
			// ratio.
			if (mEditMode == MODE_FREE) {
				checkDrawRect(imageRect, mLastTouchLine);
			} else {
				checkDrawRect(imageRect, mLastTouchLine);
				resivseSize(mLastTouchLine);
			}

			mActivePointerId = INVALID_POINTER_ID;
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			mActivePointerId = INVALID_POINTER_ID;
			break;
		}

		}
		// Consumes every event while the overlay is active, so later events of the gesture keep
		// arriving here.
		return true;
	}

	private int mActivePointerId;
	private float mLastTouchX;
	private float mLastTouchY;

	// 자유 비율 모드에서의 크기
	private void calcFreeDrawRect(int which, float width, float height) {
		// Corner drags move their two edges by the raw finger delta, so width and height change
		// independently; checkDrawRect then enforces size and bounds.
		RectF imageRect = getImageRect();
		switch (which) {
		case LINE_TOUCH_INNER:
			moveDrawRect(width, height, imageRect);
			break;

		case LINE_TOUCH_LEFT_TOP:
			mDrawRect.left += width;
			mDrawRect.top += height;
			break;

		case LINE_TOUCH_RIGHT_TOP:
			mDrawRect.right += width;
			mDrawRect.top += height;
			break;

		case LINE_TOUCH_LEFT_BOTTOM:
			mDrawRect.left += width;
			mDrawRect.bottom += height;
			break;

		case LINE_TOUCH_RIGHT_BOTTOM:
			mDrawRect.right += width;
			mDrawRect.bottom += height;
			break;

		default:
			break;
		}

		checkDrawRect(imageRect, which);
	}

	/**
	 * Turns the drag into a per-axis step whose ratio matches the mode, then picks its sign from
	 * the drag direction. For MODE_PROFILE a drag of (3,4) has length 5 and moves both edges by 5.
	 */
	private void calcDrawRect(int which, float width, float height) {
		RectF imageRect = getImageRect();

		double delta_width = 0;
		double delta_height = 0;

		if (mEditMode == MODE_FREE) {
			// 자유로운 비율
			delta_width = Math.abs(width);
			delta_height = Math.abs(height);
		} else if (mEditMode == MODE_PROFILE) {
			// 정방향
			double length = Math.sqrt(width * width + height * height);
			// The drag length is used for both axes, keeping the step square.
			delta_width = length;
			delta_height = length;
		} else if (mEditMode == MODE_4to3) {
			// 4:3 동영상 화면
			double length = Math.sqrt(width * width + height * height);

			// The step grows with the square of the drag length: length 5 gives 4 and 3, length 10
			// gives 16 and 12.
			double base_scale = (length * length) / 25;

			delta_width = base_scale * 4;
			delta_height = base_scale * 3;
		} else if (mEditMode == MODE_WIDE) {
			// 와이드모드
			double wide_length = Math.sqrt(width * width + height * height);
			// Splits the length along the device diagonal: for 1080x1920 the angle is about 60.6
			// degrees, so a length of 10 gives about 4.90 wide and 8.72 high.
			double wide_scale = Math.atan2(mWallPaperModeHeight, mWallPaperModeWidth);

			delta_height = Math.sin(wide_scale) * wide_length;
			delta_width = Math.cos(wide_scale) * wide_length;

		} else if (mEditMode == MODE_PROFILE_BG) {
			// 배경 비율
			double length = Math.sqrt(width * width + height * height);

			double base_scale = (length * length) / 25;

			delta_width = base_scale * 6;
			delta_height = base_scale * 5;
		} else {
			// 그 외 모드
			double length = Math.sqrt(width * width + height * height);
			delta_width = length;
			delta_height = length;
		}

		switch (which) {
		case LINE_TOUCH_INNER:
			moveDrawRect(width, height, imageRect);
			break;

		case LINE_TOUCH_LEFT_TOP:
			// Dragging the corner toward the frame's inside on both axes shrinks it; any other
			// direction, including mixed ones, grows it outward.
			if (width >= 0 && height >= 0) {
				mDrawRect.left += delta_width;
				mDrawRect.top += delta_height;
			} else {
				mDrawRect.left -= delta_width;
				mDrawRect.top -= delta_height;
			}
			break;

		case LINE_TOUCH_RIGHT_TOP:
			if (width <= 0 && height >= 0) {
				mDrawRect.right -= delta_width;
				mDrawRect.top += delta_height;
			} else {
				mDrawRect.right += delta_width;
				mDrawRect.top -= delta_height;
			}
			break;

		case LINE_TOUCH_LEFT_BOTTOM:
			if (width >= 0 && height <= 0) {
				mDrawRect.left += delta_width;
				mDrawRect.bottom -= delta_height;
			} else {
				mDrawRect.left -= delta_width;
				mDrawRect.bottom += delta_height;
			}
			break;

		case LINE_TOUCH_RIGHT_BOTTOM:
			if (width <= 0 && height <= 0) {
				mDrawRect.right -= delta_width;
				mDrawRect.bottom -= delta_height;
			} else {
				mDrawRect.right += delta_width;
				mDrawRect.bottom += delta_height;
			}
			break;

		default:
			break;
		}

		// Clamping first can leave the frame off ratio at the image edge, which resivseSize then
		// corrects.
		checkDrawRect(imageRect, which);
		resivseSize(which);
	}

	/**
	 * After clamping, recomputes one side from the other. In MODE_PROFILE the longer side is
	 * trimmed to make a square. In the ratio modes the correction runs only when the dragged edge
	 * sits exactly on the image boundary, as checkDrawRect leaves it when it clamps. MODE_FREE and
	 * any unlisted mode are left unchanged.
	 */
	private void resivseSize(int which) {
		if (mEditMode == MODE_FREE)
			return;

		float width_ratio = 0;
		float height_ratio = 0;

		if (mEditMode == MODE_4to3) {
			width_ratio = 4;
			height_ratio = 3;
		} else if (mEditMode == MODE_WIDE) {
			width_ratio = mWallPaperModeWidth;
			height_ratio = mWallPaperModeHeight;
		} else if (mEditMode == MODE_PROFILE_BG) {
			width_ratio = 6;
			height_ratio = 5;
		}

		RectF imageRect = getImageRect();

		switch (which) {
		// For both top corners a too-wide frame is trimmed by moving its left edge and a too-tall
		// one by moving its top edge, keeping the right and bottom edges fixed.
		case LINE_TOUCH_LEFT_TOP: {
			if (mEditMode == MODE_PROFILE) {
				// 정원 모드
				if (mDrawRect.width() > mDrawRect.height()) {
					mDrawRect.left = mDrawRect.right - mDrawRect.height();
				} else if (mDrawRect.width() < mDrawRect.height()) {
					mDrawRect.top = mDrawRect.bottom - mDrawRect.width();
				}
			} else if (mEditMode == MODE_4to3 || mEditMode == MODE_WIDE || mEditMode == MODE_PROFILE_BG) {
				// Exact float equality holds only after a clamp copied the boundary value; for
				// 4:3, a clamped width of 500 sets the height to 375.0 above the fixed bottom
				// edge.
				if (imageRect.left - mDrawRect.left == 0f) {
					float heightResize = (mDrawRect.width() * height_ratio) / width_ratio;
					heightResize = parserRound(heightResize);

					mDrawRect.top = mDrawRect.bottom - heightResize;
				}

				if (imageRect.top - mDrawRect.top == 0f) {
					float widthResize = (mDrawRect.height() * width_ratio) / height_ratio;
					widthResize = parserRound(widthResize);

					mDrawRect.left = mDrawRect.right - widthResize;
				}
			}
		}
			break;

		case LINE_TOUCH_RIGHT_TOP: {
			if (mEditMode == MODE_PROFILE) {
				if (mDrawRect.width() > mDrawRect.height()) {
					mDrawRect.left = mDrawRect.right - mDrawRect.height();
				} else if (mDrawRect.width() < mDrawRect.height()) {
					mDrawRect.top = mDrawRect.bottom - mDrawRect.width();
				}
			} else if (mEditMode == MODE_4to3 || mEditMode == MODE_WIDE || mEditMode == MODE_PROFILE_BG) {
				if (imageRect.right - mDrawRect.right == 0f) {
					float heightResize = (mDrawRect.width() * height_ratio) / width_ratio;
					heightResize = parserRound(heightResize);

					mDrawRect.top = mDrawRect.bottom - heightResize;
				}

				if (imageRect.top - mDrawRect.top == 0f) {
					float widthResize = (mDrawRect.height() * width_ratio) / height_ratio;
					widthResize = parserRound(widthResize);

					mDrawRect.right = mDrawRect.left + widthResize;
				}
			}
		}
			break;

		case LINE_TOUCH_LEFT_BOTTOM: {
			if (mEditMode == MODE_PROFILE) {
				if (mDrawRect.width() > mDrawRect.height()) {
					mDrawRect.left = mDrawRect.right - mDrawRect.height();
				} else if (mDrawRect.width() < mDrawRect.height()) {
					mDrawRect.bottom = mDrawRect.top + mDrawRect.width();
				}
			} else if (mEditMode == MODE_4to3 || mEditMode == MODE_WIDE || mEditMode == MODE_PROFILE_BG) {
				if (imageRect.left - mDrawRect.left == 0f) {
					float heightResize = (mDrawRect.width() * height_ratio) / width_ratio;
					heightResize = parserRound(heightResize);

					mDrawRect.bottom = mDrawRect.top + heightResize;
				}

				if (imageRect.bottom - mDrawRect.bottom == 0f) {
					float widthResize = (mDrawRect.height() * width_ratio) / height_ratio;
					widthResize = parserRound(widthResize);

					mDrawRect.left = mDrawRect.right - widthResize;
				}
			}
		}
			break;

		case LINE_TOUCH_RIGHT_BOTTOM: {
			if (mEditMode == MODE_PROFILE) {
				if (mDrawRect.width() > mDrawRect.height()) {
					mDrawRect.left = mDrawRect.right - mDrawRect.height();
				} else if (mDrawRect.width() < mDrawRect.height()) {
					mDrawRect.bottom = mDrawRect.top + mDrawRect.width();
				}
			} else if (mEditMode == MODE_4to3 || mEditMode == MODE_WIDE || mEditMode == MODE_PROFILE_BG) {
				float r1 = imageRect.right;
				float r2 = mDrawRect.right;

				if (imageRect.right - mDrawRect.right == 0f) {
					float heightResize = (mDrawRect.width() * height_ratio) / width_ratio;
					heightResize = parserRound(heightResize);

					mDrawRect.bottom = mDrawRect.top + heightResize;
				}

				if (imageRect.bottom - mDrawRect.bottom == 0f) {
					float widthResize = (mDrawRect.height() * width_ratio) / height_ratio;
					widthResize = parserRound(widthResize);

					mDrawRect.right = mDrawRect.left + widthResize;
				}
			}
		}
			break;

		default:
			break;
		}
	}

	private float parserRound(float value) {

		// Locale.US keeps the decimal point a dot that Float.parseFloat accepts; 281.2549 becomes
		// "281.3" and then 281.3f.
		String format = String.format(Locale.US, "%.1f", value);

		return Float.parseFloat(format);
	}

	/**
	 * Lets the dragged edges give way first: for left or top handles, a frame below the minimum is
	 * widened by moving that edge back, then clamped to the picture. Right and bottom are then
	 * checked for every handle, so they are fixed last. With a 150 px minimum, a left edge dragged
	 * to 300 against a right edge at 400 is pushed back to 250.
	 */
	private void checkDrawRect(RectF imageRect, int which) {
		if (imageRect == null || mDrawRect == null)
			return;

		if (which == LINE_TOUCH_LEFT_TOP || which == LINE_TOUCH_LEFT_BOTTOM) {
			if (mDrawRect.right - mDrawRect.left < MINIMUM_RECT_WIDTH) {
				mDrawRect.left = mDrawRect.right - MINIMUM_RECT_WIDTH;
			}
			if (imageRect.left > mDrawRect.left)
				mDrawRect.left = imageRect.left;
		}
		if (LINE_TOUCH_LEFT_TOP == which || LINE_TOUCH_RIGHT_TOP == which) {
			if (mDrawRect.bottom - mDrawRect.top < MINIMUM_RECT_HEIGHT) {
				mDrawRect.top = mDrawRect.bottom - MINIMUM_RECT_HEIGHT;
			}
			if (imageRect.top > mDrawRect.top)
				mDrawRect.top = imageRect.top;
		}
		// These final checks run for every handle, including moves and -1, pushing the right and
		// bottom edges out to the minimum and then back inside the picture.
		if (mDrawRect.right - mDrawRect.left < MINIMUM_RECT_WIDTH) {
			mDrawRect.right = mDrawRect.left + MINIMUM_RECT_WIDTH;
		}
		if (imageRect.right < mDrawRect.right)
			mDrawRect.right = imageRect.right;

		if (mDrawRect.bottom - mDrawRect.top < MINIMUM_RECT_HEIGHT) {
			mDrawRect.bottom = mDrawRect.top + MINIMUM_RECT_HEIGHT;
		}
		if (imageRect.bottom < mDrawRect.bottom)
			mDrawRect.bottom = imageRect.bottom;
	}

	/**
	 * Shifts the frame while keeping its size at the picture edges: with the image starting at 0,
	 * a frame from 10 to 110 and dx of -30, left becomes 0, right is first set to 130, then dx
	 * brings it to 100.
	 */
	private void moveDrawRect(float dx, float dy, RectF imageRect) {
		float width;

		mDrawRect.left += dx;
		if (mDrawRect.left < imageRect.left) {
			width = mDrawRect.right - mDrawRect.left;
			mDrawRect.left = imageRect.left;
			mDrawRect.right = imageRect.left + width;
		}

		mDrawRect.top += dy;
		if (mDrawRect.top < imageRect.top) {
			width = mDrawRect.bottom - mDrawRect.top;
			mDrawRect.top = imageRect.top;
			mDrawRect.bottom = imageRect.top + width;
		}

		mDrawRect.right += dx;
		if (mDrawRect.right > imageRect.right) {
			width = mDrawRect.right - mDrawRect.left;
			mDrawRect.right = imageRect.right;
			mDrawRect.left = imageRect.right - width;
		}

		mDrawRect.bottom += dy;
		if (mDrawRect.bottom > imageRect.bottom) {
			width = mDrawRect.bottom - mDrawRect.top;
			mDrawRect.bottom = imageRect.bottom;
			mDrawRect.top = imageRect.bottom - width;
		}
	}

	/**
	 * Set once the first frame is built, so later layouts keep the user's frame instead of
	 * resetting it.
	 */
	private boolean mbLoaded = false;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		RectF imageRect = getImageRect();
		if (imageRect == null)
			return;

		// A zero width means the view isn't measured yet, so building is put off to a later
		// layout.
		if (mbLoaded == false && imageRect.width() != 0f) {
			initDrawRect();
			mbLoaded = true;
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Maps the frame to bitmap pixels. The scale is bitmap size over displayed size, which is the
	 * image rect minus both margins; the origin is the frame's offset inside the image rect, and
	 * the size is the frame minus both margins. Throws if no drawable is set.
	 */
	public Rect getIntrinsicCropRect() throws Exception {
		RectF imageRect = getImageRect();
		float width_ratio = 0;
		float height_ratio = 0;
		// For a 400 px wide bitmap shown 950 px wide the scale is 0.421, so a frame at offset 275
		// and 500 wide maps to left 115 and right (int) 304.47 = 304.
		width_ratio = (getDrawable().getIntrinsicWidth()) / (imageRect.width() - LINE_ROUND_GAB * 2f);
		height_ratio = (getDrawable().getIntrinsicHeight()) / (imageRect.height() - LINE_ROUND_GAB * 2f);

		RectF mClipRect = new RectF();
		mClipRect.left = mDrawRect.left + LINE_ROUND_GAB;
		mClipRect.top = mDrawRect.top + LINE_ROUND_GAB;
		mClipRect.bottom = mDrawRect.bottom - LINE_ROUND_GAB;
		mClipRect.right = mDrawRect.right - LINE_ROUND_GAB;

		Rect intrinsicRect = new Rect();
		// Left and top are truncated before the width and height are added, so right and bottom
		// are measured from the truncated corner.
		intrinsicRect.left = (int) ((mDrawRect.left - imageRect.left) * width_ratio);
		intrinsicRect.top = (int) ((mDrawRect.top - imageRect.top) * height_ratio);
		intrinsicRect.right = (int) (intrinsicRect.left + mClipRect.width() * width_ratio);
		intrinsicRect.bottom = (int) (intrinsicRect.top + mClipRect.height() * height_ratio);

		return intrinsicRect;
	}

	public Bitmap getCropImage() {
		// The drawable must be a BitmapDrawable, or the cast throws here before the null check.
		BitmapDrawable dwb = (BitmapDrawable) getDrawable();
		if (dwb == null)
			return null;

		Bitmap cropImage = null;

		try {
			Rect cropRect = getIntrinsicCropRect();
			int width = cropRect.width();
			int height = cropRect.height();
			// A rect reaching past the bitmap makes createBitmap throw; the catch then leaves the
			// result null.
			cropImage = Bitmap.createBitmap(dwb.getBitmap(), cropRect.left, cropRect.top, width, height);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cropImage;
	}
}
