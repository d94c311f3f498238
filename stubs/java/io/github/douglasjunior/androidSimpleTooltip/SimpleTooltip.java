// Stand-in for SimpleTooltip (io.github.douglasjunior.androidSimpleTooltip, not served by any registry
// here): a small working tooltip. A popup with the text, shown next to the anchor view on the asked
// side, dismissed by a touch on it or outside it.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * show() builds the popup at once but places it from a task posted to the anchor, which does
 * nothing if the anchor has no window or dismiss() ran first. Only Gravity.TOP puts the tooltip
 * above the anchor; any other gravity, including the sides the library supports, puts it below,
 * centred. Turning transparentOverlay off only adds elevation here, where the library dims the
 * screen behind the tooltip.
 */
public class SimpleTooltip {
    private final Context context;
    private final View anchorView;
    private final CharSequence text;
    private final int gravity;
    private final boolean animated;
    private final boolean transparentOverlay;
    private PopupWindow popupWindow;

    private SimpleTooltip(Builder builder) {
        context = builder.context;
        anchorView = builder.anchorView;
        text = builder.text;
        gravity = builder.gravity;
        animated = builder.animated;
        transparentOverlay = builder.transparentOverlay;
    }

    /** Shows the popup once the anchor is laid out in a window. */
    public void show() {
        final TextView content = new TextView(context);
        content.setText(text);
        content.setTextColor(Color.WHITE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(0x33, 0x33, 0x33));
        background.setCornerRadius(padding);
        content.setBackground(background);

        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        if (!transparentOverlay) {
            popupWindow.setElevation(padding);
        }
        if (animated) {
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        }
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                if (anchorView.getWindowToken() == null || popupWindow == null) {
                    return;
                }
                content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int xOff = (anchorView.getWidth() - content.getMeasuredWidth()) / 2;
                if (gravity == Gravity.TOP) {
                    popupWindow.showAsDropDown(anchorView, xOff,
                            -anchorView.getHeight() - content.getMeasuredHeight());
                } else {
                    popupWindow.showAsDropDown(anchorView, xOff, 0);
                }
            }
        });
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private boolean animated;
        private boolean transparentOverlay = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        public SimpleTooltip build() {
            if (anchorView == null) {
                throw new IllegalArgumentException("Anchor view not specified.");
            }
            return new SimpleTooltip(this);
        }
    }
}
