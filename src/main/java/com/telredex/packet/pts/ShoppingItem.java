package com.telredex.packet.pts;

/** One item of the shopping search answer. */
public class ShoppingItem {
	public String title;
	public String link;
	public String image;
	public String lprice;
	public String mallName;
}
