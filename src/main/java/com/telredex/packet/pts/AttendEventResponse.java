package com.telredex.packet.pts;

/** Answers of the attend_event server (attendance book, roulette gifts, coupons). */
public class AttendEventResponse {

	public static class ResponseAttendanceBook {
		public String result_set;
		public AttendItems aitems;
		public AttendanceBook attendance_book;
	}

	/** Days the user attended (d1..d31) and their count. */
	public static class AttendItems {
		public int count;
		public String d1, d2, d3, d4, d5, d6, d7, d8, d9, d10, d11, d12, d13, d14, d15, d16;
		public String d17, d18, d19, d20, d21, d22, d23, d24, d25, d26, d27, d28, d29, d30, d31;
	}

	/** The month's book: its date (yyyymm...), the day images, their zip and the background. */
	public static class AttendanceBook {
		public String date;
		public String total;
		public String bg_img;
		public String d1, d2, d3, d4, d5, d6, d7, d8, d9, d10, d11, d12, d13, d14, d15, d16;
		public String d17, d18, d19, d20, d21, d22, d23, d24, d25, d26, d27, d28, d29, d30, d31;
	}

	public static class ResponseGift {
		public String result_set;
		public GiftItem gitem;
	}

	public static class ResponseGiftList {
		public String coupon;
		public GiftItem[] glist;
		public String[] board;
	}

	public static class ResponseGiftLogList {
		public GiftItem[] gitem;
	}

	public static class ResponseMyCoupon {
		public String coupon;
		public String date;
	}
}
