// Stand-in for the Cauly ad SDK (com.fsn.cauly, distributed only from the vendor's own repository).
// An ad service: no ad is ever shown; every request ends in "no fill", posted on the main looper.
package com.fsn.cauly;

import java.util.HashMap;
import java.util.Map;

public class CaulyNativeAdInfoBuilder {
    private final String appCode;
    private final Map<String, String> attributes = new HashMap<>();

    public CaulyNativeAdInfoBuilder(String appCode) {
        this.appCode = appCode;
    }

    public CaulyNativeAdInfoBuilder layoutID(int layoutId) {
        attributes.put("layoutID", String.valueOf(layoutId));
        return this;
    }

    public CaulyNativeAdInfoBuilder mainImageID(int viewId) {
        attributes.put("mainImageID", String.valueOf(viewId));
        return this;
    }

    public CaulyNativeAdInfoBuilder adRatio(String ratio) {
        attributes.put("adRatio", ratio);
        return this;
    }

    public CaulyAdInfo build() {
        return new CaulyAdInfo(appCode, attributes);
    }
}
