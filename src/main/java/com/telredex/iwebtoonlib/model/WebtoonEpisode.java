/*
 * Carries one episode's data as plain mutable fields, which Gson fills from a single JSON object.
 * WebtoonEpisodeCheckAvailableAsyncTask and WebtoonEpisodeContentsAsyncTask both parse into this
 * class, and WebtoonInfo nests a list of it, so a given response may fill only some fields while
 * the rest keep their defaults. The field names are also the JSON keys that Gson reads.
 */
package com.telredex.iwebtoonlib.model;

/**
 * Instances come from the implicit no-argument constructor, so absent keys leave Strings null and
 * ints 0.
 */
public class WebtoonEpisode {
	private int epNum;                                 // 에피소드데이터고유번호
	private int epSeq;                                 // 에피소드고유번호
	private String epEpisode;                          // 에피소드별칭
	private int wtNum;                                 // 웹툰고유번호
	private String epTitle;                            // 에피소드명
	private String epTitleImage;                       // 제목 이미지 url
	/**
	 * The price is kept as a String, so arithmetic needs an explicit parse, and Gson accepts
	 * either text or a number here.
	 */
	private String epPreviewFee;                       // 구매가격
	/**
	 * The open date is stored as raw text with no parsing or format check, and epOpenDateDiff is a
	 * separate received value that is never recomputed from it.
	 */
	private String epOpenDate;                         // 오픈일
	private String epType;                             // 오픈후 무료/유료 구분
	private String epOpenYn;                           // 오픈 여부
	private String showTime;                           // 오픈 여부를 detail로 세부 구분함
	private int epOpenDateDiff;                        // 기준일자에서 몇일 지났는지를 계산한값
	/**
	 * isFree, prevIsFree and nextIsFree are Y/N Strings, so a missing flag is null rather than N.
	 */
	private String isFree;						       // 유료회차 중 구매한 회차여부를 구분 (Y, N)
	/**
	 * The neighbour links are plain ints, so an absent key leaves 0, which cannot be told apart
	 * from a 0 the server sent.
	 */
	private int prevEpSeq;                             // 이전 에피소드고유번호
	private int nextEpSeq;                             // 다음 에피소드고유번호
	private String prevIsFree;					       // 이전회차가 구매한 회차여부를 구분 (Y, N)
	private String nextIsFree;					       // 다음회차가 구매한 회차여부를 구분 (Y, N)
	/**
	 * resultCode and webtoonContentsHtml are stored exactly as received; the HTML arrives as one
	 * string with no escaping or trimming in this class.
	 */
	private String resultCode;                         // 결과코드
	private String webtoonContentsHtml;                // 웹툰컨텐츠 html

	public int getEpNum() {
		return epNum;
	}
	public void setEpNum(int epNum) {
		this.epNum = epNum;
	}
	public int getEpSeq() {
		return epSeq;
	}
	public void setEpSeq(int epSeq) {
		this.epSeq = epSeq;
	}
	public String getEpEpisode() {
		return epEpisode;
	}
	public void setEpEpisode(String epEpisode) {
		this.epEpisode = epEpisode;
	}
	public int getWtNum() {
		return wtNum;
	}
	public void setWtNum(int wtNum) {
		this.wtNum = wtNum;
	}
	public String getEpTitle() {
		return epTitle;
	}
	public void setEpTitle(String epTitle) {
		this.epTitle = epTitle;
	}
	public String getEpTitleImage() {
		return epTitleImage;
	}
	public void setEpTitleImage(String epTitleImage) {
		this.epTitleImage = epTitleImage;
	}
	public String getEpPreviewFee() {
		return epPreviewFee;
	}
	public void setEpPreviewFee(String epPreviewFee) {
		this.epPreviewFee = epPreviewFee;
	}
	public String getEpOpenDate() {
		return epOpenDate;
	}
	public void setEpOpenDate(String epOpenDate) {
		this.epOpenDate = epOpenDate;
	}
	public String getEpType() {
		return epType;
	}
	public void setEpType(String epType) {
		this.epType = epType;
	}
	public String getEpOpenYn() {
		return epOpenYn;
	}
	public void setEpOpenYn(String epOpenYn) {
		this.epOpenYn = epOpenYn;
	}
	public String getShowTime() {
		return showTime;
	}
	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}
	public int getEpOpenDateDiff() {
		return epOpenDateDiff;
	}
	public void setEpOpenDateDiff(int epOpenDateDiff) {
		this.epOpenDateDiff = epOpenDateDiff;
	}
	public String getIsFree() {
		return isFree;
	}
	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}
	public int getPrevEpSeq() {
		return prevEpSeq;
	}
	public void setPrevEpSeq(int prevEpSeq) {
		this.prevEpSeq = prevEpSeq;
	}
	public int getNextEpSeq() {
		return nextEpSeq;
	}
	public void setNextEpSeq(int nextEpSeq) {
		this.nextEpSeq = nextEpSeq;
	}
	public String getPrevIsFree() {
		return prevIsFree;
	}
	public void setPrevIsFree(String prevIsFree) {
		this.prevIsFree = prevIsFree;
	}
	public String getNextIsFree() {
		return nextIsFree;
	}
	public void setNextIsFree(String nextIsFree) {
		this.nextIsFree = nextIsFree;
	}
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public String getWebtoonContentsHtml() {
		return webtoonContentsHtml;
	}
	public void setWebtoonContentsHtml(String webtoonContentsHtml) {
		this.webtoonContentsHtml = webtoonContentsHtml;
	}
}
