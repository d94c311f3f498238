package com.telredex.packet.pts;

import com.telredex.app.pts.main.flb.FlbUserItem;

/** Answer of the livebg (friend) server: the user, the backgrounds and a result. */
public class FlbItem {
	private String result;
	private String user_status;
	private FlbUserItem userItem;
	private FlbLiveBgItem flbLiveBgItem;
	private FlbLiveBgItem[] flbLiveBgItems;

	public String getResult() {
		return result;
	}

	public String getUser_status() {
		return user_status;
	}

	public FlbUserItem getUserItem() {
		return userItem;
	}

	public FlbLiveBgItem getFlbLiveBgItem() {
		return flbLiveBgItem;
	}

	public FlbLiveBgItem[] getFlbLiveBgItems() {
		return flbLiveBgItems;
	}
}
