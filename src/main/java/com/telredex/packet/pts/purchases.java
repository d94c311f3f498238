/*
 * Holds a wallet's history as two lists, charges and usages; every amount and time in them is a
 * String, so arithmetic or sorting needs parsing first.
 */
package com.telredex.packet.pts;

import java.util.ArrayList;

/** Jelly charge and usage history of the wallet. */
public class purchases {
	public ArrayList<items> charges;
	public ArrayList<usage_item> usages;

	public static class items {
		public String title;
		public String jellies;
		public String registered;
		public String expired;
	}

	public static class usage_item {
		public String title;
		public String type;
		public String thumbUrl;
		public String jellies;
		public String purchasedAt;
		public String refundedAt;
	}
}
