package com.telredex.packet.pts;

/** Requests and answers of the VIP / ad server. */
public class VipPacket {

	public static class REQUEST_AD_LIST {
		public String device_id;
		public String device_ad_id;
		public String user_idx;
		public String vcode;
	}

	public static class REQUEST_AD_COMPLETE {
		public String ad_idx;
		public String device_id;
		public String device_ad_id;
		public String wdate;
		public String kind;
		public String user_idx;
		public String ad_type;
		public String ad_c_key;
	}

	public static class REQUEST_RECOMMEND_AD_DOWN {
		public String device_ad_id;
		public String user_idx;
		public String ad_idx;
		public String wdate;
	}

	public static class REQUEST_RUN_AD_DOWN_COMPLETE {
		public String device_id;
		public String device_ad_id;
		public String ad_idx;
		public String ad_c_key;
	}

	public static class REQUEST_USER_COUPON {
		public String device_id;
		public String device_ad_id;
		public String user_idx;
	}

	public static class USER_INFO {
		public String coupon_count;
	}

	public static class BANNER_LIST {
		public String img;
		public String link;
	}

	/** An ad app: ad_type "0" is installed, "1" is run. */
	public static class AD_LIST {
		public String ad_idx;
		public String ad_type;
		public String ad_c_key;
		public String app_package;
		public String title;
		public String desc;
		public String thumbUrl;
		public String requestUrl;
	}

	/** What VipHelper hands to its callers: the ad to show, or null when there is none. */
	public static class VIP_TOTAL_AD_ITEM {
		public AD_LIST vipAdItem;
	}
}
