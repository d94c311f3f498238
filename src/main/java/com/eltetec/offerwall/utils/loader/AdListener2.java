/*
 * Receives one parsed AdItem, or notice that no ad could be served.
 */
package com.eltetec.offerwall.utils.loader;

import com.eltetec.offerwall.ad.model.AdItem;

public interface AdListener2 {
    void   onAdReceived(AdItem item);
    void   onAdNotFound();

}
