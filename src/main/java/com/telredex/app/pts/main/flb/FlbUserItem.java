package com.telredex.app.pts.main.flb;

/**
 * The PTS Friend user of the livebg server's answer: the user's index there, jellies and endings
 * collected.
 */
public class FlbUserItem {
	private String lb_user_idx;
	private String jelly;
	private String ending_cnt;

	public String getLb_user_idx() {
		return lb_user_idx;
	}

	public String getJelly() {
		return jelly;
	}

	public String getEnding_cnt() {
		return ending_cnt;
	}
}
