/*
 * Holds one title's summary record as plain mutable fields, which Gson fills from a JSON array
 * when WebtoonListAsyncTask parses a list response; callers then read it through the getters. No
 * naming annotations are used, so Gson matches JSON keys to these field names exactly, and
 * renaming a field changes which key is read.
 */
package com.telredex.iwebtoonlib.model;

/**
 * Gson creates instances through the implicit no-argument constructor and sets fields directly, so
 * any key absent from the response leaves its field null, or 0 for wtNum.
 */
public class Webtoon {
	/**
	 * Because this is an int, a JSON value that is not a whole number makes Gson reject the whole
	 * response rather than just this field.
	 */
	private int wtNum;                                 // 웹툰고유번호
	private String wtTitle;                            // 웹툰명
	private String wtThumbnail;                        // 썸네일 이미지 url
	private String wtTitleImage;                       // 제목 이미지 url
	private String wtHomepage;                         // 작가 개인 hompage url
	private String wtAuthorCode;                       // 작가코드
	private String wtAuthorName;                       // 작가명
	private String wtAuthorIntroduce;                  // 작가소개
	private String categoryCode;                       // 분류코드
	private String categoryName;                       // 분류명
	/**
	 * The two forms of the serving day are stored side by side and set independently; nothing in
	 * this class keeps them consistent.
	 */
	private String wtDayOfWeek;                        // 연재요일
	private String wtDayOfWeekKor;                     // 연재요일(한글)
	/**
	 * This flag and the ones below are Y/N Strings rather than booleans, so callers compare text,
	 * and a missing flag is null rather than N.
	 */
	private String wtOpenYn;                           // 오픈여부(Y/N)
	private String isSubscribe;                        // 구독여부(Y/N)
	private String isUpdate;                           // 최신화여부(Y/N)
	private String isNew;                              // 신규작여부(Y/N)

	public int getWtNum() {
		return wtNum;
	}
	public void setWtNum(int wtNum) {
		this.wtNum = wtNum;
	}
	public String getWtTitle() {
		return wtTitle;
	}
	public void setWtTitle(String wtTitle) {
		this.wtTitle = wtTitle;
	}
	public String getWtThumbnail() {
		return wtThumbnail;
	}
	public void setWtThumbnail(String wtThumbnail) {
		this.wtThumbnail = wtThumbnail;
	}
	public String getWtTitleImage() {
		return wtTitleImage;
	}
	public void setWtTitleImage(String wtTitleImage) {
		this.wtTitleImage = wtTitleImage;
	}
	public String getWtHomepage() {
		return wtHomepage;
	}
	public void setWtHomepage(String wtHomepage) {
		this.wtHomepage = wtHomepage;
	}
	public String getWtAuthorCode() {
		return wtAuthorCode;
	}
	public void setWtAuthorCode(String wtAuthorCode) {
		this.wtAuthorCode = wtAuthorCode;
	}
	public String getWtAuthorName() {
		return wtAuthorName;
	}
	public void setWtAuthorName(String wtAuthorName) {
		this.wtAuthorName = wtAuthorName;
	}
	public String getWtAuthorIntroduce() {
		return wtAuthorIntroduce;
	}
	public void setWtAuthorIntroduce(String wtAuthorIntroduce) {
		this.wtAuthorIntroduce = wtAuthorIntroduce;
	}
	public String getCategoryCode() {
		return categoryCode;
	}
	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getWtDayOfWeek() {
		return wtDayOfWeek;
	}
	public void setWtDayOfWeek(String wtDayOfWeek) {
		this.wtDayOfWeek = wtDayOfWeek;
	}
	public String getWtDayOfWeekKor() {
		return wtDayOfWeekKor;
	}
	public void setWtDayOfWeekKor(String wtDayOfWeekKor) {
		this.wtDayOfWeekKor = wtDayOfWeekKor;
	}
	public String getWtOpenYn() {
		return wtOpenYn;
	}
	public void setWtOpenYn(String wtOpenYn) {
		this.wtOpenYn = wtOpenYn;
	}
	public String getIsSubscribe() {
		return isSubscribe;
	}
	public void setIsSubscribe(String isSubscribe) {
		this.isSubscribe = isSubscribe;
	}
	public String getIsUpdate() {
		return isUpdate;
	}
	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}
	public String getIsNew() {
		return isNew;
	}
	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}
}
