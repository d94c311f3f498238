/*
 * View click listener that calls reTryLoad on the wrapped BaseMVPActivity, whichever view was
 * clicked.
 */
package app.sdk.core.module.app.listener;

import android.view.View;

import com.cocos.vs.core.base.ui.BaseMVPActivity;

public class RetryClickListener implements View.OnClickListener {

    public final BaseMVPActivity activity;

    public RetryClickListener(BaseMVPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.reTryLoad();
    }
}
