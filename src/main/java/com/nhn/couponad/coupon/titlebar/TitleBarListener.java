/*
 * Receives back, coupon and close taps from AdNetworkTitleBar.
 */
package com.nhn.couponad.coupon.titlebar;

public interface TitleBarListener {

    void onBackClick();
    void onCouponClick();
    void onCloseClick();
}
