/*
 * Hosts the offerwall screen. onCreate takes UserInfo from the saved state or the launch intent
 * and resets the stored popup date. With no UserInfo it shows a message and finishes. Otherwise it
 * applies fullscreen and orientation from the config, inflates the layout by resource name, and
 * adds an OfferwallView whose close request finishes the activity. onResume refreshes that view on
 * every resume except the first, and onSaveInstanceState keeps UserInfo across recreation.
 */
package com.eltetec.offerwall.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.eltetec.offerwall.EltetecOfferwallReqCloseListener;
import com.eltetec.offerwall.data.UserInfo;
import com.eltetec.offerwall.ui.offerwall.OfferwallView;
import com.eltetec.offerwall.utils.log.Logger2;
import com.eltetec.offerwall.utils.preference.PreferenceStore;

public class EltetecOfferwallActivity extends BaseActivity {
    private static final String TAG = EltetecOfferwallActivity.class.getSimpleName();

    private OfferwallView offerwallView = null;
    private UserInfo userInfo = null;
    /**
     * False until the first onResume after onCreate, so the freshly built view is not refreshed
     * straight away.
     */
    private boolean requiredRefresh = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (userInfo != null) {
            // Saved under the same "userInfo" key that onCreate reads back on recreation.
            outState.putSerializable("userInfo", userInfo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.error(TAG, "onCreate");

        this.requiredRefresh = false;

        /*
        초기화 애니메이션 제거
         */
        overridePendingTransition(0, 0);

        // On recreation the saved state takes priority and the intent is not read.
        if (savedInstanceState != null) {
            this.userInfo = (UserInfo) savedInstanceState.getSerializable("userInfo");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                try {
                    this.userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
                } catch (Exception e) {
                    e.printStackTrace();
                    this.userInfo = null;
                }
            }
        }

        // Runs on every creation, including recreation, and before the null check, so the stored
        // date is zeroed even when the activity finishes right away.
        PreferenceStore.getInstance().putLong(this, "offerwall_popup_date", 0L);

        /*
        userInfo 가 null 인 경우 종료
         */
        if (userInfo == null) {
            // Resources are looked up by name in this app's package, and a missing name resolves
            // to id 0.
            showMessage(getResources().getIdentifier("eltetec_user_info_null", "string", getPackageName()), 0);
            finish();
        } else {
            /*
            상태표시줄 제거
             */
            if (userInfo.getConfig().isFullScreen()) {
                // requestWindowFeature must run before setContentView, which is why fullscreen is
                // applied here ahead of inflation.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            /*
            orientation 설정
             */
            if (userInfo.getConfig().isPortrait()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }

            setContentView(getResources().getIdentifier("activity_eltetec_offerwall", "layout", getPackageName()));

            loadOfferwallView(new EltetecOfferwallReqCloseListener() {
                @Override
                public void onReqClose() {
                    Logger2.error(TAG, "onReqClose");
                    EltetecOfferwallActivity.this.finish();
                }
            });
        }
    }

    /**
     * 오퍼월 로드
     */
    private void loadOfferwallView(final EltetecOfferwallReqCloseListener listener) {
        // The view with this id must be a LinearLayout, or the cast throws.
        LinearLayout container = (LinearLayout) findViewById(getResources().getIdentifier("layout_eltetec_offerwall_container", "id", getPackageName()));

        offerwallView = new OfferwallView(this, userInfo, true);
        View view = offerwallView.createView(listener);
        if (view != null) {
            Logger2.debug(TAG, "-----------view not null");
            container.addView(view);
        } else {
            Logger2.error(TAG, "-----------view null");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.info(TAG, "onResume : requiredRefresh=" + requiredRefresh);

        // Example: onCreate followed by the first onResume sets the flag and skips refresh.
        // Leaving and returning calls onResume again and refreshes. When onCreate finishes early,
        // onResume is not reached, so offerwallView is set whenever refresh runs.
        if (requiredRefresh) {
            offerwallView.refresh();
        } else {
            requiredRefresh = true;
        }
    }
}
