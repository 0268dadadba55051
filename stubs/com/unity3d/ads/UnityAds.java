/*
 * Stand-in for the Unity Ads SDK: no ad network here. initialize marks the SDK initialized and
 * reports its placements "video" and "rewardedVideo" ready; show reports start and finish for a
 * placement it has, and an error for an empty or unknown one. No video plays.
 */
package com.unity3d.ads;

import android.app.Activity;
import com.unity3d.services.core.misc.Utilities;
import com.unity3d.services.core.properties.SdkProperties;
import java.util.Arrays;
import java.util.List;

public final class UnityAds {
    private static final List<String> PLACEMENTS = Arrays.asList("video", "rewardedVideo");
    private static IUnityAdsListener listener;

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INVALID_ARGUMENT, SHOW_ERROR }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        SdkProperties.setInitialized(true);
        for (String placement : PLACEMENTS) Utilities.runOnUiThread(() -> listener.onUnityAdsReady(placement));
    }

    public static void show(Activity activity, String placementId) {
        if (listener == null) return;
        if (placementId == null || !PLACEMENTS.contains(placementId)) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement '" + placementId + "' is not ready");
            return;
        }
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
