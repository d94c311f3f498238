package com.nhn.couponad.api.json.model2;

/**
 * API의 각 응답 (header, body) 데이터 클래스
 */
public class ApiResponse<T> {

    /**
     * 서버 응답의 header
     */
    private ResponseHeader header;

    /**
     * 서버 응답의 body
     *  - [엔드포인트 주소 응답] : {@link com.nhn.couponad.api.json.model.BodyForEndPoints}
     *  - [뱃지 응답] : {@link com.nhn.couponad.api.json.model.BodyForBadge}
     *  - [발급된 쿠폰 갯수 응답] : {@link com.nhn.couponad.api.json.model.BodyForCouponCount}
     *  - [약관동의 여부 응답] : {@link com.nhn.couponad.api.json.model.BodyForTermsAgreements}
     *  - [약관 목록 응답] : {@link com.nhn.couponad.api.json.model.BodyForTermsList}
     *  - [대상 배너 응답] : {@link com.nhn.couponad.api.json.model.BodyForTargetBanner}
     */
    private T body;

    public ResponseHeader getHeader() {
        return header;
    }

    public void setHeader(ResponseHeader header) {
        this.header = header;
    }

    public T getBody() {
        return this.body;
    }

    /**
     * Erasure makes this cast unchecked here. A body of the wrong type only fails with
     * ClassCastException where the caller uses getBody() as T. The body may also be null.
     */
    @SuppressWarnings("unchecked")
    public void setBody(Object body) {
        this.body = (T)body;
    }
}
