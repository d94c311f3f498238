/*
 * Holds server endpoint addresses as string constants and provides small blocking HTTP helpers
 * that fetch or hit a URL with HttpURLConnection. Many constants are built from BASE_URL,
 * BASE_URL_ACCOUNT or BASE_URL_PTS_ETC. Some are String.format templates, and some end in "=" so
 * the caller appends a value. The helpers catch every exception, return null or nothing on
 * failure, and always try to disconnect in a finally block. parseTag extracts the text between
 * simple XML-like tags.
 */
package com.telredex.app.pts.network;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class ServerList {

	// PTS Server url
	public static final String BASE_URL = "http://app.service.example:201";
    /**
     * Uses https on port 8443, the same port that reset in PTSSession registers as the https
     * default.
     */
    public static final String BASE_URL_ACCOUNT = "https://app.service.example:8443";
	public static final String BASE_URL_PTS_ETC = "http://app.service.example";
	public static final String NAVER_OPENAPI = "https://openapi.naver.com";
	public static final String BASE_URL_MAKER = "http://thememaker.studio.example";
    public static final String FAQ = "http://cs.studio.example/client/AOS/faq";
    public static final String FAQ_INQUIRY = "http://cs.studio.example/client/AOS/inquiry";
    public static final String MAIL_HELP = "support@mail.example";

	/**
	 * These concatenations are compile-time constants, so Java inlines their values into calling
	 * classes; changing a base URL means those classes must be recompiled too.
	 */
	public static final String SERVER_MAIN = BASE_URL + "/pts/server";
	public static final String SERVER_SNS = BASE_URL + "/pts_sns/sns";
    public static final String SERVER_ATTEND = BASE_URL + "/pts_sns/attend_event";
	public static final String SERVER_VIPZONE = "http://vip.service.example:8080/PTS/pts_ad";
	public static final String SERVER_VIP_AD = "http://vip.service.example:302/pts_to_server/pts_ad";

	/** ADS Server url */
	public static final String URL_ADS = BASE_URL_ACCOUNT + "/ads";
	public static final String URL_ADPOPCORN = "http://ad.adnetwork.example:202/newadpopcorn";
	public static final String URL_TNK = "http://ad.adnetwork.example:202/tnk";
	/**
	 * These notice pages share BASE_URL_PTS_ETC and differ only in their kind and idx query
	 * parameters.
	 */
	public static final String URL_CASE_FAQ = BASE_URL_PTS_ETC + "/pts_etc/notice.view?kind=casefaq";
	public static final String URL_CASE_DETAIL_MANUAL = BASE_URL_PTS_ETC + "/pts_etc/notice_view.so?kind=casefaq&idx=73";
	public static final String URL_CASE_TYPE_MANUAL = BASE_URL_PTS_ETC + "/pts_etc/notice_view.so?kind=casefaq&idx=75";
	public static final String URL_CASE_CUSTOMER = BASE_URL_PTS_ETC + "/pts_etc/notice_view.so?kind=casefaq&idx=74";
	public static final String URL_TTF_MANUAL = "http://goo.gl/RV3VGV";
	public static final String URL_PERMISSION_MANUAL = "http://goo.gl/I9Caj5";
	public static final String URL_MANUAL = "http://ad.adnetwork.example/pts_etc/manual.view?manual_kind";
	public static final String URL_MANUAL_CLOCK_WIDGET = "http://203.0.113.20:8080/g_pts_admin/count.ic?c=10&s=65";
	public static final String URL_MANUAL_BATTERY_WIDGET = "http://203.0.113.20:8080/g_pts_admin/count.ic?c=10&s=66";

	/** ADS Server URL related Phone Case */
	public static final String URL_PHONE_CASE_ORDER = "http://app.service.example:705/Pts_Case/req_order.app";
	public static final String URL_PHONE_CASE = "http://app.service.example:705/Pts_Case/server";
	public static final String URL_PAYMENT = "http://app.service.example:705/Pts_Case/pay_req.app";
	public static final String URL_PHONE_CASE_NOTICE = BASE_URL_PTS_ETC + "/pts_etc/notice.view?kind=casenotice";

	public static final String URL_DUMMY = "http://203.0.113.10:201/pts_sns/duck";

	/** Pts talk **/
	public static final String URL_PTSTALK = BASE_URL_PTS_ETC + "/pts_etc/notice.view?kind=ptstalk";
	/**
	 * Ends with idx= so the caller appends the entry number; appending 12 gives a URL ending in
	 * &idx=12.
	 */
	public static final String URL_PTSTALK_IDX = BASE_URL_PTS_ETC + "/pts_etc/notice_view.so?kind=ptstalk&idx=";

	/** Pts agreement **/
	public static final String URL_REGIST_TERMS = "http://ad.adnetwork.example/txt/terms.txt";
	public static final String URL_REGIST_PRIVACY_POLICY = "http://ad.adnetwork.example/txt/prvpolicy.txt";
	public static final String URL_SORIMOA_TERM = "http://ad.adnetwork.example/txt/term_bellstore.txt";
	
	/** PSC server Info */
	public static final String URL_GET_PTS_KEY = "http://203.0.113.10:602/app_admin/grant_key.app2?gid=";
	public static final String URL_WEATHER_INFO = "http://wh.service.example:300/news_cover";
	public static final String URL_FAQ = BASE_URL_PTS_ETC + "/pts_etc/notice.view?kind=faq";
	public static final String URL_FAQ_NOT_INSTALL = "http://blog.naver.com/sampleuser/220123891655";
    /**
     * A String.format template: String.format(URL_THEME_PREVIEW, 5, "a") fills in idx=5 and
     * server_type=a.
     */
    public static final String URL_THEME_PREVIEW = BASE_URL_PTS_ETC + "/pts_etc/share.so?idx=%d&server_type=%s";
    public static final String URL_NOTICE = BASE_URL_PTS_ETC + "/pts_etc/notice.view?kind=newnotice";
	
	/** PTS making server info **/
	public static final String WALLPAPER_UPLOAD_CATEGORY_LIST = "http://app.shopapp.example:702/pts_maker/pts_bg_upload_category";
	public static final String WALLPAPER_UPLOAD = "http://app.shopapp.example:702/pts_maker/pts_bg_upload";
	public static final String WALLPAPER_MAKER = "http://app.shopapp.example:702/pts_maker/pts_bg_maker2";
	
	/** PO server info **/
	public static final String URL_COUNT = "http://app.service.example:602/app_admin/app_access?app_key=IC100&device_id=";
	/**
	 * Takes three %s values in order: user key, recommended user key and adid.
	 */
	public static final String URL_RECOMMAND_USER = "http://203.0.113.10:602/app_admin/recommend_req.app2?user_key=%s&recommend_user_key=%s&adid=%s";

	/** Talk view info **/
	public static final String URL_TALK_MAIN = "http://app.service.example/pts_etc/talk_server";
	public static final String URL_TALK_WRITE_MAIN = "http://app.service.example/pts_etc/talk_data_server";

	/** PFLB Image value info **/
	public static final String URL_FLB_TEST = "http://app.service.example:201/pts_sns/livebg";

	/** param parser **/
	public static final String URL_REDIRECT = "http://app.service.example:201/pts/param_redirect.jsp?param=";

	public static final String URL_CJ_DELIVERY = "https://m.hanex.hanjin.co.kr/inquiry/incoming/inquiryWblNumExt";

    /**
     * Uses the same idx and server_type template as URL_THEME_PREVIEW, but on port 602 under
     * pts_event.
     */
    public static final String URL_SHARE_SHORT = "http://app.service.example:602/pts_event/share_url.so?idx=%d&server_type=%s";
    /**
     * The target is appended raw after url=; any "&" inside it would start a new parameter of this
     * query.
     */
    public static final String URL_SHORT = "http://service.example/getshortenurl.php?url=";
    public static final String URL_REPACK_KS = "http://m.blog.naver.com/sampleuser/220003902597";
    public static final String URL_REPACK_DODOL = "http://m.blog.naver.com/sampleuser/220359345716";
    public static final String URL_REPACK_INSTA = "http://m.blog.naver.com/sampleuser/220352546012";
    public static final String URL_REPACK_ALSONG = "http://m.blog.naver.com/sampleuser/220004216184";
    public static final String URL_REPACK_WIZMEMO = "http://m.blog.naver.com/sampleuser/220359348379";
    public static final String URL_PTS_PAGE = "http://shopapp.example/";
    public static final String URL_PTS_BLOG = "http://blog.naver.com/sampleuser";

    //App 내 스토리링크 프로필 회원 추가
    public static final String URL_PTS_KS = "storylink://profile?id=@sampleprofile&ref=URL";

	public static final String URL_THEMEKEYBOARD_LINK = "https://ref.ad-brix.com/v1/referrallink?ak=YOUR_APP_KEY&ck=YOUR_CAMPAIGN_KEY";
	public static final String URL_ANDROID_API_8 = "http://file2.service.example/img/maker/android-api8.jar";
	public static final String URL_USER_CONNECT = "https://app.service.example:8443/connect";
	/**
	 * Written with the class name, but it equals BASE_URL + "/pts_sns/new_black_bean".
	 */
	public static final String URL_BLACK_RANKING_LIST = ServerList.BASE_URL+"/pts_sns/new_black_bean";
    public static final String ELTETEC_URL = "https://ssl.eltetec.com";

    /**
     * Instances carry no state; every field and method is static.
     */
    public ServerList() {

	}

	/**
	 * @return the main server url
	 */
	public static String getUrlByServerType(String serverType) {
		// Returns SERVER_MAIN for every serverType, including null.
		return SERVER_MAIN;
	}

    public static String parseTag(String str, String tagName) {

        // Matches only the first start tag and the first end tag. For str "<a>hi</a>" and tagName
        // "a", indexStart is 0 and indexEnd is 5, so substring(3, 5) returns "hi".
        String startTag = "<" + tagName + ">";
        String endTag = "</" + tagName + ">";
        int indexStart = str.indexOf(startTag);
        int indexEnd = str.indexOf(endTag);
        // Returns null when either tag is absent. If the end tag comes before the first start tag,
        // substring gets a begin index past its end and throws StringIndexOutOfBoundsException.
        if (indexStart == -1 || indexEnd == -1) {
            return null;
        } else {
            return str.substring(indexStart + startTag.length(), indexEnd);
        }
    }

    /**
     * Issues a GET, HttpURLConnection's default method, and returns the whole body as UTF-8 text,
     * or null on any error.
     */
    public static String getServerText(String l_serverURL) {
		String l_ret = null;
		HttpURLConnection l_conn = null;
		try {
			l_conn = (HttpURLConnection) new URL(l_serverURL).openConnection();

			l_conn.setDoInput(true);
			// Only the connect phase is limited to 5 seconds; no read timeout is set, so a stalled
			// response can block the calling thread.
			l_conn.setConnectTimeout(5 * 1000);
			InputStream is = l_conn.getInputStream();
			l_ret = IOUtils.toString(is, "utf-8");

			is.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				// If the URL was malformed, l_conn is null here and the NullPointerException is
				// discarded.
				l_conn.disconnect();
			} catch (Exception ex) {
			}
		}
		return l_ret;
	}

	/**
	 * Sends a POST with no request body and no timeouts, returning the UTF-8 response or null on
	 * failure.
	 */
	public static String getServerPost(String l_serverURL) {
		String l_ret = null;
		HttpURLConnection l_conn = null;
		try {
			l_conn = (HttpURLConnection) new URL(l_serverURL).openConnection();

			l_conn.setDoInput(true);
			l_conn.setRequestMethod("POST");
			InputStream is = l_conn.getInputStream();
			l_ret = IOUtils.toString(is, "utf-8");

			is.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				l_conn.disconnect();
			} catch (Exception ex) {
			}
		}
		return l_ret;
	}

	/**
	 * Sends a GET only for its effect on the server. Opening the input stream is what makes the
	 * request happen, and the body and every error are discarded.
	 */
	public static void requestUrl(String serverURL) {
		HttpURLConnection l_conn = null;
		try {
			l_conn = (HttpURLConnection) new URL(serverURL).openConnection();

			l_conn.setDoInput(true);
			l_conn.setRequestMethod("GET");
			InputStream is = l_conn.getInputStream();

			is.close();

		} catch (Exception ex) {
		} finally {
			try {
				l_conn.disconnect();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Unlike getServerText, this returns null directly from the catch on failure, and an empty
	 * string when the body is empty.
	 */
	public static String getrequestUrl(String serverURL) {
		HttpURLConnection l_conn = null;
		StringBuilder sb = new StringBuilder();
		try {
			l_conn = (HttpURLConnection) new URL(serverURL)
					.openConnection();

			l_conn.setDoInput(true);
			l_conn.setRequestMethod("GET");
			InputStream is = l_conn.getInputStream();

			// This InputStreamReader uses the platform default charset, not an explicit UTF-8.
			BufferedReader br = new BufferedReader(
					new InputStreamReader(is));

			String aBuffer = "";

			// readLine strips line terminators, so lines are joined with no separator: a body with
			// lines "a" and "b" returns "ab".
			while ((aBuffer = br.readLine()) != null) {
				sb.append(aBuffer);
			}

			is.close();

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			try {
				l_conn.disconnect();
			} catch (Exception ex) {
			}
		}
		return sb.toString();
	}
}
