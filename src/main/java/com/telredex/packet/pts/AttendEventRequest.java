/*
 * A request holding only a public, initially empty map of string parameters.
 */
package com.telredex.packet.pts;

import java.util.HashMap;

public class AttendEventRequest {
	public HashMap<String, String> getParams = new HashMap<String, String>();
}
