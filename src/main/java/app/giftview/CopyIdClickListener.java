/*
 * Copies the cached user's id, as decimal text, to the clipboard and then shows a short toast
 * confirming the copy.
 */
package app.giftview;

import android.view.View;

import app.util.DeviceUtils;
import app.util.ToastHelper;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.widget.giftview.GameCoreView;

public class CopyIdClickListener implements View.OnClickListener {
    public final GameCoreView view;

    public CopyIdClickListener(GameCoreView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        // The stored GameCoreView supplies the context for both steps; the clicked widget passed
        // in is not consulted.
        DeviceUtils.copyToClipboard(GameCoreView.getViewContext(this.view), String.valueOf(
                UserInfoCache.getInstance().getUserInfo().getUserId()));
        ToastHelper.showShort(GameCoreView.getViewContext(this.view).getResources().getString(
                R.string.vs_id_copy_success));
    }
}
