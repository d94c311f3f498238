package com.telredex.packet.pts;

/** Packages whose lock screens are let through. */
public class ExceptFile {
	public String[] pkgName;
}
