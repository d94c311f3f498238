/*
 * Builds a title bar from a layout with back, received-coupon and close buttons plus a title text,
 * and forwards each button tap to one TitleBarListener. The listener is read at tap time, so it
 * may be set after construction, and taps before that are ignored. The setters change the title,
 * the visibility of the back and coupon buttons, and the count on the coupon badge.
 */
package com.nhn.couponad.coupon.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nhn.couponad.R;

public class AdNetworkTitleBar extends LinearLayout {

    private static final String TAG = "AdNetworkTitleBar";

    private ImageView backButton;
    private ReceivedCouponButton couponButton;
    private TextView titleText;
    private ImageView closeButton;

    private Context context;
    private TitleBarListener listener;

    public AdNetworkTitleBar(Context context) {
        this(context, null, 0);
    }

    public AdNetworkTitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is stored before initView, which inflates the layout with it; readAttributes
     * reads nothing.
     */
    public AdNetworkTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs, defStyleAttr);
        initView();
    }


    private void readAttributes(@Nullable AttributeSet attrs, int defStyleAttr) {
    }

    private void initView() {
        View titleBar = inflate(context, R.layout.adnetwork_title_bar, this);

        this.backButton = titleBar.findViewById(R.id.img_back);
        this.couponButton = titleBar.findViewById(R.id.received_coupon);
        this.titleText = titleBar.findViewById(R.id.txt_title);
        this.closeButton = titleBar.findViewById(R.id.img_close);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });

        couponButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCouponClick();
                }
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
    }

    public void setOnTitleBarListener(TitleBarListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.titleText.setText(title);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE; INVISIBLE keeps the button's space in the
     * bar while GONE removes it.
     */
    public void setVisibilityForBackBtn(int visibility) {
        this.backButton.setVisibility(visibility);
    }

    public void setVisibilityForCouponBtn(int visibility) {
        this.couponButton.setVisibility(visibility);
    }

    /**
     * The coupon button hides its count badge for a count of zero or below.
     */
    public void setCouponCount(int count) {
        this.couponButton.setCouponCount(count);
    }
}
