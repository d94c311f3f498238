/*
 * Holds the EndPoints read from body.endpoints. The deserializer builds one even when parsing
 * fails, so individual endpoint strings may be null.
 */
package com.nhn.couponad.api.json.model;

import java.io.Serializable;

/**
 * 엔드포인트 주소 API 응답 데이터 클래스
 */
public class BodyForEndPoints implements Serializable {

    private EndPoints endPoints;

    public BodyForEndPoints(EndPoints endPoints) {
        this.endPoints = endPoints;
    }

    public EndPoints getEndPoints() {
        return endPoints;
    }

    public void setEndPoints(EndPoints endPoints) {
        this.endPoints = endPoints;
    }
}
