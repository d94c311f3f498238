/*
 * Receives a native AdItem, the boolean outcome of a click, or a no-ad notice.
 */
package com.eltetec.offerwall.utils.loader;

import com.eltetec.offerwall.ad.model.AdItem;

public interface EltetecAdNativeListener {
    void onReceive(AdItem item);

    void onClickResult(boolean result);

    void adNotFound();
}
