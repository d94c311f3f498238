/*
 * Keeps a floating button that follows a drag and snaps to the closest screen edge when released.
 * It reaches its half-hidden state through message 1, which FloatButtonHandler receives 3 seconds
 * later. show, setOrientation and the end of a drag restart that timer through scheduleHide, which
 * also sets isActive back to true. The static getters expose edgeSide, the measured screen size,
 * the gift flag and the listener to outside code. A drag is finished inside onTouchEvent; a tap is
 * passed on to View, which raises the FloatButtonClickListener set in the constructor.
 */
package com.cocos.vs.core.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.cocos.lib.R;

import app.widget.FloatButtonClickListener;
import app.widget.FloatButtonHandler;

/**
 * The floating button over a game: it can be dragged, snaps to the nearest screen edge and half
 * hides there after a while (FloatButtonHandler); a tap while shown opens the game's panel. A dot
 * colour tells whether the game has gifts.
 */
public class FloatButton extends FrameLayout {

    /** A tap on the shown button. */
    public interface FloatScanListener {
        void floatScanClick();
    }

    /**
     * Adds no methods; it is only a narrower type of FloatScanListener.
     */
    public interface FloatScanClickListener extends FloatScanListener {
    }

    private static final int HIDE_DELAY_MS = 3000;

    /** False while half hidden at an edge: the next tap only brings the button back. */
    public boolean isActive = true;
    /**
     * ACTION_DOWN removes any queued message 1, so a tap that reposts it leaves only one pending.
     */
    private final FloatButtonHandler hideHandler = new FloatButtonHandler(this);
    private FloatScanListener floatClickListener;
    private boolean haveGiftPackage;
    /** 0 left, 1 right, 2 top, 3 bottom */
    private int edgeSide;
    private int screenWidth;
    private int screenHeight;
    private float downRawX;
    private float downRawY;
    /**
     * Latches once a move passes 10 px from the down point and stays set until the next
     * ACTION_DOWN.
     */
    private boolean dragged;

    public FloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.vs_float_button);
        setOnClickListener(new FloatButtonClickListener(this));
        // The screen size is read here so snapToEdge has bounds before any setOrientation call.
        measureScreen();
    }

    public void setFloatScanClick(FloatScanListener listener) {
        floatClickListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
        scheduleHide();
    }

    public void refresh() {
        setBackgroundResource(haveGiftPackage ? R.drawable.vs_float_button_gift : R.drawable.vs_float_button);
    }

    public void setIsHaveGiftPackage(boolean haveGiftPackage) {
        this.haveGiftPackage = haveGiftPackage;
        refresh();
    }

    /**
     * setX and setY work through translation, so zeroing it returns the button to its layout
     * position, and edgeSide goes back to left.
     */
    public void setOrientation(boolean landscape, Activity activity) {
        measureScreen();
        setTranslationX(0);
        setTranslationY(0);
        setRotation(0);
        edgeSide = 0;
        scheduleHide();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideHandler.removeMessages(1);
                setAlpha(1f);
                setRotation(0);
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // A move beyond 10 px on either axis starts a drag: a 6 px wobble stays a tap,
                // while a 12 px move drags.
                if (dragged || Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                    dragged = true;
                    // Raw screen coordinates become the view's x and y, which keeps the button
                    // centred under the finger when the parent's origin is the screen's top-left
                    // corner.
                    setX(event.getRawX() - getWidth() / 2f);
                    setY(event.getRawY() - getHeight() / 2f);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    snapToEdge();
                    scheduleHide();
                    // Returning true skips super.onTouchEvent, so the end of a drag never raises a
                    // click.
                    return true;
                }
                // a tap: the click listener tells whether it opens the panel or only brings the button back
                hideHandler.sendEmptyMessageDelayed(1, HIDE_DELAY_MS);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Picks the edge with the smallest gap, with ties going to the earlier of left, right, top and
     * bottom. For example, on a 1080x1920 screen a 100x100 button at (900, 300) has gaps 900, 80,
     * 300 and 1520, so it moves to x 980. Only the axis facing that edge changes.
     */
    private void snapToEdge() {
        float x = getX();
        float y = getY();
        float[] distances = {x, screenWidth - x - getWidth(), y, screenHeight - y - getHeight()};
        edgeSide = 0;
        for (int i = 1; i < distances.length; i++) {
            if (distances[i] < distances[edgeSide]) {
                edgeSide = i;
            }
        }
        if (edgeSide == 0) {
            setX(0);
        } else if (edgeSide == 1) {
            setX(screenWidth - getWidth());
        } else if (edgeSide == 2) {
            setY(0);
        } else {
            setY(screenHeight - getHeight());
        }
    }

    private void scheduleHide() {
        isActive = true;
        hideHandler.removeMessages(1);
        hideHandler.sendEmptyMessageDelayed(1, HIDE_DELAY_MS);
    }

    private void measureScreen() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getEdgeSide(FloatButton button) {
        return button.edgeSide;
    }

    public static int getButtonWidth(FloatButton button) {
        return button.getWidth();
    }

    public static int getButtonHeight(FloatButton button) {
        return button.getHeight();
    }

    public static int getScreenWidth(FloatButton button) {
        return button.screenWidth;
    }

    public static int getScreenHeight(FloatButton button) {
        return button.screenHeight;
    }

    public static boolean isHaveGiftPackage(FloatButton button) {
        return button.haveGiftPackage;
    }

    public static FloatScanListener getFloatClickListener(FloatButton button) {
        return button.floatClickListener;
    }
}
