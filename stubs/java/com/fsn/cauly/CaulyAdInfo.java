// Stand-in for the Cauly ad SDK (com.fsn.cauly, distributed only from the vendor's own repository).
// An ad service: no ad is ever shown; every request ends in "no fill", posted on the main looper.
package com.fsn.cauly;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The settings of an ad request, as the builders collect them. */
public class CaulyAdInfo {
    public static final int NO_FILL = 200;

    private final String appCode;
    private final Map<String, String> attributes;

    CaulyAdInfo(String appCode, Map<String, String> attributes) {
        this.appCode = appCode;
        this.attributes = Collections.unmodifiableMap(new HashMap<>(attributes));
    }

    public String getAppCode() {
        return appCode;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
