/*
 * An Activity that only shows the fennera_activity_main layout.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fennera_activity_main);
    }
}
