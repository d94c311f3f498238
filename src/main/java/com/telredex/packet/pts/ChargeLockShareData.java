package com.telredex.packet.pts;

/** The charge-lock theme that is applied, shared through a file. */
public class ChargeLockShareData {
	public String applyThemeName;
}
