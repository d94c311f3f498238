/*
 * Shows a banner notification at the top of the screen as a system overlay window, tracked per
 * package name in a static map. The static show and close entry points run their work on the UI
 * thread, so the map is only read and written there; show closes every tracked banner first, so
 * only one is displayed at a time. Each banner slides in from above, dismisses itself after a
 * timeout posted to the application handler, and reads touches itself: a tap reports onClick, a
 * horizontal swipe reports onCancel, and anything else springs back and re-arms the timeout. The
 * private close removes the window and drops the animator and listener.
 */
package com.telredex.app.pts.main.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewConfigurationCompat;

import com.telredex.app.pts.a.PhoneThemeShopApplication;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.ImageManager3;

import java.util.HashMap;
import java.util.Map;

public class HeadsUpView {

    /**
     * Auto-dismiss delay: 1000 × 20 = 20,000 ms.
     */
    private static final long TIMEOUT = 1000 * 20;
    /**
     * Computed once when the class loads, so the application context must already exist by then;
     * it is both the slide distance and the swipe distance at which the banner fades out fully.
     */
    private static final int HEIGHT_FOR_ANIMATION = DisplayHelper.PxFromDp(PhoneThemeShopApplication.getContext(), 100);
    private LinearLayout mRootView = null;
    private ValueAnimator mAnimator = null;

    /**
     * Keyed by package name and touched only inside runnables posted to the UI thread, so no
     * locking is used.
     */
    private static final Map<String, HeadsUpView> headsUpViews = new HashMap<>();

    public interface Listener {
        void onClick();

        void onCancel();
    }

    private Listener mListener;

    public static void show(final String pkgName, final String iconPath, final String line1, final String line2, final String line3, final HeadsUpView.Listener listener) {

        PhoneThemeShopApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes every tracked banner, including those for other packages; the map is
                // cleared afterwards because the instance close does not remove entries.
                for (HeadsUpView view : headsUpViews.values()) {
                    view.close();
                }

                headsUpViews.clear();

                HeadsUpView view = new HeadsUpView();
                // The instance method takes the package name fourth, after the two text lines.
                view.show(iconPath, line1, line2, pkgName, listener);
                headsUpViews.put(pkgName, view);
            }
        });

    }

    public static void close(final String pkgName) {
        PhoneThemeShopApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing the entry first makes a second close for the same package return early.
                final HeadsUpView headsUpView = headsUpViews.remove(pkgName);

                if (headsUpView == null) {
                    return;
                }

                if (headsUpView.mRootView != null) {
                    View target = headsUpView.mRootView.findViewById(R.id.view_group);

                    // Slides the inner view_group up by the full height and removes the window in
                    // the end callback, which runs only if the banner has a listener (see
                    // animate).
                    headsUpView.animate(true, 0, -HEIGHT_FOR_ANIMATION, target, new Runnable() {
                        @Override
                        public void run() {
                            headsUpView.close();
                        }
                    });
                }
            }
        });
    }

    private void show(final String iconPath, final String line1, final String line2, final String parkageName, final Listener listener) {
        this.mListener = listener;

        final Context context = PhoneThemeShopApplication.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the view goes straight into the window manager rather
        // than into a view hierarchy.
        mRootView = (LinearLayout) inflater.inflate(R.layout.view_heads_up, null);

        TextView titleTextView = ((TextView) mRootView.findViewById(R.id.titleTextView));
        titleTextView.setText(line1);
        TextView bodyTextView = ((TextView) mRootView.findViewById(R.id.messageTextView));
        bodyTextView.setText(line2);

        TextView action = (TextView) mRootView.findViewById(R.id.actionTextView);
        action.setText(PhoneThemeShopApplication.getContext().getResources().getString(R.string.excute_app));

        ImageView largeImageView = (ImageView) mRootView.findViewById(R.id.largeImageView);
        ImageManager3.getInstance(context).displayImage(iconPath, largeImageView);

        // Picks one raw overlay window type on API 26 and later and another on older releases.
        final int sdkType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 2038 : 2002;
        // Devices with a soft navigation bar below API 25 get TYPE_TOAST instead of the type
        // chosen above.
        final int overlayType = DisplayHelper.hasSoftNavigationBar(context) && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 ? WindowManager.LayoutParams.TYPE_TOAST : sdkType;

        mRootView.setOnTouchListener(onTouchListener);

        // Posted to the application handler; the touch listener removes it from that same handler
        // while a finger is down.
        PhoneThemeShopApplication.getHandler().postDelayed(runnableTimeout, TIMEOUT);

        // Not focusable, so key input stays with the app underneath; not touch-modal, so touches
        // outside the banner pass through to the windows below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                overlayType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;

        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(mRootView, params);

        // Slides the first child from -HEIGHT_FOR_ANIMATION down to 0 over the 300 ms that animate
        // sets, so the banner drops in from above the screen.
        animate(true, -HEIGHT_FOR_ANIMATION, 0, mRootView.getChildAt(0), null);
    }

    /**
     * Detaches the listeners of any previous animator so it stops moving the view, then animates
     * translation from the given start to the given end over 300 ms, on Y when vertical and on X
     * otherwise.
     */
    private void animate(final boolean vertical, final int from, final int to, final View view, final Runnable onEnd) {
        if (mAnimator != null) {
            mAnimator.removeAllUpdateListeners();
            mAnimator.removeAllListeners();
            mAnimator = null;
        }

        mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt produces Integer values, so this cast always succeeds.
                final int value = Integer.class.cast(animation.getAnimatedValue());
                if (vertical) {
                    view.setTranslationY(value);
                } else {
                    view.setTranslationX(value);
                }
            }
        });

        // The end callback is attached only while mListener is set, so onEnd runs only for banners
        // shown with a non-null listener.
        if (mListener != null) {
            mAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (onEnd != null) {
                        onEnd.run();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

        mAnimator.start();
    }

    /**
     * Slides the banner out and closes it; the entry stays in headsUpViews until the next static
     * show clears the map.
     */
    private Runnable runnableTimeout = new Runnable() {
        @Override
        public void run() {
            if (mRootView == null) {
                return;
            }

            View target = mRootView.findViewById(R.id.view_group);
            animate(true, 0, -HEIGHT_FOR_ANIMATION, target, new Runnable() {
                @Override
                public void run() {
                    close();
                }
            });
        }
    };

    private void close() {
        if (mRootView != null) {
            try {
                mRootView.removeCallbacks(runnableTimeout);

                WindowManager windowManager = (WindowManager) PhoneThemeShopApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
                // removeView throws if the view is no longer attached; the error is swallowed and
                // mRootView is nulled, so later calls skip this block.
                windowManager.removeView(mRootView);
            } catch (Throwable e) {
            }

            mRootView = null;
        }

        if (mAnimator != null) {
            mAnimator.removeAllUpdateListeners();
            mAnimator.removeAllListeners();
            mAnimator = null;
        }

        // Dropping the listener after a tap or swipe ensures no further onClick or onCancel
        // reaches the caller.
        if (mListener != null) {
            mListener = null;
        }
    }


 private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        // Slop values come from the system configuration when the listener is created, so they
        // follow the device density.
        private final ViewConfiguration configuration = ViewConfiguration.get(PhoneThemeShopApplication.getContext());
        private final int pagingTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        private final int touchSlop = configuration.getScaledTouchSlop();
        // Squared so the tap test can compare squared distances without taking a square root.
        private final int touchSlopSquare = touchSlop * touchSlop;
        private final float SCROLL_LIMIT_DISTANCE = HEIGHT_FOR_ANIMATION;
        private final long PAGING_TIMEOUT = 500;

        private long downTime;
        private float downX;
        private float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mRootView == null) {
                return false;
            }

            // The first child is the view that moves and fades; the window itself stays in place.
            View target = mRootView.getChildAt(0);

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downTime = System.currentTimeMillis();
                    downX = event.getX();
                    downY = event.getY();

                    // Pauses auto-dismiss while a finger is down; UP and CANCEL post it again
                    // whenever the banner stays open.
                    PhoneThemeShopApplication.getHandler().removeCallbacks(runnableTimeout);
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    final float distance = event.getX() - downX;
                    // Alpha falls linearly with horizontal drag: if the limit were 300 px, a 150
                    // px drag gives (300 - 150) / 300 = 0.5, and drags of 300 px or more are
                    // clamped to 0.
                    float alpha = (SCROLL_LIMIT_DISTANCE - Math.abs(distance)) / SCROLL_LIMIT_DISTANCE;

                    if (alpha < 0.0f) {
                        alpha = 0.0f;
                    }

                    target.setAlpha(alpha);
                    target.setTranslationX(distance);
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    final int distanceX = (int) (event.getX() - downX);
                    final int distanceAbsX = Math.abs(distanceX);
                    final int distanceY = (int) (event.getY() - downY);

                    // A tap means total movement within the slop circle: with a slop of 24 px the
                    // bound is 576, and a move of (10, 20) gives 500, so it counts. A swipe needs
                    // at least the paging slop horizontally and either a release within 500 ms of
                    // the down or a drag of at least the full limit.
                    if (distanceX * distanceX + distanceY * distanceY <= touchSlopSquare) {
                        if (mListener != null) {
                            // The listener is called before close because close clears mListener.
                            mListener.onClick();
                        }

                        close();
                    } else if (distanceAbsX >= pagingTouchSlop && (downTime + PAGING_TIMEOUT >= System.currentTimeMillis() || distanceAbsX >= SCROLL_LIMIT_DISTANCE)) {
                        // a quick or long enough horizontal swipe dismisses the view
                        if (mListener != null) {
                            // Called before close for the same reason as onClick: close clears the
                            // listener.
                            mListener.onCancel();
                        }

                        close();
                    } else {
                        // revert
                        target.setAlpha(1.0f);
                        // Animates the first child back from its current X offset to 0 and posts
                        // the 20-second timeout again.
                        animate(false, (int) target.getTranslationX(), 0, mRootView.getChildAt(0), null);
                        PhoneThemeShopApplication.getHandler().postDelayed(runnableTimeout, TIMEOUT);
                    }
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    // revert and re-arm the auto-dismiss
                    target.setAlpha(1.0f);
                    // A cancelled gesture is handled like a short drag: the view is restored and
                    // auto-dismiss is armed again.
                    animate(false, (int) target.getTranslationX(), 0, target, null);
                    PhoneThemeShopApplication.getHandler().postDelayed(runnableTimeout, TIMEOUT);
                    break;
                }
            }

            // Returning true for every event keeps the MOVE and UP events of the gesture coming to
            // this listener.
            return true;
        }
    };

}
