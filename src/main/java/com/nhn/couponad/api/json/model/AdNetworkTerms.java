package com.nhn.couponad.api.json.model;

import java.io.Serializable;

/**
 * 약관 정보 (약관 목록 조회 API 의 terms 항목)
 */
public class AdNetworkTerms implements Serializable {

    /**
     * 약관 코드 (동의 요청 시 termsCodeList 로 보냄)
     */
    private String code;

    /**
     * 약관 이름
     */
    private String name;

    /**
     * 약관 상세 페이지 URL
     */
    private String url;

    public AdNetworkTerms(String code, String name, String url) {
        this.code = code;
        this.name = name;
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
