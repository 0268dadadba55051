/*
 * Stand-in for Firebase Remote Config: no config server here, so it serves the defaults that the
 * app sets.
 */
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, Object> mDefaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setDefaults(Map<String, Object> defaults) {
        mDefaults.putAll(defaults);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public String getString(String key) {
        Object value = mDefaults.get(key);
        return value == null ? "" : value.toString();
    }
}
