package com.telredex.app.iad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.Pref;
import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.EltetecOfferwallReqCloseListener;

/**
 * Embeds the Eltetec offerwall view directly inside this layout instead of starting its activity.
 */
public class EltetecLayout extends FrameLayout{
    private LinearLayout adview;

    public EltetecLayout(@NonNull Context context) {
        this(context, null);
    }

    public EltetecLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EltetecLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        String user_id = (String) Pref.load(context,"login_account");


        // Without a saved account the constructor returns here, so no tag is set and no child is
        // added. The layout stays empty.
        if(user_id == null) {
            return;
        }
        EltetecOfferwall eltetec = EltetecOfferwall.getInstance();
        //    1. offerwall 객체 초기화
        eltetec.init(context, "YOUR_ELTETEC_APP_KEY",user_id);
        //    2. 오퍼월타입 설정
        eltetec.setOfferwallType(3);
        eltetec.setShowOfferwallProgress(false);


        // The tag is set only once a user id exists and Eltetec has been initialised.
        setTag(context.getResources().getText(R.string.charge_free));


        // 핀크럭 오퍼월 전용뷰를 생성합니다. (닫기버튼 클릭 시 처리 없음)
        adview = new LinearLayout(context);
        // The close listener is empty, so a close request from the offerwall view leaves it on
        // screen.
        adview.addView(eltetec.getEltetecOfferwallView(context, new EltetecOfferwallReqCloseListener() {
            @Override
            public void onReqClose() {
            }
        }));


        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);

        addView(adview);
    }
}
