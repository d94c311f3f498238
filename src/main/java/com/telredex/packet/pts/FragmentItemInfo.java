package com.telredex.packet.pts;

/** What a tab of a theme pager shows: the fragment class and its request. */
public class FragmentItemInfo {
	public String clsName;
	public String pagerTitle;
	public String serverType;
	public String reqType;
	public String categoryId;
	public int filter;
}
