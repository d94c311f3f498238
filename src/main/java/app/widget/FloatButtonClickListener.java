/*
 * While its FloatButton is active, a click calls floatScanClick on the button's float click
 * listener, if one is set. While the button is inactive, the first click only reactivates it;
 * FloatButtonHandler clears that flag after tucking the button to an edge.
 */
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
        if (this.button.isActive) {
            if (FloatButton.getFloatClickListener(this.button) != null) {
                FloatButton.getFloatClickListener(this.button).floatScanClick();
            }
        } else {
            this.button.isActive = true;
        }
    }
}
