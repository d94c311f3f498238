/*
 * Builder-style helper that checks runtime permissions and reports them through granted and denied
 * callbacks. request first sorts the permissions into grantedList and deniedList. If none are
 * denied, it reports granted at once. If the context is not an Activity, it reports the denied
 * ones. Otherwise it asks the system for the denied ones. The Activity must forward its
 * onRequestPermissionsResult call here, where each permission is checked again and the callbacks
 * fire.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import app.config.AppManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {

    public Context context;

    public String[] permissions;

    public List<String> grantedList = new ArrayList<>();

    public List<String> deniedList = new ArrayList<>();

    public Callback2<List<String>> grantedCallback;
    public Callback2<List<String>> deniedCallback;

    public interface Callback2<T> {
        void onResult(T t);
    }

    public PermissionRequest(Context context) {
        this.context = context;
    }

    public static PermissionRequest create(Context context) {

        return new PermissionRequest(context);
    }

    /**
     * Below API 23 runtime permissions do not exist, so everything counts as granted. On newer
     * versions the check uses AppManager's context, because a static method has no instance
     * context to use.
     */
    public static boolean isPermissionGranted(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        Log.i("PermissionSdkRequest","isPermissionGranted");

        boolean result = true;
        if (ActivityCompat.checkSelfPermission(AppManager.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            result = false;
        }

        return result;
    }

    /**
     * Clears both lists before sorting, so repeated calls do not accumulate. With a null array
     * both lists stay empty, and request then reports an empty granted list.
     */
    public final void checkPermissions() {
        Log.i("PermissionSdkRequest","preHandlePermissions_start");
        grantedList.clear();
        deniedList.clear();
        if(permissions == null) {
            Log.i("PermissionSdkRequest","preHandlePermissions_mPermissions == null");
            return;
        }
        for(int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if(isPermissionGranted(permission)) {
                Log.i("PermissionSdkRequest","preHandlePermissions_mPermissions == null");
                grantedList.add(permission);
            } else {
                Log.i("PermissionSdkRequest","preHandlePermissions_mPermissions == null");
                deniedList.add(permission);
            }
        }
    }

    public PermissionRequest setPermissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest setGrantedCallback(Callback2<List<String>> cb) {
        this.grantedCallback = cb;
        return this;
    }

    public PermissionRequest setDeniedCallback(Callback2<List<String>> cb) {
        this.deniedCallback = cb;
        return this;
    }


    public void request() {
        checkPermissions();

        if(deniedList.size() == 0) {
            Log.i("PermissionSdkRequest","mDeniedList.size() == 0");
            if(grantedCallback != null) {
                Log.i("PermissionSdkRequest","mDeniedList.size() == 0  mGranted != null");
                grantedCallback.onResult(grantedList);
            }

            return;
        }

        // requestPermissions needs an Activity, so any other context reports the denied list
        // without prompting.
        if(!(context instanceof Activity)) {
            Log.i("PermissionSdkRequest","mDeniedList.size() == 0");
            if(deniedCallback != null) {
                Log.i("PermissionSdkRequest","mDeniedList.size() == 0 mDenied != null");
                deniedCallback.onResult(deniedList);
            }

            return;
        }
        // 10009 is the request code that onRequestPermissionsResult matches. Results arrive later
        // through the Activity, not as a return value here.
        ActivityCompat.requestPermissions((Activity) context, deniedList.toArray(new String[deniedList.size()]), 10009);

        Log.i("PermissionSdkRequest","start_end");
    }


    /**
     * Ignores other request codes and null arrays, and decides each permission by calling
     * isPermissionGranted rather than by reading grantResults. Newly granted permissions are
     * appended to the grantedList left by checkPermissions, so the granted callback receives both
     * the earlier and the new ones. The denied callback gets only those refused in this result.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode != 10009) {
            return;
        }

        if(permissions == null || grantResults == null) {
            return;
        }

        // This local list shadows the field, so the deniedList field keeps what checkPermissions
        // put in it.
        List<String> deniedList = new ArrayList<>();

        for(int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if(isPermissionGranted(permission)) {
                grantedList.add(permission);
            } else {
                deniedList.add(permission);
            }
        }

        if(grantedList.size() > 0) {
            if(grantedCallback != null) {
                grantedCallback.onResult(grantedList);
            }
        }

        if(deniedList.size() > 0) {
            if(deniedCallback != null) {
                deniedCallback.onResult(deniedList);
            }
        }
    }
}
