/*
 * Sends clicks on a TitleBarView's back and right buttons by view id. Back runs the title bar's
 * back listener, if any, and then finishes its Activity, if any, so the listener runs before the
 * screen closes. The right button only runs its right listener, and other ids do nothing.
 */
package app.widget;

import android.view.View;

import com.cocos.lib.R;
import com.cocos.vs.core.widget.TitleBarView;

/**
 * 通用标题栏的点击回调
 */
public class TitleBarClickListener implements View.OnClickListener {

    public final TitleBarView titleBar;

    public TitleBarClickListener(TitleBarView titleBarView) {
        this.titleBar = titleBarView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            if (TitleBarView.getBackListener(this.titleBar) != null) {
                TitleBarView.getBackListener(this.titleBar).onClick();
            }
            if (TitleBarView.getActivity(this.titleBar) != null) {
                TitleBarView.getActivity(this.titleBar).finish();
            }
        } else if (id == R.id.btn) {
            if (TitleBarView.getRightListener(this.titleBar) != null) {
                TitleBarView.getRightListener(this.titleBar).onClick();
            }
        }
    }
}
