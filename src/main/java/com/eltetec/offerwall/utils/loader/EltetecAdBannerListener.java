/*
 * Receives the built banner view, or notice that no ad was found.
 */
package com.eltetec.offerwall.utils.loader;

import android.view.View;

public interface EltetecAdBannerListener {
    void onReceive(View view);

    void adNotFound();
}
