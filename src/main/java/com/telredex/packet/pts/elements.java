package com.telredex.packet.pts;

/** One cell of a home row. */
public class elements {
	public String id;
	public String name;
	public String thumbnail;
	public String linkUrl;
}
