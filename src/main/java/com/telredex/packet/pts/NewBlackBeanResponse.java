package com.telredex.packet.pts;

/** Answers of the new_black_bean (event) server. */
public class NewBlackBeanResponse {

	public static class ResponseAdminTalkList {
		public AdminTalkBean[] atList;
	}

	public static class ResponseRankEventJoin {
		public String result_set;
	}
}
