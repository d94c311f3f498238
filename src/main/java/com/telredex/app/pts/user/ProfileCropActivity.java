/*
 * Crops and uploads a profile or cover picture. onCreate picks the source bitmap, sets the crop
 * view's mode from edit_type, and wires the title bar and the OK button. upload then sends the
 * cropped bitmap from a worker thread and stores the returned image address under the preference
 * key for that picture type. It reports back on the UI thread.
 */
package com.telredex.app.pts.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.iad.Packet;

/**
 * 프로필(edit_type 0) 또는 커버(edit_type 1) 사진 자르기. 카메라 결과("bundle"의 "data")나 앨범
 * 사진("picturePath")을 ProfileCropView에 띄우고, 자른 이미지를 REQUEST_CHANGE_USER_INFO로 올린 뒤
 * 서버가 준 주소를 저장하고 RESULT_OK로 닫는다.
 */
public class ProfileCropActivity extends BaseActivity {
    private ProfileCropView mCropView;
    /**
     * 0 means the profile picture; every branch treats any other value as the cover.
     */
    private int mEditType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_crop);

        mEditType = getIntent().getIntExtra("edit_type", 0);
        mCropView = (ProfileCropView) findViewById(R.id.crop_image);
        mCropView.setEditMode(mEditType == 0 ? ProfileCropView.MODE_PROFILE : ProfileCropView.MODE_PROFILE_BG);

        Bitmap bitmap = null;
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The camera bundle wins when both extras are present. With neither, or with an unreadable
        // file, the screen closes at once without a result.
        if (bundle != null) {
            bitmap = (Bitmap) bundle.get("data");
        } else if (getIntent().getStringExtra("picturePath") != null) {
            bitmap = BitmapHelper.bitmapFromFilePath(this, getIntent().getStringExtra("picturePath"));
        }
        if (bitmap == null) {
            finish();
            return;
        }
        mCropView.setImageBitmap(bitmap);

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleName(getString(mEditType == 0 ? R.string.accounts_profile_photo : R.string.accounts_cover_photo));
        titleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
            @Override
            public void onLeftAction() {
                onBackPressed();
            }

            @Override
            public void onRightAction() {
            }
        });
        ((FrameLayout) findViewById(R.id.title_layout)).addView(titleBar);

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCropImage may return null, which upload ignores without any feedback.
                upload(mCropView.getCropImage());
            }
        });
    }

    private void upload(final Bitmap bitmap) {
        if (bitmap == null) return;
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Packet.REQUEST_CHANGE_USER_INFO info = new Packet.REQUEST_CHANGE_USER_INFO();
                // If Pref.load returns null, String.valueOf turns it into the text "null".
                info.id = String.valueOf(Pref.load(ProfileCropActivity.this, "login_idx"));
                // "img" and "cover_img" tell the server which picture to replace.
                info.user_type = mEditType == 0 ? "img" : "cover_img";
                info.imageData = BitmapHelper.bitmapToByteArray(bitmap);
                Packet.AccountInfo result = null;
                try {
                    result = (Packet.AccountInfo) SessionHolder.sendPacket("https://app.example:8443/connect", new Packet<>(info)).getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success needs both a reply and a result of "0"; a network exception or any other
                // code counts as failure.
                final boolean saved = result != null && "0".equals(result.result);
                // The preferences are written on the worker before the UI step, so the caller can
                // read the new address once RESULT_OK arrives.
                if (saved) {
                    if (mEditType == 0) {
                        Pref.save(ProfileCropActivity.this, "login_img_url", result.img_url);
                    } else {
                        Pref.save(ProfileCropActivity.this, "cover_image", result.back_url);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        if (saved) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(ProfileCropActivity.this, R.string.network_unstable, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }
}
