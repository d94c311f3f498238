/*
 * setRound stores a radius in pixels and requests a redraw. onDraw then clips the canvas to a
 * rounded rectangle of the view's current size before NetworkImageView draws. A radius of 0, or no
 * setRound call at all, leaves the corners square.
 */
package com.eltetec.offerwall.utils.view.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image (Volley) drawn with rounded corners of the given radius in dp.
 */
public class EltetecCornerNetImageView extends NetworkImageView {
    private float radius;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public EltetecCornerNetImageView(Context context) {
        super(context);
    }

    public EltetecCornerNetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRound(int radiusDp) {
        // Converts dp to px by screen density, so 8 dp at density 2.0 gives 16 px.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp, getResources().getDisplayMetrics());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            // The path is rebuilt on every draw so a size change since the last frame is picked
            // up; the path and rectangle objects are reused to avoid allocating in onDraw.
            clipPath.reset();
            rect.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
