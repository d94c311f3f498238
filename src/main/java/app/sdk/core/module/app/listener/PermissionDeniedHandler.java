/*
 * Callback for the permissions a request reports as denied. It logs them, then reports a denial to
 * the activity's grant listener only when the denied list includes read external storage.
 */
package app.sdk.core.module.app.listener;

import android.Manifest;
import android.util.Log;

import app.permission.PermissionRequest;

import com.cocos.vs.core.base.ui.BaseMVPActivity;

import java.util.List;

public class PermissionDeniedHandler implements PermissionRequest.Callback2<List<String>> {

    public final BaseMVPActivity activity;

    public PermissionDeniedHandler(BaseMVPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<String> permissions) {

        // Appends each permission after a "++" separator, e.g. [A, B] gives the prefix followed by
        // ++A++B.
        String permission = "权限内容：";
        if (permissions != null) {
            for (int i = 0; i < permissions.size(); i++) {
                permission = permission + "++" + permissions.get(i);
            }
        }
        Log.i("PermissionSdkRequest", "onCallBack_onDenied  " + (permissions == null ? 0 : permissions.size())+"--"+permission);

        // Checked after logging, so a null list is still logged with a count of 0 before
        // returning.
        if (permissions == null) {
            return;
        }
        if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (activity.onGrantedListener != null) {
                Log.i("PermissionSdkRequest", "onCallBack_onDenied_onGrantedListener.onDenied");
                activity.onGrantedListener.onDenied();
            }
        }
    }
}
