package com.telredex.packet.pts;

import java.util.ArrayList;

/** Answer of GET /pts/home and of request_home_dummy. */
public class HomeItem {
	public Data data;

	public static class Data {
		public ArrayList<topics> topics;
	}
}
