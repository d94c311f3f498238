/*
 * Groups one title's header details with its episode list, which Gson fills from one JSON object
 * in WebtoonInfoAsyncTask. Gson builds each list element as a WebtoonEpisode from the field's
 * declared generic type, so the episode keys follow that class's field names.
 */
package com.telredex.iwebtoonlib.model;

import java.util.List;

public class WebtoonInfo {
	private int wtNum;                                    // 웹툰고유번호
	private String wtTitle;                               // 웹툰명
	private String wtAuthorName;                          // 작가명
	private String wtTitleImage;                          // 제목 이미지 url
	private String wtDayOfWeek;                           // 연재요일
	private String wtHomepage;                            // 작가 개인 hompage url
	private String wtAuthorImage;                         // 작가 이미지
	/**
	 * This is a separate field from wtHomepage, and the two are set and read independently.
	 */
	private String wtAuthorHomepage;
	/**
	 * Y/N as text, null when absent.
	 */
	private String isSubscribe;                           // 구독여부(Y/N)
	/**
	 * Null when the response has no such key, and an empty list when the key holds an empty array.
	 */
	private List<WebtoonEpisode> webtoonEpisodeList;      // 웹툰에피소드배열
	
	public int getWtNum() {
		return wtNum;
	}
	public void setWtNum(int wtNum) {
		this.wtNum = wtNum;
	}
	public String getWtTitleImage() {
		return wtTitleImage;
	}
	public void setWtTitleImage(String wtTitleImage) {
		this.wtTitleImage = wtTitleImage;
	}
	public String getWtTitle() {
		return wtTitle;
	}
	public void setWtTitle(String wtTitle) {
		this.wtTitle = wtTitle;
	}
	public String getWtAuthorName() {
		return wtAuthorName;
	}
	public void setWtAuthorName(String wtAuthorName) {
		this.wtAuthorName = wtAuthorName;
	}
	public String getWtDayOfWeek() {
		return wtDayOfWeek;
	}
	public void setWtDayOfWeek(String wtDayOfWeek) {
		this.wtDayOfWeek = wtDayOfWeek;
	}
	public String getWtHomepage() {
		return wtHomepage;
	}
	public void setWtHomepage(String wtHomepage) {
		this.wtHomepage = wtHomepage;
	}
	public String getIsSubscribe() {
		return isSubscribe;
	}
	public void setIsSubscribe(String isSubscribe) {
		this.isSubscribe = isSubscribe;
	}
	public String getWtAuthorImage() {
		return wtAuthorImage;
	}
	public void setWtAuthorImage(String wtAuthorImage) {
		this.wtAuthorImage = wtAuthorImage;
	}
	public String getWtAuthorHomepage() {
		return wtAuthorHomepage;
	}
	public void setWtAuthorHomepage(String wtAuthorHomepage) {
		this.wtAuthorHomepage = wtAuthorHomepage;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
	 * object.
	 */
	public List<WebtoonEpisode> getWebtoonEpisodeList() {
		return webtoonEpisodeList;
	}
	public void setWebtoonEpisodeList(List<WebtoonEpisode> webtoonEpisodeList) {
		this.webtoonEpisodeList = webtoonEpisodeList;
	}
}
