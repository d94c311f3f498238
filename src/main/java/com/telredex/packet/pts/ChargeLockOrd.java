package com.telredex.packet.pts;

/** Order of the charge-lock apps, kept in a file with the time it was fetched. */
public class ChargeLockOrd {
	public String[] ord;
	public long lastUpdateTime;
}
