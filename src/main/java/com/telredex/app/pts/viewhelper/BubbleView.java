/*
 * Creating the view sizes the bitmap, centres it on the given point and picks its speed and spin
 * from the static speedMode. A single-thread scheduler then moves the bubble every tick and
 * requests a redraw, and it shuts itself down once the bubble leaves a fixed 1440 x 1920 area.
 * Position and velocity are shared between that worker thread and the UI thread, so moving,
 * bouncing, drawing and deflect synchronize on the view.
 */
package com.telredex.app.pts.viewhelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A custom autonomous View: a rotating bitmap that moves across the screen
 * and bounces off the walls.
 */
public class BubbleView extends View {
	/**
	 * Milliseconds between movement ticks; deflect also divides velocity by it.
	 */
	private static final int REFRESH_RATE = 40;
	private static final int BITMAP_SIZE = 64;
	
	private static final int TAP_SENSITIVITY = 5;
	private static final String TAG = "Bubble";
	private final Paint mPainter = new Paint();
	private float mDx;
	private float mDy;
	private long mDRotate;
	private long mRotate;
	private int mScaledBitmapWidth;
	private float mRadius;
	private float mXPos;
	private float mYPos;
	private float mRadiusSquared;
	private ScheduledFuture<?> mScheduledTasks;
	private ScheduledExecutorService mExecutor;
	private Bitmap mScaledBitmap;
	private Bitmap mBitmap;
	private static final int RANDOM = 0;
	private static final int SINGLE = 1;
	private static final int STILL = 2;
	/**
	 * Shared by every BubbleView. In RANDOM (0) mode the size, speed and spin are random; in any
	 * other mode the size is fixed at 192 px.
	 */
	private static int speedMode;

	public BubbleView(Context context, Bitmap bitmap, float x, float y) {
		super(context);
		mBitmap = bitmap;
		Random r = new Random();
		// The scaled width must exist before the radius is derived from it. In RANDOM mode it is
		// 64, 128 or 192, giving a radius of 32, 64 or 96.
		createScaledBitmap(r);
		mRadius = mScaledBitmapWidth / 2;
		mRadiusSquared = mRadius * mRadius;
		// Turns the given centre into the bitmap's top-left corner, e.g. (500, 500) with radius 64
		// becomes (436, 436).
		mXPos = x - mRadius;
		mYPos = y - mRadius;
		initSpeedAndDirection(r);
		initRotation(r);
		mPainter.setAntiAlias(true);
	}

	private void initRotation(Random r)
	{
		if (speedMode == RANDOM) {
			// 1 to 3 degrees added per drawn frame.
			mDRotate = r.nextInt(3) + 1;
		} else {
			mDRotate = 0;
		}
	}

	private void initSpeedAndDirection(Random r) {
		switch (speedMode) {
			default:
				// RANDOM lands in this default branch; each component is -3 to 3 pixels per tick.
				mDx = r.nextInt(7) - 3;
				mDy = r.nextInt(7) - 3;
				break;
	
			case STILL:
				mDx = 0;
				mDy = 0;
				break;
	
			case SINGLE:
				mDx = 20;
				mDy = 20;
				break;
		}
	}

	private void createScaledBitmap(Random r)
	{
		if (speedMode != RANDOM) {
			mScaledBitmapWidth = BITMAP_SIZE * 3;
		} else {
			mScaledBitmapWidth = (r.nextInt(3) + 1) * BITMAP_SIZE;
		}

		mScaledBitmap = Bitmap.createScaledBitmap(mBitmap,
				mScaledBitmapWidth, mScaledBitmapWidth, false);
	}


	private void startMovement() {
		mExecutor = Executors.newScheduledThreadPool(1);
		// Runs off the UI thread, hence postInvalidate. Once the bubble is off-screen, the task
		// cancels itself and shuts down the executor.
		mScheduledTasks = mExecutor.scheduleWithFixedDelay(
			new Runnable() {
				public void run() {
					Log.i(TAG, ":entered run()");
						if (moveThenIsStillOnScreen())
							{ postInvalidate(); }
						else
							{ stopMovement(false); }}},
				0, REFRESH_RATE, TimeUnit.MILLISECONDS);
	}

	private synchronized boolean intersects(float xPos, float yPos) {
		Log.i(TAG, ":entered intersects()");
		// Compares the squared distance from the tap to the stored corner with five times the
		// squared radius. With radius 32 that is 5120, so a tap within about 71.5 px counts.
		return (xPos - mXPos) * (xPos - mXPos) + (yPos - mYPos) * (yPos - mYPos) <= mRadiusSquared * TAP_SENSITIVITY;
	}
	
	private void stopMovement(boolean wait) {
		Log.i(TAG, ":entered stopMovement()");
		if (mScheduledTasks != null && !mScheduledTasks.isDone())
			{ mScheduledTasks.cancel(true); }
		if (mExecutor != null)
			{ mExecutor.shutdown(); }
	}
	
	private synchronized void deflect(float xVelocity, float yVelocity) {
		Log.i(TAG, ":entered deflect()");
		// Turns velocity into a per-tick step, e.g. 800 becomes 20.
		mDx = xVelocity/REFRESH_RATE;
		mDy = yVelocity/REFRESH_RATE;
	} 
	
	
	
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		Log.i(TAG, ":entered onDraw()");
		canvas.save();
		// Spin advances per draw call, not per movement tick, and turns around the bitmap centre.
		mRotate += mDRotate;
		canvas.rotate(mRotate, mXPos + mRadius, mYPos + mRadius);
		canvas.drawBitmap(mScaledBitmap, mXPos, mYPos, mPainter);
		canvas.restore();
	}
	
	private synchronized boolean moveThenIsStillOnScreen() {
		mXPos += mDx;
		mYPos += mDy;
		bounceOnWall();
		return isOnScreen();
	}
	
	private boolean isOnScreen() {
		// The bubble counts as gone only when its corner is more than a full diameter past the top
		// or left edge, or beyond 1920 down or 1440 across. With radius 32 it leaves at x below
		// -64.
		boolean flag1 = mYPos    < 0f - mRadius * 2;
		boolean flag2 = mXPos    < 0f - mRadius * 2;
		boolean flag3 = 1920 < mYPos;	boolean flag4 = 1440   < mXPos;
		return (!flag2 && !flag4) && (!flag1 && !flag3);
	} 
	private synchronized void bounceOnWall() {
		// A top or bottom hit points the vertical step back inside. The checks use a fixed
		// 1440 x 1920 area.
		if (mYPos <= 0 )
			{ mDy = Math.abs(mDy); }
		else if (1920 <= mYPos + mRadius*2)
			{ mDy = -Math.abs(mDy); }
		// A horizontal hit only flips the sign of the step, unlike the vertical case.
		if((mXPos <= 0) || (1440 <= mXPos + mRadius*2))
			{ mDx = -mDx; }
		}
	}
