package com.nhn.couponad.api.json.model;

import java.io.Serializable;

/**
 * 뱃지 API 응답 데이터 클래스
 */
public class Badge implements Serializable {

    /**
     * 뱃지 타입
     */
    private String type;

    public String getType() {
        return type;
    }

    /**
     * Left null when the badge object or its type is missing.
     */
    public void setType(String type) {
        this.type = type;
    }
}
