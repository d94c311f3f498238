package com.telredex.packet.pts;

import java.util.ArrayList;

/** One row of the home screen. */
public class topics {
	public String title;
	public String type;
	public String contentType;
	public String viewType;
	public ArrayList<elements> elements;
}
