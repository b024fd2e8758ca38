/*
 * Collects request parameters into an insertion-ordered map and drops null values without a trace.
 * build returns null if parm was never called, otherwise the same map the builder keeps filling.
 */
package com.soldaro.saicgmac.signingverification.app.api2.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParmsBuilder {

    private Map<String, Object> maps;

    public ParmsBuilder parm(String key, Object object) {
        if (null == maps) maps = new LinkedHashMap<>();
        if (null != object) maps.put(key, object);
        return this;
    }

    public Map<String, Object> build() {
        return maps;
    }

}
