/*
 * A Serializable theme tag holding its name and kind as strings.
 */
package com.telredex.packet.pts;

import java.io.Serializable;

public class ThemeTag implements Serializable {
	private static final long serialVersionUID = 1L;

	public String tag_name;
	public String tag_kind;
}
