package com.telredex.iwebtoonlib.model;

import java.io.Serializable;

/**
 * What the host app hands to IWebtoonMainActivity (extra IWEBTOON_INFO): its media id and the signed-in user.
 */
public class WebtoonLibInfo implements Serializable {
	private String mediaId;
	private String userId;

	public WebtoonLibInfo(String mediaId, String userId) {
		this.mediaId = mediaId;
		this.userId = userId;
	}

	public String getMediaId() {
		return mediaId;
	}

	public String getUserId() {
		return userId;
	}
}
