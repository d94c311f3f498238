// Stand-in for MoPub's AdMob mediation adapter (com.google.ads.mediation:mopub, discontinued and not
// served). The app only names the class, as the key of its network extras in an AdRequest.
package com.mopub.mobileads.dfp.adapters;

public class MoPubAdapter {
}
