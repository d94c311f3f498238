package com.telredex.app.pts.event;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * Adds an empty ImageView as an overlay window while the service runs and removes it in onDestroy.
 */
public class MovingService extends Service {

    private ImageView mPopupView;
    private WindowManager.LayoutParams mParams;
    private WindowManager mWindowManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // Creating the view shown as the floating popup
        mPopupView = new ImageView(this);

        // Setting the LayoutParams for creating a floating view
        mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // From Android O, overlays must use TYPE_APPLICATION_OVERLAY. Only the type changes;
        // the size, flag and format set above are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        mParams.gravity = Gravity.CENTER;


        // Getting window service for adding the floating view to the window manager
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Fails unless the overlay permission has been granted.
        mWindowManager.addView(mPopupView, mParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWindowManager != null && mPopupView != null)
            mWindowManager.removeView(mPopupView);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding is not supported.
        return null;
    }

}
