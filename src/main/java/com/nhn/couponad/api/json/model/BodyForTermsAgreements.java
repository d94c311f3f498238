package com.nhn.couponad.api.json.model;

import java.io.Serializable;

/**
 * 약관 동의 여부 확인 API 응답 데이터 클래스
 */
public class BodyForTermsAgreements implements Serializable {

    /**
     * 약관 동의 여부
     */
    private boolean isAgree;

    /**
     * false is also the fallback when the agreed flag could not be parsed.
     */
    public BodyForTermsAgreements(boolean isAgree) {
        this.isAgree = isAgree;
    }

    public boolean isAgree() {
        return this.isAgree;
    }

    public void setAgree(boolean agree) {
        this.isAgree = agree;
    }
}
