/* Part of the Unity Ads stand-in (see com.unity3d.ads.UnityAds): whether the SDK is initialized. */
package com.unity3d.services.core.properties;

public final class SdkProperties {
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }
}
