/*
 * Requests the point reward for an ad and shows the result. startAd builds a request with the
 * device ID and the ad info id, sends it on a background thread, and posts a UI update that swaps
 * the progress view for the completed panel and picks a message from the returned code. With the
 * already-installed flag set, the request is skipped and the preset packet's data is used. Both
 * the close button and runOnUiThread cast the context to Activity, so an Activity context is
 * required.
 */
package com.telredex.app.iad.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.util.AdvertisingHelper;
import com.telredex.packet.iad.Packet;

public class AdGetPointView extends AdBaseView {

    private TextView mResultText;

    private Packet.AdInfo mAdInfo;

    /**
     * When true, no request is made, and results other than the known codes show the
     * already-installed message.
     */
    private boolean mHasAlreadInstallAllApp = false;

    public AdGetPointView(Context context, Packet.Ad adBase, Packet.AdInfo adInfo, boolean hasInstallAllApp) {
        super(context, adBase);
        mHasAlreadInstallAllApp = hasInstallAllApp;
        mAdInfo = adInfo;

        // Needs check_prog, prog_completed, result_text and close in this layout.
        LayoutInflater.from(context).inflate(R.layout.ad_get_point, this);
        mResultText = (TextView)findViewById(R.id.result_text);

        Button closeBtn = (Button)findViewById(R.id.close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)(getContext())).finish();
            }
        });
    }

    @Override
    public void startAd() {
        super.startAd();

        // The request runs on a new thread; every UI change is posted back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Context context = getContext();

                Packet.REQUEST_GET_POINT request = new Packet.REQUEST_GET_POINT();
                request.deviceId = AdvertisingHelper.getDeviceID(getContext());
                request.adInfoId = mAdInfo._id;
                Packet requestPacket = new Packet(request);

                try {
                    // Kept as the result whenever the flag skips sending.
                    Packet resultPacket = new Packet("-1");
                    if (mHasAlreadInstallAllApp == false) {
                        resultPacket = SessionHolder.sendPacket("https://ads.example:8443/ads", requestPacket);
                    }

                    // Assumes the packet data is a String; a failed cast is caught below.
                    final String strResult = (String)resultPacket.getData();


                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.check_prog).setVisibility(View.GONE);
                            findViewById(R.id.prog_completed).setVisibility(View.VISIBLE);

                            // Server codes are matched first, and the flag is consulted only when
                            // none of them matches.
                            if ("0".equals(strResult)) {
                                //광고 참여 완료
                                mResultText.setText(R.string.point_get_completed);
                            } else if ("1000".equals(strResult)) {
                                //이미 적립 완료된 광고
                                mResultText.setText(R.string.point_already_get);
                            } else if ("1001".equals(strResult)) {
                                //광고가 진행되지 않은 상태
                                mResultText.setText(R.string.not_completed_ad);
                            } else if ("1002".equals(strResult)) {
                                //광고가 일정을 진행하다가 일시 중지된 상태.
                                mResultText.setText(R.string.ad_suspended);
                            } else if (mHasAlreadInstallAllApp) {
                                //광고 참여시 앱을 모두 설치해야하는데 새로운 앱을 설치하지 않은 유저는 앱을 지우고 새로 설치해도 적립이 되지 않는다.
                                mResultText.setText(R.string.already_installed_app_cannot_take_point);
                            } else {
                                // Reached for unmatched codes or a null result while the flag is
                                // false.
                                mResultText.setText(R.string.unknown_error);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Errors are passed to SessionHolder; the progress view stays shown because
                    // the UI update is never posted.
                    SessionHolder.handleException((Activity)context, e);
                }
            }
        }).start();
    }
}
