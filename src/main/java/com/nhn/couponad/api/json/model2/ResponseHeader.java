/*
 * Carries the result code, message and success flag from the response header. The defaults -9999,
 * "NONE" and false remain whenever the header is missing or fails to parse, so successful stays
 * false unless isSuccessful was actually read.
 */
package com.nhn.couponad.api.json.model2;

/**
 * API 응답 Header
 */
public class ResponseHeader {

    /**
     * API 응답 코드 (기본값 : -9999)
     */
    private int resultCode = -9999;

    /**
     * API 응답 메시지
     */
    private String resultMessage = "NONE";

    /**
     * API 정상 여부 플래그
     */
    private boolean successful = false;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }
}
