/*
 * Obtains terms agreement and READ_PHONE_STATE, runs DeviceInfoTask, and then reports accepted or
 * denied to whoever started it. The "from" value picks the channel: "ad" sends a package-scoped
 * PERMISSION_ACCEPTED or PERMISSION_DENIED broadcast, "popup" sets RESULT_OK or RESULT_CANCELED,
 * and any other value just finishes. On API 23 and above onCreate goes straight to the runtime
 * permission request. Below that it uses the stored agreement or a confirm dialog. The permission
 * callbacks, the dialog buttons and resultListener all end in finishAccepted or finishDenied.
 */
package com.eltetec.offerwall.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.eltetec.offerwall.ad.model.AdInfo;
import com.eltetec.offerwall.data.UserInfo;
import com.eltetec.offerwall.utils.device.DeviceInfoTask;
import com.eltetec.offerwall.utils.device.ResultListener;
import com.eltetec.offerwall.utils.log.Logger2;
import com.eltetec.offerwall.utils.permission.PermissionCallback;
import com.eltetec.offerwall.utils.preference.PreferenceStore;
import com.eltetec.offerwall.utils.view.dialog.ConfirmDialog;
import com.eltetec.offerwall.utils.view.dialog.DialogListener;

import java.util.ArrayList;

/**
 * 퍼미션 및 약관 동의를 확인하는 Activity 임
 */
public class EltetecPermissionActivity extends BaseActivity {
    private static final String TAG = EltetecPermissionActivity.class.getSimpleName();

    // 호출 타입
    private String from = null;

    /**
     * Receives the DeviceInfoTask outcome. Failure shows a message chosen by isFromAd, then
     * finishes as denied.
     */
    private ResultListener resultListener = new ResultListener() {
        @Override
        public void onSuccess() {
            Logger2.info(TAG, "resultListener : success");
            finishAccepted();
        }

        @Override
        public void onFailure() {
            Logger2.error(TAG, "resultListener : fail");
            if (isFromAd()) {
                showMessage(getResources().getIdentifier("eltetec_user_info_null", "string", getPackageName()), 0);
            } else {
                showMessage(getResources().getIdentifier("eltetec_offerwall_info_not_found", "string", getPackageName()), 0);
            }
            finishDenied();
        }
    };

    private UserInfo userInfo = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if (userInfo != null) {
                outState.putSerializable("userInfo", userInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keeping from across recreation means the outcome still goes through the channel the
        // caller expects.
        if (from != null) {
            outState.putString("from", from);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info(TAG, "onCreate");

        /*
        초기화 애니메이션 제거
         */
        overridePendingTransition(0, 0);

        // activity 재생성 일 경우 (activity kill 후)
        if (savedInstanceState != null) {
            this.userInfo = (UserInfo) savedInstanceState.getSerializable("userInfo");
            try {
                this.from = savedInstanceState.getString("from");
            } catch (Exception e) {
                e.printStackTrace();
                this.from = null;
            }
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                try {
                    this.userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    this.from = intent.getStringExtra("from");
                } catch (Exception e) {
                    e.printStackTrace();
                    this.from = null;
                }
            }
        }

        /*
        userInfo 가 null 인 경우 종료
         */
        if (userInfo == null) {
            // Without UserInfo the activity ends as denied before any layout is set, and the
            // return stops the rest of setup. An "ad" caller therefore gets PERMISSION_DENIED and
            // drops its receiver.
            if (isFromAd()) {
                showMessage(getResources().getIdentifier("not_found_user_info_for_ad", "string", getPackageName()), 0);
            } else {
                showMessage(getResources().getIdentifier("not_found_user_info", "string", getPackageName()), 0);
            }
            finishDenied();
            return;
        }

        /*
        상태표시줄 제거
         */
        if (userInfo != null && userInfo.getConfig() != null) {
            if (userInfo.getConfig().isFullScreen()) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        /*
         * Android N 이하에서만 orientation 을 설정
         */
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            /*
            orientation 설정
             */
            if (userInfo.getConfig().isPortrait()) {
                // Example: on API 24 or below, a config with isPortrait false locks the screen to
                // sensor landscape.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }

        // Both "ad" and "popup" get the ad variant of the layout.
        if (isFromAd()) {
            setContentView(getResources().getIdentifier("activity_eltetec_permission_ad", "layout", getPackageName()));
        } else {
            setContentView(getResources().getIdentifier("activity_eltetec_permission", "layout", getPackageName()));
        }

        /*
        True 면 예전에 동의한 상태임
         */
        boolean isExistAgree = PreferenceStore.getInstance().getBoolean(this, "offerwall_terms_agree_key", false);

        // On API 23 and above the stored agreement is not read, and the permission request always
        // runs; when terms are not required, agreement is recorded first. Below 23 a stored
        // agreement skips straight to the task. Example: API 21 with terms required and no stored
        // agreement shows the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (userInfo.getConfig().isTermsRequired()) {
                requestPhonePermission();
            } else {
                saveTermsAgreed(true);
                requestPhonePermission();
            }
        } else {
            if (isExistAgree) {
                executeResultTask();
            } else {
                if (userInfo.getConfig().isTermsRequired()) {
                    try {
                        // Accept stores agreement and runs the task. Reject stores false and
                        // finishes as denied.
                        ConfirmDialog dialog = new ConfirmDialog(this, new DialogListener() {
                            @Override
                            public void onPositive() {
                                Logger2.info(TAG, "onPositive");
                                saveTermsAgreed(true);
                                executeResultTask();
                            }

                            @Override
                            public void onNegative() {
                                Logger2.info(TAG, "onNagative");
                                saveTermsAgreed(false);
                                finishDenied();
                            }
                        });

                        // Only the agreement text differs between ad callers and others; the
                        // button labels are the same.
                        if (isFromAd()) {
                            dialog.show(0, getResources().getIdentifier("eltetec_offerwall_agree_for_ad", "string", getPackageName()),
                                    getResources().getIdentifier("eltetec_offerwall_accept", "string", getPackageName()),
                                    getResources().getIdentifier("eltetec_offerwall_reject", "string", getPackageName()));
                        } else {
                            dialog.show(0, getResources().getIdentifier("eltetec_offerwall_agree", "string", getPackageName()),
                                    getResources().getIdentifier("eltetec_offerwall_accept", "string", getPackageName()),
                                    getResources().getIdentifier("eltetec_offerwall_reject", "string", getPackageName()));
                        }
                    } catch (Exception e) {
                        // If building or showing the dialog throws, the error is printed and no
                        // finish call follows.
                        e.printStackTrace();
                    }
                } else {
                    saveTermsAgreed(true);
                    executeResultTask();
                }
            }
        }
    }

    /**
     * 상태 정보 저장
     */
    private void saveTermsAgreed(boolean isAgreed) {
        // Uses the same key that onCreate reads, so a later launch below API 23 can skip the
        // dialog.
        PreferenceStore.getInstance().putBoolean(this, "offerwall_terms_agree_key", isAgreed);
    }

    /**
     * 전화 상태 권한 요청
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPhonePermission() {
        ArrayList<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.READ_PHONE_STATE);

        /*
        동의를 요청한다.
         */
        requestPermissions(permissionList, isFromAd(), new PermissionCallback() {
            @Override
            public void onAccepted() {
                Logger2.info(TAG, "onAccepted");
                saveTermsAgreed(true);
                executeResultTask();
            }

            @Override
            public void onDenied() {
                Logger2.info(TAG, "onDenied");
                saveTermsAgreed(false);
                finishDenied();
            }
        });
    }

    /**
     * DeviceInfoTask 실행
     */
    private void executeResultTask() {
        // Completion is reported to resultListener, which picks the finish path.
        new DeviceInfoTask(this, resultListener).execute();
    }

    /**
     * 호출 타입 확인
     */
    private boolean isFromAd() {
        Logger2.info(TAG, "isFromAd : " + from);
        // Example: "ad" or "popup" returns true, while null, "" or any other value returns false.
        // The finish methods still treat "ad" and "popup" differently.
        return !TextUtils.isEmpty(from) && (from.equals("ad") || from.equals("popup"));
    }

    /**
     * 정상 완료
     */
    private void finishAccepted() {
        Logger2.info(TAG, "acceptedFinish : from=" + from);
        if (!TextUtils.isEmpty(from)) {
            switch (from) {
                case "ad":
                    Logger2.error(TAG, "acceptedFinish ad");
                    // setPackage keeps the broadcast inside this app, where the helpers'
                    // not-exported receivers pick it up.
                    sendBroadcast(new Intent(AdInfo.PERMISSION_ACCEPTED).setPackage(getPackageName()));
                    break;
                case "popup":
                    // The result is set before finish() so it reaches the caller with the
                    // activity's result.
                    setResult(RESULT_OK);
                    break;
            }
        }
        // Any other or empty from value finishes with no broadcast and no explicit result set.
        finish();
    }

    /**
     * 비정상 완료
     */
    private void finishDenied() {
        // Mirrors finishAccepted: "ad" gets the denied broadcast, "popup" gets RESULT_CANCELED,
        // and any other value only finishes.
        Logger2.info(TAG, "deniedFinish : from=" + from);
        if (!TextUtils.isEmpty(from)) {
            switch (from) {
                case "ad":
                    Logger2.error(TAG, "deniedFinish ad");
                    sendBroadcast(new Intent(AdInfo.PERMISSION_DENIED).setPackage(getPackageName()));
                    break;
                case "popup":
                    setResult(RESULT_CANCELED);
                    break;
            }
        }
        finish();
    }
}
