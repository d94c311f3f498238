/*
 * A friend-game live background with private fields, read-only getters and one public is_ck flag.
 * There are no setters or constructor arguments, so from outside the class only reflection, as a
 * JSON mapper uses, can fill the private fields.
 */
package com.telredex.packet.pts;

/** A live background of the friend (flb) game. */
public class FlbLiveBgItem {
	/**
	 * Stored as an int, so a missing index reads as 0, never null.
	 */
	private int livebg_idx;
	private String livebg_nm;
	private String thumb_img_url;
	private String friend_idx;
	private String friend_level;
	private String friend_file;
	private String motion_nm;
	private String ending_img;
	private String ending_file;
	/**
	 * Stored as a string, so callers compare its text rather than test a boolean.
	 */
	private String end_yn;
	private String ldate;

	// selection on the device
	public boolean is_ck;

	public int getLivebg_idx() {
		return livebg_idx;
	}

	public String getLivebg_nm() {
		return livebg_nm;
	}

	public String getThumb_img_url() {
		return thumb_img_url;
	}

	public String getFriend_idx() {
		return friend_idx;
	}

	public String getFriend_level() {
		return friend_level;
	}

	public String getFriend_file() {
		return friend_file;
	}

	public String getMotion_nm() {
		return motion_nm;
	}

	public String getEnding_img() {
		return ending_img;
	}

	public String getEnding_file() {
		return ending_file;
	}

	public String getEnd_yn() {
		return end_yn;
	}

	public String getLdate() {
		return ldate;
	}
}
