package com.telredex.packet.pts;

/** Answer of the membership invitation: who invited. */
public class Invit_data {
	public Host host;

	public static class Host {
		public String name;
	}
}
