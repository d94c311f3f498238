/*
 * Finishes the given AlertNotiView_old when the page navigates to closeWeb: in any letter case,
 * and hands every other URL to the default client.
 */
package com.dorretec.android.view_old;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class CloseWebViewClient extends WebViewClient
{
	final AlertNotiView_old	activity;
	
	CloseWebViewClient(AlertNotiView_old activity) {
		
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading (WebView view, String url) {
		
        if ( url != null && url.length() > 0 && url.equalsIgnoreCase ("closeWeb:") ) {
        	activity.finish();
        } else {
        	return super.shouldOverrideUrlLoading(view, url);
        }
        
        // Returning true marks the close URL as handled, so the web view never tries to load it.
        return true;
	}
}
