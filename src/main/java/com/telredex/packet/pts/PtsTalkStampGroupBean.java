package com.telredex.packet.pts;

/** A sticker group of the talk. */
public class PtsTalkStampGroupBean {
	public String stamp_gr_cd;
	public String stamp_img;
}
