// Stand-in for the JD Kepler SDK (com.kepler.jd, not served by any registry): extra parameters sent with a JD page.
package com.kepler.jd.sdk.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class KeplerAttachParameter {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void putKeplerAttachParameter(String key, String value) {
        params.put(key, value);
    }
}
