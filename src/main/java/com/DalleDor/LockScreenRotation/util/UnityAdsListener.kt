/*
 * Receives Unity Ads callbacks for the given context. When a placement reports ready, it records
 * that placement id in the "SDK" preferences. Start, finish and error events are only written to
 * the device log.
 */
package com.DalleDor.LockScreenRotation.util

import android.content.Context

import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.core.log.DeviceLog
import com.unity3d.services.core.misc.Utilities

class UnityAdsListener(val mcontext: Context) : IUnityAdsListener {
    /**
     * Both stay empty until onUnityAdsReady reports the matching placement.
     */
    var rewardedVideoPlacementId = ""
    var interstitialPlacementId = ""

    override fun onUnityAdsReady(zoneId: String) {
        // The preference writes run on the UI thread, and ids other than "rewardedVideo" and
        // "video" are ignored.
        Utilities.runOnUiThread {
            when (zoneId) {
                "rewardedVideo" -> {
                    rewardedVideoPlacementId = zoneId
                    val editor1 = mcontext.getSharedPreferences("SDK", Context.MODE_PRIVATE).edit()
                    editor1.putString("rewardedVideo", rewardedVideoPlacementId).apply()
                }
                "video" -> {
                    interstitialPlacementId = zoneId
                    val editor2 = mcontext.getSharedPreferences("SDK", Context.MODE_PRIVATE).edit()
                    // Stored under the key "interVideo", not under the placement id itself.
                    editor2.putString("interVideo", interstitialPlacementId).apply()
                }
            }
        }
    }

    override fun onUnityAdsStart(zoneId: String) {
        // This callback and the two below only log and change no stored state.
        DeviceLog.error("onUnityAdsStart: $zoneId")
    }

    override fun onUnityAdsFinish(zoneId: String, result: UnityAds.FinishState) {
        DeviceLog.error("onUnityAdsFinish: $zoneId - $result")
    }

    override fun onUnityAdsError(error: UnityAds.UnityAdsError, message: String) {
        DeviceLog.error("onUnityAdsError: $error - $message")
    }
}
