/*
 * Shows one agreement page: a title and a WebView loading the matching ServerList address, with a
 * close button that finishes.
 */
package com.telredex.app.pts.agreement;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.network.ServerList;

/**
 * Shows the privacy policy (extra "type" 1) or the terms of service (2).
 */
public class AgreementBrowserActivity extends Activity {
    public static final int TYPE_PRIVACY = 1;
    public static final int TYPE_TERMS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_browser);

        // A missing type counts as privacy, and any value other than TYPE_PRIVACY, not just
        // TYPE_TERMS, shows the terms.
        boolean privacy = getIntent().getIntExtra("type", TYPE_PRIVACY) == TYPE_PRIVACY;
        ((TextView) findViewById(R.id.agreement_title)).setText(privacy ? R.string.agreement_privacy_title : R.string.agreement_terms_title);
        ((WebView) findViewById(R.id.agreement_webview)).loadUrl(privacy ? ServerList.URL_REGIST_PRIVACY_POLICY : ServerList.URL_REGIST_TERMS);
        findViewById(R.id.agreement_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
