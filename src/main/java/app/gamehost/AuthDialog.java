/*
 * Full-screen dialog that lists a game's permissions as checkbox rows and forwards the player's
 * changes to the game's authority-setting handle. All five rows start hidden. updateSwitches
 * reveals the row for each permission in the given map and sets its box, and setPermissionChecked
 * later adjusts a box on its own. A tap on a box passes its new state to
 * settingHandle.changePermission, and the back icon closes the dialog through
 * DismissClickListener.
 */
package app.gamehost;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGameHandle;
import com.cocos.lib.R;

import java.util.Map;

public class AuthDialog extends Dialog implements View.OnClickListener {
    /**
     * May be null; onClick then returns early, so taps still toggle the boxes on screen but reach
     * no handle.
     */
    public CocosGameHandle.GameAuthoritySettingHandle settingHandle;

    public RelativeLayout locationLayout;
    public RelativeLayout recordLayout;
    public RelativeLayout userInfoLayout;
    public RelativeLayout saveLayout;
    public RelativeLayout cameraLayout;

    public CheckBox locationSwitch;
    public CheckBox recordSwitch;
    public CheckBox userInfoSwitch;
    public CheckBox saveSwitch;
    public CheckBox cameraSwitch;

    public AuthDialog(@NonNull Context context, CocosGameHandle.GameAuthoritySettingHandle handle) {
        super(context, R.style.dialog_fullscreen);
        setContentView(R.layout.vs_runtime_dialog_auth);

        settingHandle = handle;

        locationLayout = findViewById(R.id.rl_location);
        recordLayout = findViewById(R.id.rl_record);
        userInfoLayout = findViewById(R.id.rl_user_info);
        saveLayout = findViewById(R.id.rl_save);
        cameraLayout = findViewById(R.id.rl_camera);

        // Rows stay hidden until updateSwitches names their permission, so permissions the game
        // doesn't report are never shown.
        locationLayout.setVisibility(View.GONE);
        recordLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.GONE);
        saveLayout.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.GONE);

        locationSwitch = findViewById(R.id.switch_location);
        recordSwitch = findViewById(R.id.switch_record);
        userInfoSwitch = findViewById(R.id.switch_user_info);
        saveSwitch = findViewById(R.id.switch_save);
        cameraSwitch = findViewById(R.id.switch_camera);

        // Click listeners fire only on user taps, so the setChecked calls in updateSwitches and
        // setPermissionChecked never send changePermission.
        locationSwitch.setOnClickListener(this);
        recordSwitch.setOnClickListener(this);
        userInfoSwitch.setOnClickListener(this);
        saveSwitch.setOnClickListener(this);
        cameraSwitch.setOnClickListener(this);


        findViewById(R.id.iv_back).setOnClickListener(new DismissClickListener(this));
    }

    /**
     * Rows are only ever revealed, never hidden again. A permission missing from a later map keeps
     * its earlier row and state, and keys outside the five handled cases are ignored.
     */
    public void updateSwitches(Map<CocosGameHandle.Permission, Boolean> authorized) {
        for (CocosGameHandle.Permission key : authorized.keySet()) {
            // auth is unboxed when it is passed to showPermissionRow, so every value in the map
            // must be non-null.
            Boolean auth = authorized.get(key);
            switch (key){
                case LOCATION:
                    showPermissionRow(auth, locationLayout, locationSwitch);
                    break;

                case USER_INFO:
                    showPermissionRow(auth, userInfoLayout, userInfoSwitch);
                    break;

                case RECORD:
                    showPermissionRow(auth, recordLayout, recordSwitch);
                    break;

                case WRITE_PHOTOS_ALBUM:
                    showPermissionRow(auth, saveLayout, saveSwitch);
                    break;

                case CAMERA:
                    showPermissionRow(auth, cameraLayout, cameraSwitch);
                    break;
            }
        }

    }
    @Override
    public void onClick(View v) {
        if (settingHandle == null) {
            return;
        }

        int id = v.getId();
        // By the time the click listener runs, the box has already toggled, so isChecked() gives
        // the state the player just chose.
        if (id == R.id.switch_location) {// 发起地理位置授权流程
            settingHandle.changePermission(CocosGameHandle.Permission.LOCATION,locationSwitch.isChecked());
        }  else if (id == R.id.switch_record) {// 发起录音授权流程
            settingHandle.changePermission(CocosGameHandle.Permission.RECORD,recordSwitch.isChecked());
        } else if (id == R.id.switch_user_info) {// 用户信息授权流程
            settingHandle.changePermission(CocosGameHandle.Permission.USER_INFO,userInfoSwitch.isChecked());
        } else if (id == R.id.switch_save) {// 发起保存授权流程
            settingHandle.changePermission(CocosGameHandle.Permission.WRITE_PHOTOS_ALBUM,saveSwitch.isChecked());
        } else if (id == R.id.switch_camera) {// 发起相机授权流程
            settingHandle.changePermission(CocosGameHandle.Permission.CAMERA,cameraSwitch.isChecked());
        }

    }

    public final void showPermissionRow(boolean auth, RelativeLayout layout, CheckBox checkBox) {
        layout.setVisibility(View.VISIBLE);
        checkBox.setChecked(auth);
    }

    /**
     * Changes only the box, not row visibility, so a permission never passed to updateSwitches
     * stays hidden even after this call.
     */
    public void setPermissionChecked(CocosGameHandle.Permission key, boolean checked) {
        switch (key){
            case LOCATION:
                locationSwitch.setChecked(checked);
                break;

            case USER_INFO:
                userInfoSwitch.setChecked(checked);
                break;

            case RECORD:
                recordSwitch.setChecked(checked);
                break;

            case WRITE_PHOTOS_ALBUM:
                saveSwitch.setChecked(checked);
                break;

            case CAMERA:
                cameraSwitch.setChecked(checked);
                break;
        }

    }
}
