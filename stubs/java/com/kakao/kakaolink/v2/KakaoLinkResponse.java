// Stand-in for Kakao SDK v1's KakaoLinkResponse: what a sent link reports back.
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {
    private final String templateId;

    public KakaoLinkResponse(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateId() {
        return templateId;
    }
}
