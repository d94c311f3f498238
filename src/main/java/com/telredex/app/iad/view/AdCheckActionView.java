/*
 * Shows the outcome of a server-side check of this ad. startAd sends the device ID and the ad info
 * id on a background thread, then moves to the UI thread to hide the progress view, show the
 * completed panel and set a message chosen from the returned code. When the already-installed flag
 * is set, no request is sent and the message comes from the preset packet's data. The close button
 * and the UI handoff both cast the view's context to Activity, so the view must be created with an
 * Activity.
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

public class AdCheckActionView extends AdBaseView {

    private TextView mResultText;

    private Packet.AdInfo mAdInfo;

    /**
     * When true, startAd skips the request, and any result that is not a known code shows the
     * already-installed message.
     */
    private boolean mHasAlreadInstallAllApp = false;

    public AdCheckActionView(Context context, Packet.Ad adBase, Packet.AdInfo adInfo, boolean hasInstallAllApp) {
        super(context, adBase);
        mHasAlreadInstallAllApp = hasInstallAllApp;
        mAdInfo = adInfo;

        // Uses the get-point layout, so check_prog, prog_completed, result_text and close must
        // exist in it.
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

        // The network call runs off the UI thread; every view change below is posted through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //해당 ud_id값으로 해당 광고에 대해 체크 액션에 들어가도록 한다.
                final Context context = getContext();

                Packet.REQUEST_IADD_RUN request = new Packet.REQUEST_IADD_RUN();
                request.ud_id = AdvertisingHelper.getDeviceID(getContext());

                request.ad_base_idx = mAdInfo._id;
                Packet requestPacket = new Packet(request);

                try {
                    // Preset result, kept as is when the request is skipped.
                    Packet resultPacket = new Packet("-1");
                    if (mHasAlreadInstallAllApp == false) {
                        resultPacket = SessionHolder.sendPacket("https://ads.example:8443/ads", requestPacket);
                    }

                    // The cast needs the packet's data to be a String; anything else throws, and
                    // the catch below handles it.
                    final String strResult = (String)resultPacket.getData();

                    //패킷 처리 결과를 이용한다.
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.check_prog).setVisibility(View.GONE);

                            findViewById(R.id.prog_completed).setVisibility(View.VISIBLE);

                            // Known codes are tested before the flag, so the flag message appears
                            // only when none of them matched.
                            if ("1003".equals(strResult)) {
                                //광고 적립 완료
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
                            } else if ("2003".equals(strResult)) {
                                // no result message is shown for this code
                            } else {
                                // Any code not handled above, including a null result, ends here.
                                mResultText.setText(R.string.unknown_error);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Errors go to SessionHolder, and the progress views are left as they were,
                    // since the UI update was never posted.
                    SessionHolder.handleException((Activity)context, e);
                }
            }
        }).start();
    }
}
