package com.telredex.packet.pts;

import java.io.Serializable;

/** A post of the talk detail page, with all its images. */
public class PtsTalkBean2 implements Serializable {
	private static final long serialVersionUID = 1L;

	public String talk_idx;
	public String nick;
	public String img_url;
	public String indate;
	public String talk_contents;
	public String stamp_img;
	public String talk_img;
	public String talk_img2;
	public String talk_img3;
	public String talk_img4;
	public String talk_img5;
	public String talk_img6;
	public String talk_img7;
	public String talk_img8;
	public String like_cnt;
}
