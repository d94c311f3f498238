/*
 * Holds the terms parsed from the body's terms array. The deserializer returns no wrapper at all
 * on failure, so a list it passes here is complete, never partial.
 */
package com.nhn.couponad.api.json.model;

import java.io.Serializable;
import java.util.List;

/**
 * 약관 목록 조회 API 응답 데이터 클래스
 */
public class BodyForTermsList implements Serializable {

    private List<AdNetworkTerms> termsList;

    public BodyForTermsList(List<AdNetworkTerms> termsList) {
        this.termsList = termsList;
    }

    public List<AdNetworkTerms> getTermsList() {
        return this.termsList;
    }

    public void setTermsList(List<AdNetworkTerms> termsList) {
        this.termsList = termsList;
    }
}
