package com.telredex.packet.pts;

/** A post of the talk lists. */
public class PtsTalkBean {
	public String talk_idx;
	public String nick;
	public String img_url;
	public String indate;
	public String talk_contents;
	public String talk_img;
	public String like_cnt;
}
