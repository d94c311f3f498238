/*
 * A Serializable maker profile with a name, image URL, introduction, homepage and back_url, all as
 * strings.
 */
package com.telredex.packet.pts;

import java.io.Serializable;

public class MakerProfile implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String imageUrl;
	public String introduce;
	public String homepage;
	public String back_url;
}
