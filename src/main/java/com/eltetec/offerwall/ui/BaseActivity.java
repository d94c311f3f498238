/*
 * Base class for the offerwall's screens. It gives them a progress dialog that is created on first
 * use, toast helpers, and a two-step permission request. requestPermissions collects the
 * permissions that are not yet granted. If none are missing it accepts at once. Otherwise it shows
 * a terms dialog, and only when the user agrees does it store the callback and ask the system
 * using a fixed request code. onRequestPermissionsResult hands the stored callback back exactly
 * once and then clears it. Dialog strings are looked up by name at run time.
 */
package com.eltetec.offerwall.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.eltetec.offerwall.utils.permission.PermissionCallback;
import com.eltetec.offerwall.utils.view.dialog.ConfirmDialog;
import com.eltetec.offerwall.utils.view.dialog.DialogListener;
import com.eltetec.offerwall.utils.view.loading.LoadingDialog;

import java.util.ArrayList;

/**
 * Base of the offerwall's screens: progress, toasts, and the runtime permission request, which
 * first shows the terms the user agrees to by allowing it.
 */
public class BaseActivity extends Activity {
    /**
     * onRequestPermissionsResult ignores results that carry any other code, so requests made with
     * other codes reach only the superclass.
     */
    private static final int PERMISSION_REQUEST_CODE = 3001;

    private LoadingDialog loadingDialog;
    /**
     * Set only while a system request is in progress; only one can be pending, and a new one
     * replaces the old.
     */
    private PermissionCallback permissionCallback;

    protected void showProgress() {
        // One dialog per activity, created on first use and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    protected void hideProgress() {
        if (loadingDialog != null) {
            // Hidden rather than dismissed, so the next showProgress can show the same dialog
            // again.
            loadingDialog.hide();
        }
    }

    protected void showToast(int resId, int duration) {
        Toast.makeText(this, resId, duration).show();
    }

    protected void showToast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    protected void showMessage(int resId, int duration) {
        showToast(resId, duration);
    }

    /**
     * Held permissions are accepted at once. Otherwise the terms (for an ad when fromAd) are shown
     * first; accepting them asks the system, rejecting them denies.
     */
    protected void requestPermissions(final ArrayList<String> permissions, boolean fromAd, final PermissionCallback callback) {
        final ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permissions list also lands here and is accepted without showing any dialog.
        if (missing.isEmpty()) {
            callback.onAccepted();
            return;
        }
        // The text is the ad terms when fromAd is set, otherwise the general terms; the ids come
        // from res.
        new ConfirmDialog(this, new DialogListener() {
            @Override
            public void onPositive() {
                // Stored only after the user agrees, so rejecting the terms never leaves a
                // callback waiting.
                permissionCallback = callback;
                ActivityCompat.requestPermissions(BaseActivity.this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
            }

            @Override
            public void onNegative() {
                callback.onDenied();
            }
        }).show(0, res(fromAd ? "eltetec_offerwall_agree_for_ad" : "eltetec_offerwall_agree"),
                res("eltetec_offerwall_accept"), res("eltetec_offerwall_reject"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || permissionCallback == null) {
            return;
        }
        // Cleared before the callback runs, so a callback that starts a new request stores a fresh
        // one.
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        // A single refusal denies the whole set; for example, two permissions granted and one
        // refused calls onDenied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied();
                return;
            }
        }
        // An empty result array, which the system returns when a request is interrupted, counts as
        // denied.
        if (grantResults.length > 0) {
            callback.onAccepted();
        } else {
            callback.onDenied();
        }
    }

    private int res(String name) {
        // Returns 0 when no string resource has that name.
        return getResources().getIdentifier(name, "string", getPackageName());
    }
}
