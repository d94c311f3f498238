/*
 * Callback for the permissions a request reports as granted. It turns them into a single granted
 * or denied signal for the activity's grant listener.
 */
package app.sdk.core.module.app.listener;

import android.Manifest;
import android.util.Log;

import app.permission.PermissionRequest;

import com.cocos.vs.core.base.ui.BaseMVPActivity;

import java.util.List;

public class PermissionResultHandler implements PermissionRequest.Callback2<List<String>> {

    public final BaseMVPActivity activity;

    public PermissionResultHandler(BaseMVPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<String> result) {

        String permission = "权限内容：";
        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                permission = permission + "++" + result.get(i);
            }

        }
        // Logs the count, using 0 for a null list, before any null check, so null results still
        // appear in the log.
        Log.i("PermissionSdkRequest", "onCallBack_onGranted"+(result == null ? 0 : result.size())+"--"+permission);

        // A null list sends no signal at all.
        if (result != null) {
            // Either storage permission is enough to count as granted. Only a list holding neither
            // read nor write external storage, e.g. just the camera permission, is reported as
            // denied.
            if (!result.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && !result.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (activity.onGrantedListener != null) {
                    Log.i("PermissionSdkRequest", "onCallBack_onGranted_onGrantedListener.onDenied  "+activity.onGrantedListener.toString());
                    activity.onGrantedListener.onDenied();
                }
                return;
            }
            if (activity.onGrantedListener != null) {
                Log.i("PermissionSdkRequest", "onCallBack_onGranted_onGrantedListener.onGranted  "+activity.onGrantedListener.toString());
                activity.onGrantedListener.onGranted();
            }
        }
    }
}
