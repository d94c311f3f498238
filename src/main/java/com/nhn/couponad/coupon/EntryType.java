package com.nhn.couponad.coupon;

/**
 * [지면]쿠폰 웹페이지에 진입 시 전달된 데이터를 정의한다.
 */
public enum EntryType {

    //디폴트 배너
    DEFAULT_BANNER,
    //기록된 타겟 배너
    TARGET_BANNER,
    //그 외 일반 진입
    NORMAL;

}
