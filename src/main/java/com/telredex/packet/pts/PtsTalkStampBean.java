package com.telredex.packet.pts;

/** A sticker of the talk. */
public class PtsTalkStampBean {
	public String stamp_gr_cd;
	public String stamp_cd;
	public String stamp_img;
}
