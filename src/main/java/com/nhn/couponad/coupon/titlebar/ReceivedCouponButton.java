/*
 * Shows a button with a coupon count badge. A click listener goes to both the frame and the inner
 * button, and setCouponCount updates the badge and shows or hides it.
 */
package com.nhn.couponad.coupon.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nhn.couponad.R;

public class ReceivedCouponButton extends FrameLayout {

    private static final String TAG = "ReceivedCouponButton";

    private Button button;
    private TextView countText;
    private Context context;

    public ReceivedCouponButton(@NonNull Context context) {
        this(context, null, 0);
    }

    public ReceivedCouponButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReceivedCouponButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs, defStyleAttr);
        initView();
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
    }

    /**
     * The views must exist before setOnClickListener runs, because it uses button.
     */
    private void initView() {
        View couponButtonView = inflate(context, R.layout.received_coupon_button, this);
        this.button = couponButtonView.findViewById(R.id.btn_received_coupon);
        this.countText = couponButtonView.findViewById(R.id.txt_received_coupon_count);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        // The inner Button takes taps on itself, so without this line the frame's listener would
        // fire only outside the button.
        this.button.setOnClickListener(l);
    }

    public void setCouponCount(int count) {
        this.countText.setText(String.valueOf(count));
        // INVISIBLE keeps the badge's space; e.g. 3 shows "3", while 0 or -1 hides the text even
        // though it is still set.
        this.countText.setVisibility((count > 0) ? View.VISIBLE : View.INVISIBLE);
    }

}
