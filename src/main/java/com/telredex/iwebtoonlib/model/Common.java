package com.telredex.iwebtoonlib.model;

/**
 * The result of a webtoon API call that answers with a result code only.
 */
public class Common {
	private String resultCode;                         // 결과코드

	public String getResultCode() {
		return resultCode;
	}
}
