/*
 * A plain record of a funny item: title, description, thumbnail, URLs, status and event type.
 */
package com.telredex.packet.pts;

public class FunnyItem {
	public String title;
	public String description;
	public String thumbnail;
	public String url;
	public String status;
	public String eventType;
	public String contestUrl;
}
