/*
 * Wraps the Badge from body.badge; the deserializer passes a Badge even when parsing fails,
 * leaving its type null.
 */
package com.nhn.couponad.api.json.model;

import java.io.Serializable;

/**
 * 뱃지 API 응답 데이터 클래스
 */
public class BodyForBadge implements Serializable {

    private Badge badge;

    public BodyForBadge(Badge badge) {
        this.badge = badge;
    }

    public Badge getBadge() {
        return badge;
    }

    public void setBadge(Badge badge) {
        this.badge = badge;
    }
}
