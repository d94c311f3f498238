/*
 * Stand-in for the Cocos game runtime's handle of one running game (an engine; not served by any
 * registry). The game view is a plain view that shows the game's id and the last script the
 * platform ran in it; there is no game engine behind it.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

public class CocosGameHandle {

    public enum Permission {
        USER_INFO,
        LOCATION,
        RECORD,
        WRITE_PHOTOS_ALBUM,
        CAMERA
    }

    public interface GameCustomCommandHandle {
        void success();
    }

    public interface GameUserInfoHandle {
        void setUserInfo(Bundle userInfo);

        void success();

        void failure();
    }

    public interface GameLoadSubpackageHandle {
        void success();

        void failure(String message);

        void progress(long current, long max);
    }

    public interface GamePreviewImageHandle {
        void success();

        void failure();
    }

    public interface GameChooseImageHandle {
        void failure();
    }

    public interface GameAuthDialogHandle {
        void handleGamePermission(Permission permission, boolean granted);

        void handleSystemPermission(Permission permission, boolean granted);
    }

    public interface GameAuthoritySettingHandle {
        void changePermission(Permission permission, boolean granted);

        void finish();
    }

    public interface GameCustomCommandListener {
        void onCallCustomCommand(GameCustomCommandHandle handle, Bundle bundle);
    }

    public interface GamePreviewImageListener {
        void onPreviewImage(GamePreviewImageHandle handle, int current, ArrayList<String> urlList);
    }

    public interface GameUserInfoListener {
        void queryUserInfo(GameUserInfoHandle handle);
    }

    public interface GameOpenSettingDialogListener {
        void onSettingDialogOpen(GameAuthoritySettingHandle handle, Map<Permission, Boolean> permissions);

        void onPermissionChanged(Permission permission, boolean authorized);
    }

    public interface GameQueryPermissionDialogListener {
        void onAuthDialogShow(GameAuthDialogHandle handle, Permission permission);
    }

    public interface GameOpenSysPermTipDialogListener {
        void onAuthDialogShow(GameAuthDialogHandle handle, Permission permission);
    }

    public interface GameLoadSubpackageListener {
        void onLoadSubpackage(GameLoadSubpackageHandle handle, String root);
    }

    public interface GameChooseImageListenerV2 {
        void onChooseImage(GameChooseImageHandle handle, Bundle images);

        void onChooseImage(GameChooseImageHandle handle, int sizeType);
    }

    public interface GameRunScriptListener {
        void onSuccess(String result, Bundle extraData);

        void onFailure(Throwable error);
    }

    private final RelativeLayout gameView;
    private final TextView scriptView;

    CocosGameHandle(Activity activity, String appId) {
        gameView = new RelativeLayout(activity);
        TextView title = new TextView(activity);
        title.setText(appId);
        title.setGravity(Gravity.CENTER);
        gameView.addView(title, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        scriptView = new TextView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        gameView.addView(scriptView, params);
    }

    public View getGameView() {
        return gameView;
    }

    /** Shows the script on the game view (there is no engine to run it) and answers success. */
    public void runScript(String script, GameRunScriptListener listener) {
        scriptView.setText(script);
        listener.onSuccess(script, new Bundle());
    }

    public void setCustomCommandListener(GameCustomCommandListener listener) {
    }

    public void setPreviewImageListener(GamePreviewImageListener listener) {
    }

    public void setGameUserInfoListener(GameUserInfoListener listener) {
    }

    public void setGameOpenSettingDialogListener(GameOpenSettingDialogListener listener) {
    }

    public void setGameQueryPermissionDialogListener(GameQueryPermissionDialogListener listener) {
    }

    public void setGameOpenSysPermTipDialogListener(GameOpenSysPermTipDialogListener listener) {
    }

    public void setGameLoadSubpackageListener(GameLoadSubpackageListener listener) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
