/* Part of the Unity Ads stand-in (see com.unity3d.ads.UnityAds): runs work on the main thread. */
package com.unity3d.services.core.misc;

import android.os.Handler;
import android.os.Looper;

public final class Utilities {
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
