/*
 * Handles message 1 by animating a FloatButton half past the screen edge that getEdgeSide reports,
 * then marking it inactive. Each branch fades alpha to 0.8 and slides the button over 110 ms, and
 * the first three branches also set a tilt rotation. Other message codes are ignored.
 */
package app.widget;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;

import com.cocos.vs.core.widget.FloatButton;

/**
 *  浮窗贴边隐藏动画处理
 */
public class FloatButtonHandler extends Handler {
    public final FloatButton button;

    public FloatButtonHandler(FloatButton floatButton) {
        this.button = floatButton;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            ObjectAnimator.ofFloat(this.button, "alpha", new float[]{1.0f, 0.8f}).setDuration(110).start();
            switch (FloatButton.getEdgeSide(this.button)) {
                case 0:
                    // Moves by minus half the width, so half of the button passes beyond x = 0.
                    ObjectAnimator.ofFloat(this.button, "translationX", new float[]{0.0f, ((float) (0 - (FloatButton.getButtonWidth(this.button) / 2)))}).setDuration(110).start();
                    this.button.setRotation(30.0f);
                    break;
                case 1:
                    // Slides from fully inside to half past the far edge. For example, with a
                    // screen width of 1080 and a button width of 120, it moves from 960 to 1020.
                    ObjectAnimator.ofFloat(this.button, "translationX", new float[]{(float) (FloatButton.getScreenWidth(this.button) - FloatButton.getButtonWidth(this.button)), (float) (FloatButton.getScreenWidth(this.button) - (FloatButton.getButtonWidth(this.button) / 2))}).setDuration(110).start();
                    this.button.setRotation(330.0f);
                    break;
                case 2:
                    ObjectAnimator.ofFloat(this.button, "translationY", new float[]{0.0f, ((float) (0 - (FloatButton.getButtonHeight(this.button) / 2)))}).setDuration(110).start();
                    this.button.setIsHaveGiftPackage(FloatButton.isHaveGiftPackage(this.button));
                    this.button.setRotation(150.0f);
                    break;
                case 3:
                    // Mirrors case 1 along the vertical axis, and this branch changes no rotation.
                    ObjectAnimator.ofFloat(this.button, "translationY", new float[]{(float) (FloatButton.getScreenHeight(this.button) - FloatButton.getButtonHeight(this.button)), (float) (FloatButton.getScreenHeight(this.button) - (FloatButton.getButtonHeight(this.button) / 2))}).setDuration(110).start();
                    break;
            }
            this.button.isActive = false;
        }
    }
}
