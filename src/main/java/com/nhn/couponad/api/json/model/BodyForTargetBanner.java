/*
 * Holds the TargetBanner parsed from body.banner. The deserializer creates it even after a parse
 * failure, so width and height may be 0 and the URLs null.
 */
package com.nhn.couponad.api.json.model;

import java.io.Serializable;

/**
 * 대상 배너 정보 조회 API 응답 데이터 클래스
 */
public class BodyForTargetBanner implements Serializable {

    private TargetBanner targetBanner;

    public BodyForTargetBanner(TargetBanner targetBanner) {
        this.targetBanner = targetBanner;
    }

    public TargetBanner getTargetBanner() {
        return targetBanner;
    }

    public void setTargetBanner(TargetBanner targetBanner) {
        this.targetBanner = targetBanner;
    }
}
