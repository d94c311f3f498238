// Stand-in for the Cauly ad SDK (com.fsn.cauly, distributed only from the vendor's own repository).
// An ad service: no ad is ever shown; every request ends in "no fill", posted on the main looper.
package com.fsn.cauly;

import java.util.HashMap;
import java.util.Map;

public class CaulyAdInfoBuilder {
    private final String appCode;
    private final Map<String, String> attributes = new HashMap<>();

    public CaulyAdInfoBuilder(String appCode) {
        this.appCode = appCode;
    }

    public CaulyAdInfoBuilder effect(String effect) {
        attributes.put("effect", effect);
        return this;
    }

    public CaulyAdInfoBuilder bannerHeight(String bannerHeight) {
        attributes.put("bannerHeight", bannerHeight);
        return this;
    }

    public CaulyAdInfo build() {
        return new CaulyAdInfo(appCode, attributes);
    }
}
