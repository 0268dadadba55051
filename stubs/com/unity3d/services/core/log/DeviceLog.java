/* Part of the Unity Ads stand-in (see com.unity3d.ads.UnityAds): the SDK's log. */
package com.unity3d.services.core.log;

import android.util.Log;

public final class DeviceLog {
    public static void error(String message) {
        Log.e("UnityAds", message);
    }
}
