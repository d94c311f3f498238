/*
 * Sends each link the ad page tries to open out of the WebView: the load is stopped and an
 * ACTION_VIEW activity is started in a new task, so the ad page never navigates itself.
 */
package com.dorretec.android.view_new;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class InterstitialWebViewClient extends WebViewClient {
    
    final InterstitialView_new owner;
    
    InterstitialWebViewClient(InterstitialView_new owner) {
        this.owner = owner;
    }
    
    @Override         
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        
        view.stopLoading();
        
        try {
            // 앱 스킴 링크는 광고의 웹 URL로, 그 외는 요청된 URL로 이동
            String urlLink = owner.webUrl;
            
            // Links with these three app-scheme prefixes are not opened as given; the owner's
            // webUrl is opened in their place.
            if(url.startsWith("intent:") || url.startsWith("kakaolink:") || url.startsWith("market:")) {        
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlLink));
                owner.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                owner.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
        catch(Exception e) {
            
        }
        
        // Returns true even when starting the activity failed, so the WebView never loads the URL
        // on its own.
        return true;
    }
}
