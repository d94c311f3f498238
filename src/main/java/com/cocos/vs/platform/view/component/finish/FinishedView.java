/*
 * Draws a filled circle and a tinted icon centered in the view, and animates both through
 * ValueAnimator instances that run for 1000 ms. Each frame of onDraw paints the circle at the
 * current radius and then rescales the icon bitmap to the current iconSize. Subclasses pick the
 * drawable, the circle color and the tint. The animated values go to listeners built with this
 * view, so they share its fields with the drawing code.
 */
package com.cocos.vs.platform.view.component.finish;

import app.finish.anim.FinishAnimatorListener;
import app.finish.anim.FinishedFloatListener;
import app.finish.anim.FinishedIntListener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.cocos.vs.platform.view.component.ComponentViewAnimation;

public abstract class FinishedView extends ComponentViewAnimation {
    public final int tintColor;
    public float radius;
    public Bitmap icon;
    public int iconSize;
    public int baseSize;
    public int targetSize;

    public FinishedView(Context context,
                 int parentWidth,
                 int mainColor,
                 int secondaryColor,
                 int tintColor) {
        super(context, parentWidth, mainColor, secondaryColor);
        this.tintColor = tintColor;
        initValues();
    }

    private void initValues() {
        // Multiplying before dividing keeps integer precision, whereas 140 / 700 alone would
        // truncate to 0. For example, a parentWidth of 700 gives 140, and a parentWidth of 99
        // gives 13860 / 700 = 19.
        targetSize = baseSize = parentWidth * 140 / 700;
        radius = circleRadius;
        // This starts at 1 and not 0 because Bitmap.createScaledBitmap throws on a width or height
        // of 0 or less.
        iconSize = 1;

        // getDrawable runs from the superclass constructor chain, before subclass fields are set,
        // so overrides must not depend on their own instance state.
        icon = BitmapFactory.decodeResource(this.getResources(), getDrawable());
    }

    public abstract int getDrawable();

    public abstract int getCircleColor();

    public abstract int getDrawableTintColor();

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void startAnimations() {
        // Both animators start together and run in parallel for the same 1000 ms.
        startRadiusAnimation();
        startIconAnimation();
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public final void startRadiusAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(circleRadius + strokeWidth / 2, targetSize);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new FinishedFloatListener(this));
        valueAnimator.start();
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public final void startIconAnimation() {
        // The animation starts at 1 to match the initial iconSize, which keeps the scaled bitmap
        // size positive from the first frame.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, baseSize);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new FinishedIntListener(this));
        valueAnimator.addListener(new FinishAnimatorListener(this));
        valueAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircle(canvas);
        drawIcon(canvas);
    }

    public final void drawIcon(Canvas canvas) {
        Paint paint = new Paint();
        // With an add value of 0, LightingColorFilter multiplies each RGB channel by the tint's
        // channel / 255. A white tint leaves the icon unchanged.
        paint.setColorFilter(new LightingColorFilter(getDrawableTintColor(), 0));

        // A new scaled bitmap is created on every draw. Subtracting half its size centers it, so
        // with center 100 and size 40 it is drawn at 80.
        Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, iconSize, iconSize, true);
        canvas.drawBitmap(scaledIcon, center - scaledIcon.getWidth() / 2, center - scaledIcon.getHeight() / 2, paint);
    }

    public void drawCircle(Canvas canvas) {
        Paint circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        circlePaint.setColor(getCircleColor());
        circlePaint.setAntiAlias(true);
        canvas.drawCircle(center, center, radius, circlePaint);
    }
}
