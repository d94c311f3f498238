package com.telredex.packet.pts;

/** Answer of download_item: result "0" ok, "2001" too few points, "400" session expired, "-1" error. */
public class DownloadItem {
	public String result;
	public String url;
	public String path;
	public Integer point;
}
