package com.telredex.packet.pts;

/** A theme that a user made, in the maker lists. */
public class userItem {
	public String id;
	public String title;
	public String userName;
	public String thumbnail;
	public boolean liked;
	public boolean visible;
}
