package com.telredex.iwebtoonlib.model;

/**
 * The media (the app that hosts the reader) as the webtoon API describes it.
 */
public class MediaInfo {
	private String mediaId;                            // 미디어 아이디
	private String mediaName;                          // 미디어명
	private String payType;                            // 결제 단위
	private float payRate;                             // 결제 비율

	public String getMediaId() {
		return mediaId;
	}

	public String getMediaName() {
		return mediaName;
	}

	public String getPayType() {
		return payType;
	}

	public float getPayRate() {
		return payRate;
	}
}
