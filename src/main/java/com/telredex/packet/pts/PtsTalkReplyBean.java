/*
 * Public string fields of one reply, including its talk and reply indexes, mention fields and
 * sticker image.
 */
package com.telredex.packet.pts;

/** A reply to a talk post. */
public class PtsTalkReplyBean {
	public String talk_idx;
	public String reply_idx;
	public String email;
	public String nick;
	public String img_url;
	public String indate;
	public String mention;
	public String mention_nick;
	public String reply_contents;
	public String stamp_img;
}
