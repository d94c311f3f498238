package com.telredex.packet.pts;

import java.io.Serializable;

/** A ringtone / ring-back tone of the bell store. Kept in the arguments of its popups. */
public class BellInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String lid;
	public String song;
	public String singer;
	public String album;
	public String imgurl;
	public String pre_listen1;
	public String pre_listen2;
	public String pre_listen3;
	public String long1;
	public String long2;
	public String long3;
	public int ranking;
	public String bell_price;
	public String ring_price;
	public String bell_status;
	public String ring_status;
	public String buy_key;
}
