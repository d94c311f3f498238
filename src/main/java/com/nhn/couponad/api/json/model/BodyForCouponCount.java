package com.nhn.couponad.api.json.model;

import java.io.Serializable;

/**
 * 발급된 쿠폰 개수 조회 API 응답 데이터 클래스
 */
public class BodyForCouponCount implements Serializable {

    /**
     * 발급된 쿠폰의 개수
     */
    private int couponCount;

    /**
     * Zero is both a real count and the fallback when parsing fails.
     */
    public BodyForCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }
}
