/*
 * Popup ad events: joining the campaign, a close request, dismissal, or no ad found.
 */
package com.eltetec.offerwall.utils.loader;

public interface EltetecAdPopupListener {
    void joinCampaign();

    void requestClose();

    void onDismiss();

    void adNotFound();
}
