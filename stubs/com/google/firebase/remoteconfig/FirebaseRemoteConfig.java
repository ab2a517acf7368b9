/* Stand-in for Firebase Remote Config: there is no server here, so every value is its default. */
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig sInstance = new FirebaseRemoteConfig();
    private final Map<String, Object> mDefaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return sInstance;
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    }

    public void setDefaultsAsync(Map<String, Object> defaults) {
        mDefaults.putAll(defaults);
    }

    public String getString(String key) {
        Object value = mDefaults.get(key);
        return value == null ? "" : value.toString();
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public long getLong(String key) {
        Object value = mDefaults.get(key);
        // A default given as text, such as "5", gives 0 here, where Firebase parses it to 5.
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }
}
