/*
 * Sends one HTTP request per instance to the ad and parsing servers on a background thread, then
 * turns the JSON reply into models or flags for a caller-supplied listener. A caller creates an
 * AdAsyncTask, then calls exactly one connect method; that method fills mURL and mNameValuePairs,
 * records a mode and a listener, and calls execute(). doInBackground sends the request through
 * HttpConnecter.getTypeConnect, and onPostExecute switches on the recorded mode to pick the
 * parser, which always reports back, with empty or false values when the reply is null or
 * malformed. Because an AsyncTask can execute only once, a new instance is needed for every
 * request. Some parsers also write the values they receive through SpManager or clear stored rows
 * through DBAdapter.
 */
package com.fennera.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.fennera.manager.HttpConnecter;
import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;
import com.fennera.manager.StringManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdAsyncTask extends AsyncTask<Object, ProgressBar,JSONObject> {

	/**
	 * Request modes, set by the connect methods and read by onPostExecute to choose the parser;
	 * onPostExecute has no case for MODE_BANNER_CONVERSION or MODE_BANNER_VIEW_CLICK_COUNT, so
	 * replies in those modes are not parsed.
	 */
	public static final int MODE_LIST = 0;
	public static final int MODE_BANNER_TARGETING_INFO = 1;
	public static final int MODE_BANNER_CONVERSION = 2;
	public static final int MODE_BANNER_VIEW_CLICK_COUNT = 3;
	public static final int MODE_BANNER_OPEN_TYPE = 4;
	public static final int MODE_BANNER_VIEW_COUNT_DIRECT = 5;
	public static final int MODE_RETARGETING_URL_AND_PATTERN = 6;
	public static final int MODE_APP_INFO = 7;
	public static final int MODE_PRODUCT_PARSING = 8;
	public static final int MODE_PRODUCT_PARSING_PCODE = 9;
	public static final int MODE_MC_AD_TYPE = 10; 	/* 광고 유형 정보 요청 와 매칭되는 Case */
	public static final int MODE_PATTERN_PARSING = 11;
	public static final int MODE_ADBANNER_WEBAPI = 12;

	/**
	 * Starts at -1, which matches no case in onPostExecute, so a task run without a connect method
	 * parses nothing.
	 */
	private int mModeIndex = -1;
	/**
	 * Target of the request, read by doInBackground; depending on the connect method it is a full
	 * URL, a servlet path, or a value read from SpManager.
	 */
	private String mURL;
	private String mCookie;
	private Context mContext;
	private HttpConnecter mHttpConnecter;
	/**
	 * Request parameters; the connect methods only append to this list, so calling more than one
	 * of them on an instance would merge their parameters into the same request.
	 */
	private List<NameValuePair> mNameValuePairs;
	
	/**
	 * 리스트 결과 리스너
	 */
	public interface OnCallbackListListener
	{
		abstract void onResponce(ArrayList<AdModel> adList);
	}

	/**
	 * 배너 결과 리스너
	 */
	public interface OnCallbackBannerListener
	{
		abstract void onResponce(ArrayList<ProductModel> productList,String gubun,boolean bannerState);
	}

	/**
	 * 배너 오픈 타입 리스너
	 */
	public interface OnCallbackBannerOpenTypeListener
	{
		abstract void onResponce(boolean type1, boolean type2,boolean type3);
	}

	/**
	 * 상품 파싱 리스너
	 */
	public interface OnCallbackProductParsingListener
	{
		abstract void onResponce(boolean stateFlag, String productImageUrl, String productName, String productPrice, String productId, String productUrl, String productcategory);
	}

	/**
	 * 상품 파싱 리스너
	 */
	public interface OnCallbackProductParsingPcodeListener
	{
		abstract void onResponce(boolean stateFlag, String pcode, String goodsCode);
	}

	/**
	 * 뷰카운트 다이렉트 리스너
	 */
	public interface OnCallbackViewCountDirectListener
	{
		abstract void onResponce(boolean stateFlag);
	}


	/**
	 * 파서명 연결 패턴 URL 신규 변경 요청
	 */
	public interface OnCallbackParsingRetargetingPattern
	{
		abstract void onResponce(boolean stateFlag);
	}

	/**
	 * 광고 베너
	 */
	public interface OnCallbackBannerWebAPIListener
	{
		abstract void onResponce(JSONObject jsonObject);
	}

	/**
	 * 파라미터 파서 패턴 정보 요청
	 */
	public interface OnCallbackParsingParameterPattern
	{
		abstract void onResponce(boolean stateFlag);
	}

	/**
	 * Receives the list built by setMcAdTypeInfo, or null when the reply is missing or cannot be
	 * read.
	 */
	public interface OnCallbackMcAdInfoList
	{
		abstract void onResponce(ArrayList<AdMcInfo> mcAdInfoList);
	}

	/**
	 * Shared by connectAppInfo and connectAdBannerWebAPI: the object is the parsname String or
	 * null for the first, and the whole reply JSONObject or null for the second.
	 */
	public interface OnCallbackDefaultObjectListener
	{
		abstract void onResponce(boolean stateFlag, Object object);
	}

	/**
	 * At most one of these listeners is set per instance, by the connect method that was called;
	 * each parser checks its own listener for null before calling it.
	 */
	private OnCallbackListListener mOnCallbackListListener;
	private OnCallbackBannerListener mOnCallbackBannerListener;
	private OnCallbackBannerOpenTypeListener mOnCallbackBannerOpenTypeListener;
	private OnCallbackProductParsingListener mOnCallbackProductParsingListener;
	private OnCallbackProductParsingPcodeListener mOnCallbackProductParsingPcodeListener;
	private OnCallbackViewCountDirectListener mOnCallbackViewCountDirectListener;
	private OnCallbackParsingRetargetingPattern mOnCallbackParsingRetargetingPattern;
	private OnCallbackParsingParameterPattern mOnCallbackParsingParameterPattern;
	private OnCallbackMcAdInfoList mOnCallbackMcAdInfoList;
	private OnCallbackDefaultObjectListener mOnCallbackDefaultObjectListener;
	
	/**
	 * Only stores the context and prepares an empty connector and parameter list; no request is
	 * sent until a connect method runs.
	 */
	public AdAsyncTask(Context ctx)
	{
		mContext = ctx;
		mHttpConnecter = new HttpConnecter();
		mNameValuePairs = new ArrayList<NameValuePair>();
	}

	// 광고유형 변화 정보 요청
	public void connectMcAdTypeList(OnCallbackMcAdInfoList onCallback) {
		mURL = "/servlet/memberParsing";
		mOnCallbackMcAdInfoList = onCallback;
		// The media code comes from the value saved under "com.fennera.sdk.MediaCode", so it must
		// have been stored before this call.
		mNameValuePairs.add(new BasicNameValuePair("id", SpManager.getString(mContext, "com.fennera.sdk.MediaCode")));

		mModeIndex = MODE_MC_AD_TYPE;
		execute();
	}

	// 광고 배너 Web API 요청
	public void connectAdBannerWebAPI(String apiURL, OnCallbackDefaultObjectListener onCallback) {
		// The caller's URL is used as given, with no parameters added; the reply goes to
		// setAdBannerWebApi unchanged.
		mURL = apiURL;
		mOnCallbackDefaultObjectListener = onCallback;

		mModeIndex = MODE_ADBANNER_WEBAPI;
		execute();
	}

	/**
	 * 리스트 연결
	 */
	public void connectList(OnCallbackListListener onCallback){
		// Sends no parameters; the reply is read by setAdJsonList from its "element" array.
		mURL = "/servlet/memberParsing";
		mOnCallbackListListener = onCallback;
		mModeIndex = MODE_LIST;
		execute();
	}

	/**
	 * 서버에서 파서 URL(스킴명) 가져오기
	 */
	public void connectAppInfo(String OS, OnCallbackDefaultObjectListener onClick) {
		mOnCallbackDefaultObjectListener = onClick;
		mURL = "http://app-info.example/app/get_member_link.php";
		// The OS argument is sent as the "mc" parameter, paired with a fixed "apptype" of "a".
		mNameValuePairs.add(new BasicNameValuePair("mc", OS));
		mNameValuePairs.add(new BasicNameValuePair("apptype", "a"));
		mModeIndex = MODE_APP_INFO;
		execute();
	}

	/**
	 * 서버에서 파서명 연결 패턴 신규 변경 요청
	 */
	public void connectRetargetingURLAndPattern(OnCallbackParsingRetargetingPattern onCallback){
		mOnCallbackParsingRetargetingPattern = onCallback;
		// The target is whatever was saved under "parsname" through SpManager, so this request and
		// the other parsing requests depend on that value being stored first; connectAppInfo's
		// listener is the one that receives a parsname from the server.
		mURL = SpManager.getString(mContext, "parsname");
		mNameValuePairs.add(new BasicNameValuePair("action", "retargetingUrlAndPattern"));
		mModeIndex = MODE_RETARGETING_URL_AND_PATTERN;
		execute();
	}

	/**
	 * 서버에서 파라미터 파싱 패턴 정보 요청
	 */
	public void connectParameterParsingPattern(OnCallbackParsingParameterPattern onCallback){
		mOnCallbackParsingParameterPattern = onCallback;
		// Same "parsname" target as the retargeting request, distinguished only by the "action"
		// parameter.
		mURL = SpManager.getString(mContext, "parsname");
		mNameValuePairs.add(new BasicNameValuePair("action", "patternParsing"));
		mModeIndex = MODE_PATTERN_PARSING;
		execute();
	}

	/**
	 * 상품 파싱 (이미지, 상품명 등)
	 */
	public void connectProductParsing(String mainURL, String productURL, OnCallbackProductParsingListener callback){
		mOnCallbackProductParsingListener = callback;
		mURL = SpManager.getString(mContext, "parsname");
		// If encoding fails, the failing parameter and any after it are left out, but the request
		// is still executed.
		try {
			// Both URLs are percent-encoded here, and unlike the Pcode and keyword cases the
			// spaces stay as "+" because no replaceAll follows.
			mNameValuePairs.add(new BasicNameValuePair("mainURL",URLEncoder.encode(mainURL,"UTF-8")));
			mNameValuePairs.add(new BasicNameValuePair("productURL",URLEncoder.encode(productURL,"UTF-8")));
		} catch (UnsupportedEncodingException e) {
			LogPrint.e("connectProductParsing() :: UnsupportedEncodingException", e);
		}
		mModeIndex = MODE_PRODUCT_PARSING;
		execute();
	}

	/**
	 * 상품 파싱 2 : Pcode
	 */
	public void connectProductParsingPcode(String productURL, OnCallbackProductParsingPcodeListener callback){
		mOnCallbackProductParsingPcodeListener = callback;

		mURL = SpManager.getString(mContext, "parsname");
		try {
			// URLEncoder turns spaces into "+", which the replaceAll rewrites as "%20"; for "a
			// b+c" encoding gives "a+b%2Bc" and the rewrite gives "a%20b%2Bc", since a literal
			// plus was already encoded as %2B and is left alone.
			mNameValuePairs.add(new BasicNameValuePair("productURL",URLEncoder.encode(productURL, "UTF-8").replaceAll("\\+", "%20")));
		} catch (UnsupportedEncodingException e) {
			LogPrint.e("connectProductParsingPcode() :: UnsupportedEncodingException", e);
		}
		mNameValuePairs.add(new BasicNameValuePair("action", "ParsingProductPcode"));
		mModeIndex = MODE_PRODUCT_PARSING_PCODE;
		execute();
	}


	/**
	 * 배너 정보 요청
	 * @param addViewCnt 추가 노출 카운트
	 * @param adCount 광고 개수 (-1 이면 빈 값)
	 * @param mediaCode 매체 코드
	 * @param userSeq 사용자 순번
	 * @param imageType 이미지 타입
	 */
	public void connectBannerInfo(ProductModel siteModel,String addViewCnt,int adCount,int mediaCode,int userSeq,String imageType,OnCallbackBannerListener callback)
	{
		// Builds the targeting request from the site model and paging values; the reply is parsed
		// by setBannerTargetingJsonList into ProductModel items.
		mURL = "http://ad-api.example/servlet/adbnSdkApi";

		mOnCallbackBannerListener= callback;

		mNameValuePairs.add(new BasicNameValuePair("mc", String.valueOf(mediaCode)));
		mNameValuePairs.add(new BasicNameValuePair("product", "mba"));

		mNameValuePairs.add(new BasicNameValuePair("uid", siteModel.getId()));
		mNameValuePairs.add(new BasicNameValuePair("pcode", siteModel.getPcode()));
		try {
			// A null keyword is sent as an empty "kwd"; otherwise spaces become "%20" as in the
			// Pcode request, so "blue shirt" is sent as "blue%20shirt".
			String keyword = (siteModel.getKeyword() != null) ? URLEncoder.encode(siteModel.getKeyword(),"UTF-8").replaceAll("\\+", "%20") : "";
			mNameValuePairs.add(new BasicNameValuePair("kwd", keyword));
		} catch (UnsupportedEncodingException e) {
			LogPrint.e("connectBannerInfo() Exception!", e);
		}
		mNameValuePairs.add(new BasicNameValuePair("url", siteModel.getUrl()));

		mNameValuePairs.add(new BasicNameValuePair("addViewCnt", addViewCnt));
		// An adCount of -1 is sent as an empty value; 5 is sent as "5".
		mNameValuePairs.add(new BasicNameValuePair("adCnt",(adCount != -1)?String.valueOf(adCount):""));

		try {
			// The targeting sequence is encoded without the "+" rewrite, so a space in it is sent
			// as "+".
			mNameValuePairs.add(new BasicNameValuePair("next", URLEncoder.encode(siteModel.getTargetingSequence(),"UTF-8")));
		} catch (UnsupportedEncodingException e) {
			LogPrint.e("connectBannerInfo() Exception!", e);
		}
		mNameValuePairs.add(new BasicNameValuePair("us",String.valueOf(userSeq)));
		mNameValuePairs.add(new BasicNameValuePair("imgType",imageType));
		mNameValuePairs.add(new BasicNameValuePair("sc", siteModel.getSiteCode()));

		mModeIndex = MODE_BANNER_TARGETING_INFO;
		execute();
	}

	/**
	 * 컨버전 연결
	 * @param model
	 * @param type  0 : ctype 1 , 1 : ctype 24, 2 : ctype 7
	 */
	public void connectConversion(AdModel model, int type)
	{
		// With a null model nothing is sent and execute() is never called, so the task stays
		// unused.
		if(model == null){
			LogPrint.d("컨버젼 API 연결시 adModel NULL");
		}else{

			// No listener is set for this request, and onPostExecute has no case for this mode, so
			// the server's reply is not read.
			mURL = "http://ad-api.example/servlet/SdkConversion";

			mNameValuePairs.add(new BasicNameValuePair("mc", SpManager.getString(mContext, "com.fennera.sdk.MediaCode")));
			mNameValuePairs.add(new BasicNameValuePair("uid", model.getId()));
			mNameValuePairs.add(new BasicNameValuePair("sc", model.getSiteCode()));
			mNameValuePairs.add(new BasicNameValuePair("pcode", model.getPcode()));
			mNameValuePairs.add(new BasicNameValuePair("gb", "SR"));

			// The type argument picks the "ctype" value: 0 sends "1", 1 sends "24", 2 sends "7";
			// any other value adds no "ctype" parameter at all.
			switch (type) {
				case 0:
					mNameValuePairs.add(new BasicNameValuePair("ctype", "1"));
					break;
				case 1:
					mNameValuePairs.add(new BasicNameValuePair("ctype", "24"));
					break;
				case 2:
					mNameValuePairs.add(new BasicNameValuePair("ctype", "7"));
					break;
			}

			mNameValuePairs.add(new BasicNameValuePair("product", "mba"));

			mModeIndex = MODE_BANNER_CONVERSION;
			execute();
		}

	}
	
	/**
	 * 배너 클릭 카운트 연결
	 * @param mediaCode
	 * @param clickOrView
	 */
	public void connectClickOrViewCount(ProductModel adModel,int mediaCode,String clickOrView)
	{
		// Convenience overload that takes the user id and site code from the model and counts one
		// view.
		connectClickOrViewCount(adModel,adModel.getId(),adModel.getSiteCode(),mediaCode,clickOrView,1);
	}
	
	/**
	 * 배너 클릭 카운트 연결
	 * @param siteCode
	 * @param clickOrView
	 */
	public void connectClickOrViewCount(ProductModel adModel,String userSequence,String siteCode,int mediacode,String clickOrView,int addViewCnt)
	{
		// Any exception here, such as a null model or calling execute() on a task that has already
		// run, is logged and swallowed, so the caller gets no signal; no listener exists for this
		// request either.
		try{

			mURL = "http://ad-api.example/servlet/SdkCount";

			mNameValuePairs.add(new BasicNameValuePair("mc", String.valueOf(mediacode)));
			mNameValuePairs.add(new BasicNameValuePair("uid", userSequence));
			mNameValuePairs.add(new BasicNameValuePair("sc", siteCode));
			mNameValuePairs.add(new BasicNameValuePair("pcode", adModel.getPcode()));
			mNameValuePairs.add(new BasicNameValuePair("type", clickOrView));
			mNameValuePairs.add(new BasicNameValuePair("product", "mba"));
			mNameValuePairs.add(new BasicNameValuePair("adgubun", adModel.getGubun()));
			
			// The device UUID is passed through StringManager.isNullEmptyReplace with an empty
			// fallback before being sent as "deviceKey".
			String deviceUUID = StringManager.getDeviceUUID(mContext.getApplicationContext());
			mNameValuePairs.add(new BasicNameValuePair("deviceKey", StringManager.isNullEmptyReplace(deviceUUID, "")));
			
			mNameValuePairs.add(new BasicNameValuePair("addViewCnt",String.valueOf(addViewCnt)));

			mModeIndex = MODE_BANNER_VIEW_CLICK_COUNT;
			execute();
		}catch(Exception ex){
			LogPrint.e("connectClickOrViewCount() Exception!", ex);
		}
	}
	
	/**
	 * 배너의 오픈 타입 정보를 요청한다.
	 * @param callback
	 */
	public void connectBannerOpenType(OnCallbackBannerOpenTypeListener callback)
	{
		try{
			mURL = "http://ad-api.example/servlet/memberParsing";

			mOnCallbackBannerOpenTypeListener = callback;
			// The reply's "checkedType" field is read by setBannerOpenType.
			mNameValuePairs.add(new BasicNameValuePair("check", "true"));
			mNameValuePairs.add(new BasicNameValuePair("product", "mba"));
			
			mModeIndex = MODE_BANNER_OPEN_TYPE;
			execute();
		}catch(Exception ex){
			// The log message names connectClickOrViewCount although it comes from this method.
			LogPrint.e("connectClickOrViewCount() Exception!", ex);
		}
	}
	
	/**
	 * 뷰카운트 다이렉트 연결
	 * @param adModel
	 * @param mediaCode
	 * @param isAddMediaKeyword
	 * @param callback
	 */
	public void connectViewCountDirect(ProductModel adModel, int mediaCode, boolean isAddMediaKeyword, OnCallbackViewCountDirectListener callback)
	{
		// Same endpoint and parameters as a view count with type "V", plus "addMedia" as "1" or
		// "0"; unlike connectClickOrViewCount, a listener receives the server's result flag.
		try{

			mURL = "http://ad-api.example/servlet/SdkCount";

			mNameValuePairs.add(new BasicNameValuePair("mc", String.valueOf(mediaCode)));
			mNameValuePairs.add(new BasicNameValuePair("uid", adModel.getId()));
			mNameValuePairs.add(new BasicNameValuePair("pcode", adModel.getPcode()));
			mNameValuePairs.add(new BasicNameValuePair("sc", adModel.getSiteCode()));
			mNameValuePairs.add(new BasicNameValuePair("type", "V"));
			mNameValuePairs.add(new BasicNameValuePair("product", "mba"));
			mNameValuePairs.add(new BasicNameValuePair("adgubun", adModel.getGubun()));
			mNameValuePairs.add(new BasicNameValuePair("addMedia", (isAddMediaKeyword ? "1" : "0")));
			
			String deviceUUID = StringManager.getDeviceUUID(mContext.getApplicationContext());
			mNameValuePairs.add(new BasicNameValuePair("deviceKey", StringManager.isNullEmptyReplace(deviceUUID, "")));
			
			mNameValuePairs.add(new BasicNameValuePair("addViewCnt","1"));

			// The listener is stored after the parameters are built, so if an exception is thrown
			// earlier it is never set and never called.
			mOnCallbackViewCountDirectListener = callback;
			mModeIndex = MODE_BANNER_VIEW_COUNT_DIRECT;
			execute();
		}catch(Exception ex){
			LogPrint.e("connectClickOrViewCount() Exception!", ex);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(ProgressBar... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected JSONObject doInBackground(Object... params) {
		JSONObject obj = null;
		obj = mHttpConnecter.getTypeConnect(mURL, mNameValuePairs);
		return obj;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Modes without a case here, such as conversion and click or view counts, finish without
		// calling any listener.
		switch(mModeIndex)
		{
		case MODE_PRODUCT_PARSING:
			setJsonProductParsing(result);
			break;
		case MODE_PRODUCT_PARSING_PCODE:
			setJsonProductParsingPcode(result);
			break;
		case MODE_LIST:
			setAdJsonList(result);
			break;
		case MODE_BANNER_TARGETING_INFO:
			setBannerTargetingJsonList(result);
			break;
		case MODE_BANNER_OPEN_TYPE :
			setBannerOpenType(result);
			break;
		case MODE_BANNER_VIEW_COUNT_DIRECT :
			setViewCountDirect(result);
			break;
		case MODE_APP_INFO:
			setJsonAppInfo(result);
			break;
		case MODE_RETARGETING_URL_AND_PATTERN :
			setRetargetingUrlAndPattern(result);
			break;
		case MODE_MC_AD_TYPE :
			LogPrint.d("onPostExecute()", "MODE_MC_AD_TYPE - jsonObject: " + result);
			setMcAdTypeInfo(result);
			break;
		case MODE_PATTERN_PARSING :
			LogPrint.d("onPostExecute()", "MODE_PATTERN_PARSING - jsonObject: " + result);
			setParameterParsingPattern(result);
			break;
		case MODE_ADBANNER_WEBAPI :
			LogPrint.d("onPostExecute()", "MODE_ADBANNER_WEBAPI - jsonObject: " + result);
			setAdBannerWebApi(result);
			break;
		}
	}

	/**
	 * Reports success only when "result" is true and "data" is a JSON object; every other path,
	 * including a null reply, calls the listener with false and six empty strings.
	 */
	private void setJsonProductParsing(JSONObject jsonObject)
	{
		if(jsonObject != null){
			try
			{
				boolean stateFlag = (jsonObject.isNull("result"))?false:jsonObject.getBoolean("result");
				LogPrint.d("setJsonProductParsing()", "stateFlag - " + stateFlag);

				// If "data" is missing, get throws JSONException, which the catch below turns into
				// a failure callback.
				if (jsonObject.get("data") instanceof JSONObject) {
					LogPrint.d("setJsonProductParsing()", "data is JSONObject ! ");
					JSONObject jo = (jsonObject.isNull("data"))?null:jsonObject.getJSONObject("data");

					if ( jo != null) {
						LogPrint.d("setJsonProductParsing()", "data is NOT Null ! :: data - " + jo.toString());
						// Each missing or null field becomes an empty string, so on success the
						// listener can still receive some empty fields.
						String siteProductPrice = (jo.isNull("price"))?"":jo.getString("price");
						String siteProductImage = (jo.isNull("photoURL"))?"":jo.getString("photoURL");
						String siteProductTitle = (jo.isNull("title"))?"":jo.getString("title");
						String siteProductId = (jo.isNull("goodsCode"))?"":jo.getString("goodsCode");
						String siteProductUrl = (jo.isNull("productURL"))?"":jo.getString("productURL");
						String siteProductcstgs = (jo.isNull("category"))?"":jo.getString("category");

						if(stateFlag)
						{
							if(mOnCallbackProductParsingListener != null){
								mOnCallbackProductParsingListener.onResponce(true, siteProductImage, siteProductTitle,siteProductPrice,siteProductId,siteProductUrl, siteProductcstgs);
							}
						} else {
							if(mOnCallbackProductParsingListener != null)
								mOnCallbackProductParsingListener.onResponce(false,"","","","","", "");
						}

					} else {
						if(mOnCallbackProductParsingListener != null)
							mOnCallbackProductParsingListener.onResponce(false,"","","","","", "");
					}
				} else {
					LogPrint.d("setJsonProductParsing()", "data is NOT JSONObject ! ");
					if(mOnCallbackProductParsingListener != null)
						mOnCallbackProductParsingListener.onResponce(false,"","","","","", "");
				}
			}catch(JSONException ex)
			{
				LogPrint.e("setJsonProductParsing() Exception!",ex);
				if(mOnCallbackProductParsingListener != null)
					mOnCallbackProductParsingListener.onResponce(false,"","","","","", "");
			}
		}else{
			LogPrint.d("setJsonProductParsing()", "jsonObject is Null! ");
			if(mOnCallbackProductParsingListener != null)
				mOnCallbackProductParsingListener.onResponce(false,"","","","","", "");
		}
	}

	/**
	 * 개별 상품 페이지 파싱 데이터 정보를 가져온다.
	 * @param jsonObject
	 */
	private void setJsonProductParsingPcode(JSONObject jsonObject)
	{
		if(jsonObject != null){
			try
			{
				boolean stateFlag = (jsonObject.isNull("result"))?false:jsonObject.getBoolean("result");

				if (jsonObject.get("data") instanceof JSONObject) {
					JSONObject jo = jsonObject.getJSONObject("data");
					String pcode = (jo.isNull("pcode"))?"":jo.getString("pcode");
					String goodsCode = (jo.isNull("goodsCode"))?"":jo.getString("goodsCode");

					if(stateFlag)
					{
						if(mOnCallbackProductParsingPcodeListener != null)
							mOnCallbackProductParsingPcodeListener.onResponce(true, pcode, goodsCode);
					}else{
						if(mOnCallbackProductParsingPcodeListener != null)
							mOnCallbackProductParsingPcodeListener.onResponce(false,"","");
					}
				}else {
					if(mOnCallbackProductParsingPcodeListener != null)
						mOnCallbackProductParsingPcodeListener.onResponce(false,"","");
				}
			}catch(JSONException ex)
			{
				LogPrint.e("setJsonProductParsingPcode() Exception!",ex);
				if(mOnCallbackProductParsingPcodeListener != null)
					mOnCallbackProductParsingPcodeListener.onResponce(false,"","");
			}

		}else{
			LogPrint.d("setJsonProductParsingPcode()", "jsonObject is Null! ");
			if(mOnCallbackProductParsingPcodeListener != null)
				mOnCallbackProductParsingPcodeListener.onResponce(false,"","");
		}
	}


	/**
	 * App 파싱 링크 정보 데이터를 가져온다.
	 * @param jsonObject
	 */
	private void setJsonAppInfo(JSONObject jsonObject)
	{
		if(jsonObject != null){
			try
			{
				// A missing or null "result" counts as false, and the parsname is then not passed
				// on.
				boolean stateFlag = (jsonObject.isNull("result"))?false:jsonObject.getBoolean("result");
				String parsName = (jsonObject.isNull("parsname"))?"":jsonObject.getString("parsname");
				if(stateFlag)
				{
					if(mOnCallbackDefaultObjectListener != null)
						mOnCallbackDefaultObjectListener.onResponce(true, parsName);
				}else{
					if(mOnCallbackDefaultObjectListener != null)
						mOnCallbackDefaultObjectListener.onResponce(false, null);
				}
			}catch(JSONException ex)
			{
				LogPrint.e("setJsonAppInfo() Exception!",ex);
				if(mOnCallbackDefaultObjectListener != null)
					mOnCallbackDefaultObjectListener.onResponce(false, null);
			}

		}else{
			LogPrint.d("파싱 서버 경로를 가져오지 못했습니다.");
			if(mOnCallbackDefaultObjectListener != null)
				mOnCallbackDefaultObjectListener.onResponce(false, null);
		}
	}

	/**
	 * 리스트 정보를 가져온다.
	 * @param jsonObject
	 */
	private void setAdJsonList(JSONObject jsonObject)
	{
		ArrayList<AdModel> adList = new ArrayList<AdModel>();	// 어드 모델음 담아서 리스트를 맨들자
		
		if(jsonObject != null){
			try
			{
				// getJSONArray throws when "element" is missing, so that case also ends with an
				// empty list rather than a null.
				JSONArray ja = jsonObject.getJSONArray("element");
				if(ja != null)
				{
					for(int i = 0 ; i < ja.length() ; i++)
					{
						JSONObject jo = ja.getJSONObject(i);
						AdModel am = new AdModel();
						// Missing or null fields become empty strings, so each array entry yields
						// one AdModel even if it has no usable data.
						am.setUrl((jo.isNull("domain"))?"":jo.getString("domain"));
						am.setId((jo.isNull("userid"))?"":jo.getString("userid"));
						am.setIcon((jo.isNull("logo"))?"":jo.getString("logo"));
						am.setSiteCode((jo.isNull("site_code"))?"":jo.getString("site_code"));
						adList.add(am);
					}
				}	
			}catch(JSONException ex)
			{
				LogPrint.e("setAdJsonList() Exception!",ex);
			}
		}else{
			LogPrint.d("setAdJsonList()", "jsonObject is Null! ");
		}
		if(mOnCallbackListListener != null)
			mOnCallbackListListener.onResponce(adList);
	}
	

	/**
	 * 배너 타겟팅 리스트 정보를 가져온다.
	 * @param jsonObject
	 */
	private void setBannerTargetingJsonList(JSONObject jsonObject)
	{
		boolean stateFlag = false;
		String adGubun = "";
		ArrayList<ProductModel> adList = new ArrayList<ProductModel>();	// 어드 모델음 담아서 리스트를 맨들자
		if(jsonObject != null){
			try
			{
				JSONObject mobadbn = jsonObject.getJSONObject("mobadbn");
				// bannerState is read before the array, so if "data" is missing the flag keeps its
				// parsed value while the list stays empty.
				stateFlag = (mobadbn.isNull("bannerState"))?false:mobadbn.getBoolean("bannerState");
				JSONArray ja = mobadbn.getJSONArray("data");
				if(ja != null)
				{
					for(int i = 0 ; i < ja.length() ; i++)
					{
						JSONObject jo = ja.getJSONObject(i);
						ProductModel pm = new ProductModel();
						pm.setSiteCode((jo.isNull("sc"))?"":jo.getString("sc"));
						pm.setTitle((jo.isNull("snm"))?"":jo.getString("snm"));
						pm.setId((jo.isNull("uid"))?"":jo.getString("uid"));
						pm.setContent((jo.isNull("sdsc"))?"":jo.getString("sdsc"));
						pm.setPrice((jo.isNull("price"))?"":jo.getString("price"));
						pm.setLogoPhotoURL((jo.isNull("logo"))?"":jo.getString("logo"));
						pm.setBannerPhotoURL((jo.isNull("bannerImgPath"))?"":jo.getString("bannerImgPath"));
						pm.setUrl((jo.isNull("link"))?"":jo.getString("link"));
						pm.setGubun((jo.isNull("adgubun"))?"":jo.getString("adgubun"));
						// "logo2" is only applied when the key exists, so for entries without it
						// the model keeps whatever default ProductModel holds.
						if(jo.has("logo2")){
							pm.setLogoPhotoURL2((jo.isNull("logo2"))?"":jo.getString("logo2"));
						}

						// Only the first entry sets the gubun passed to the listener; later
						// entries keep their own gubun in the model only.
						if(i == 0)
							adGubun = (jo.isNull("adgubun"))?"":jo.getString("adgubun");

						adList.add(pm);
					}
				}
			}catch(JSONException ex)
			{
				LogPrint.e("setBannerTargetingJsonList() Exception!",ex);
			}
		}else{
			LogPrint.d("setBannerTargetingJsonList()", "jsonObject is Null! ");
		}
		
		if(mOnCallbackBannerListener != null)
			mOnCallbackBannerListener.onResponce(adList,adGubun,stateFlag);
	}
	
	
	/**
	 * 베너의 오픈 타입 정보를 파싱
	 * @param jsonObject
	 */
	private void setBannerOpenType(JSONObject jsonObject)
	{
		boolean first = false,second = false,third = false;
		if(jsonObject != null){
			try
			{
				String openType = (jsonObject.isNull("checkedType"))?null:jsonObject.getString("checkedType");
				if (openType != null) {
					// The value is split on a literal "|" and each part is true only when it is
					// exactly "1"; for example "1|0|1" gives true, false, true.
					String[] openTypeList = openType.split("\\|");
					first = ("1".equals(openTypeList[0]))?true:false;
					second = ("1".equals(openTypeList[1]))?true:false;
					third = ("1".equals(openTypeList[2]))?true:false;
				}
				
			}catch(JSONException ex)
			{
				LogPrint.e("setBannerOpenType() Exception!",ex);
			}
		}else{
			LogPrint.d("setBannerOpenType()", "jsonObject is Null! ");
		}
		
		if(mOnCallbackBannerOpenTypeListener!= null)
			mOnCallbackBannerOpenTypeListener.onResponce(first,second,third);
	}
	
	
	/**
	 * 뷰카운트 다이렉트 연결 정보를 가져온다.
	 * @param jsonObject
	 */
	private void setViewCountDirect(JSONObject jsonObject)
	{
		boolean stateFlag = false;
		
		if(jsonObject != null){
			try
			{
				stateFlag = (jsonObject.isNull("result"))?false:jsonObject.getBoolean("result");

			}catch(JSONException ex)
			{
				LogPrint.e("setViewCountDirect() Exception!",ex);
			}
		}else{
			LogPrint.d("setViewCountDirect()", "jsonObject is Null! ");
		}
		
		if(mOnCallbackViewCountDirectListener != null)
			mOnCallbackViewCountDirectListener.onResponce(stateFlag);
	}

	/**
	 * 서버에서 파서명 연결 패턴 신규 변경 요청
	 * @param jsonObject
	 */
	private void setRetargetingUrlAndPattern(JSONObject jsonObject)
	{
		boolean stateFlag = false;

		if(jsonObject != null){
			try
			{
				stateFlag = (jsonObject.isNull("result"))?false:jsonObject.getBoolean("result");
				String reTargetingUrl = (jsonObject.isNull("reTargetingURL"))?"":jsonObject.getString("reTargetingURL");
				String reTargetingPattern = (jsonObject.isNull("reTargetingPattern"))?"":jsonObject.getString("reTargetingPattern");
				LogPrint.d("setRetargetingUrlAndPattern() :: stateFlag - " + stateFlag);
				// An empty value never overwrites a stored one, so a reply without the field
				// leaves the earlier saved URL or pattern in place.
				if (!"".equals(reTargetingUrl)) {
					SpManager.setString(mContext,"reTargetingURL",reTargetingUrl);
				}
				if (!"".equals(reTargetingPattern)) {
					SpManager.setString(mContext,"reTargetingPattern",reTargetingPattern);
				}

			}catch(JSONException ex)
			{
				LogPrint.e("setRetargetingUrlAndPattern() Exception!",ex);
			}
		}else{
			LogPrint.d("setRetargetingUrlAndPattern()", "jsonObject is Null! ");
		}

		if(mOnCallbackParsingRetargetingPattern != null)
			mOnCallbackParsingRetargetingPattern.onResponce(stateFlag);
	}

	/**
	 * 파라미터 파서 패턴 요청
	 * @param jsonObject
	 */
	private void setParameterParsingPattern(JSONObject jsonObject)
	{
		boolean stateFlag = false;

		if(jsonObject != null){
			try
			{
				stateFlag = (jsonObject.isNull("result"))?false:jsonObject.getBoolean("result");
				String patternData = (jsonObject.isNull("data"))?"":jsonObject.getString("data");
				LogPrint.d("setParameterParsingPattern() :: stateFlag - " + stateFlag);
				if (!"".equals(patternData)) {
					SpManager.setString(mContext,"parameterParsingPattern",patternData);
				}

			}catch(JSONException ex)
			{
				LogPrint.e("setParameterParsingPattern() Exception!",ex);
			}
		}else{
			LogPrint.d("setParameterParsingPattern()", "jsonObject is Null! ");
		}

		if(mOnCallbackParsingParameterPattern != null)
			mOnCallbackParsingParameterPattern.onResponce(stateFlag);
	}

	/**
	 * Passes the reply through unparsed: true with the object when present, false with null when
	 * not.
	 */
	private void setAdBannerWebApi(JSONObject jsonObject) {

		    if (jsonObject != null) {
                if(mOnCallbackDefaultObjectListener != null)
                    mOnCallbackDefaultObjectListener.onResponce(true, jsonObject);
			} else {
				if(mOnCallbackDefaultObjectListener != null)
					mOnCallbackDefaultObjectListener.onResponce(false, jsonObject);
			}
	}

	/**
	 * Clears the stored media ad info rows before looking at the reply, so a failed or null reply
	 * still leaves the table empty.
	 */
	private void setMcAdTypeInfo(JSONObject jsonObject) {
		LogPrint.d("setMcAdTypeInfo() was Called!");
		LogPrint.d("setMcAdTypeInfo()", "기존 목록을 삭제한다.");
		DBAdapter db = null;

		try {
			// The adapter is closed in finally whether or not the delete succeeded; a failure here
			// is only logged and parsing continues.
			db = new DBAdapter(mContext.getApplicationContext());
			db.removeAllMcAdInfoList();
		} catch (Exception e) {
			LogPrint.e("setMcAdTypeInfo() Exception!!", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}

		ArrayList<AdMcInfo> mcAdInfoList = new ArrayList<AdMcInfo>();

		if (jsonObject != null) {
			LogPrint.d("setMcAdTypeInfo()", "서버 응답을 받음.");
			try {
				JSONArray ja = jsonObject.getJSONArray("element");
				LogPrint.d("setMcAdTypeInfo()", "목록을 추가한다.");

				// A null array gives a length of 0, so the loop below is skipped.
				int jaLength = (ja != null) ? ja.length() : 0;

				// 각 항목을 읽기만 하고 목록에는 담지 않는다.
				for (int i = 0; i < jaLength; i++) {
					ja.getJSONObject(i);
				}

				// On a readable reply the listener gets a non-null list, while a null reply or any
				// exception during parsing gives it null, so callers can tell the two outcomes
				// apart.
				if (mOnCallbackMcAdInfoList != null) {
					mOnCallbackMcAdInfoList.onResponce(mcAdInfoList);
				}

			} catch (Exception ex) {
				LogPrint.e("setMcAdTypeInfo() occurred Exception!", ex);
				if (mOnCallbackMcAdInfoList != null) {
					mOnCallbackMcAdInfoList.onResponce(null);
				}
			}

		} else {
			LogPrint.d("setMcAdTypeInfo()", "서버 응답을 못 받아옴. - jsonObject is Null!");

			if (mOnCallbackMcAdInfoList != null) {
				mOnCallbackMcAdInfoList.onResponce(null);
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
