// Stand-in for the ironSource SDK: the configuration the host hands an adapter (network or instance keys).
package com.ironsource.mediationsdk.adunit.adapter.utility;

import java.util.Map;

public class AdData {

    private final Map<String, Object> configuration;

    public AdData(Map<String, Object> configuration) {
        this.configuration = configuration;
    }

    public Map<String, Object> getConfiguration() {
        return configuration;
    }

    public String getString(String key) {
        Object value = configuration.get(key);
        return value instanceof String ? (String) value : null;
    }
}
