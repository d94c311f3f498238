/*
 * Reads the install referrer broadcast and takes utm_source and utm_medium from it. It tries plain
 * & and = separators first, then their URL-encoded forms. When both values are found, it stores
 * them as "source_medium", sets a first-run-from-market flag and sends an analytics event.
 */
package com.telredex.app.pts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telredex.app.pts.util.Analytics;
import com.telredex.app.pts.util.Pref;

public class InstallReferrer extends BroadcastReceiver {
	/**
	 * Percent-encodings of & and =, for a referrer that arrives still URL-encoded.
	 */
	private static final String AMPERSAND = "%26";
	private static final String EQUALS = "%3D";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle extras;
		extras = intent.getExtras();
		if(extras == null)
			return;
		// A null referrer makes split throw; the catch below swallows it, so nothing is saved.
		String referrer = extras.getString("referrer");
		String source = null;
		String medium = null;
		try {
			// Example: "utm_source=google&utm_medium=cpc" gives source "google" and medium "cpc".
			// A utm key with no "=" has no kv[1], throws, and ends parsing.
			String values [] = referrer.split("&");
			for (int i = 0; i < values.length ; i++ ) {
				String kv [] =values[i].split("=") ;
				switch (kv[0]) {
				case "utm_source":
				{
					source =kv[1];
					break;
				}
				case "utm_medium":
				{
					medium =kv[1];
					break;
				}
				default:
					break;
				}
			}
			
			// fall back to URL-encoded separators
			if(source == null || medium == null) {
				// This pass scans the whole string again. Example:
				// "utm_source%3Dgoogle%26utm_medium%3Dcpc" fills both values here.
				values = referrer.split(AMPERSAND);
				for (int i = 0; i < values.length ; i++ ) {
					String kv [] =values[i].split(EQUALS) ;
					switch (kv[0]) {
					case "utm_source":
					{
						source =kv[1];
						break;
					}
					case "utm_medium":
					{
						medium =kv[1];
						break;
					}
					default:
						break;
					}
				}
				
				
			}
			
			
			
		} catch (Exception ex) {
			
		}
		
		// Both values are required; a referrer with only one of them leaves preferences untouched.
		if(source != null && medium != null) {
			String refferData = source + "_" + medium;
			Pref.save(context, "pref_bool_first_run_from_market_reffer", true);
			Pref.save(context, "pref_str_reffer_data", refferData);
			Analytics.send(context, "download_market_from_reffer_url", refferData);
		}
		
		
	}

}
