package com.eltetec.offerwall.ui.offerwall;

import com.eltetec.offerwall.model.AttpItem;

/**
 * Taps on an offer row. The install-check button asks for the offer's completion.
 */
public abstract class ItemClickListener {
    public abstract void onItemClick(AttpItem item);

    public abstract void onRequestComp(AttpItem item);

    public void onInstallCheckClick(AttpItem item) {
        onRequestComp(item);
    }
}
