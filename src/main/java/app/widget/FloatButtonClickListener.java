package app.widget;

import android.view.View;

import com.cocos.vs.core.widget.FloatButton;

/**
 * 浮窗点击
 */
public class FloatButtonClickListener implements View.OnClickListener {
    public final FloatButton button;

    public FloatButtonClickListener(FloatButton floatButton) {
        this.button = floatButton;
    }

    @Override
    public void onClick(View view) {
        FloatButton floatButton = this.button;
        if (floatButton.isActive) {
            if (FloatButton.getFloatClickListener(floatButton) != null) {
                FloatButton.getFloatClickListener(this.button).floatScanClick();
            }
        } else {
            floatButton.isActive = true;
        }
    }
}
