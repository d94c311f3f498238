/*
 * A Serializable gift record of string fields: its indexes, name, image, date and a today_main
 * marker.
 */
package com.telredex.packet.pts;

import java.io.Serializable;

public class GiftItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String idx;
	public String gift_idx;
	public String log_idx;
	public String name;
	public String img;
	public String wdate;
	public String today_main;
}
