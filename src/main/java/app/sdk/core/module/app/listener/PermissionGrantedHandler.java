/*
 * Callback for granted permissions. It reports "granted" to the activity's grant listener for any
 * non-null list, even an empty one. A null list or a missing listener sends nothing.
 */
package app.sdk.core.module.app.listener;

import app.permission.PermissionRequest;

import com.cocos.vs.core.base.ui.BaseMVPActivity;

import java.util.List;

public class PermissionGrantedHandler implements PermissionRequest.Callback2<List<String>> {

    public final BaseMVPActivity activity;

    public PermissionGrantedHandler(BaseMVPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<String> result) {
        if (result == null) {
            return;
        }
        if (activity.onGrantedListener != null) {
            activity.onGrantedListener.onGranted();
        }
    }
}
