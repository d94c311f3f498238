package com.telredex.packet.pts;

/** A notice to the user about a talk post (reply, like, mention). */
public class PtsTalkUserNoticeBean {
	public String talk_idx;
	public String sender_nick;
	public String sender_img;
	public String receiver_email;
	public String notice_contents;
	public String talk_img;
	public String indate;
}
