package com.nhn.couponad.coupon.banner;

/**
 * Passed to AdNetwork.notifyBannerImpression to tell banner kinds apart.
 */
public enum BannerType {
    /*
      Default Banner와 Target Banner 구분자
     */
    DEFAULT,
    TARGET
}
