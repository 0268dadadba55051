/*
 * Static helpers that schedule an hourly broadcast and create AdMob ads. initFrequencyAds
 * registers a repeating alarm aimed at Notifycation. loadNativeAds builds a banner, attaches it to
 * a container the caller supplies and starts loading it. showAdmobInterstitialAd loads an
 * interstitial that shows itself from its own load callback. Both ad helpers return the ad object
 * so the caller can keep it, for example to destroy the banner later.
 */
package com.DalleDor.LockScreenRotation

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import com.DalleDor.LockScreenRotation.util.Notifycation
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class AdsUtils {

    companion object {

        fun initFrequencyAds(context: Context) {
            // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent for the
            // same request code and target before a new one is created.
            val alarmIntent = PendingIntent.getBroadcast(
                context,
                0,
                Intent(context, Notifycation::class.java),
                PendingIntent.FLAG_CANCEL_CURRENT
            )
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // First delivery is one hour from now, then every hour after that. RTC_WAKEUP wakes
            // the device, and from API 19 on, repeating alarms are delivered inexactly.
            am.setRepeating(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                AlarmManager.INTERVAL_HOUR,
                alarmIntent
            )
        }

        fun loadNativeAds(
            context: Context, container: ViewGroup,
            keyAdmob: String
        ): AdView {
            // A plain banner AdView in LARGE_BANNER size, with the ad unit taken from keyAdmob.
            val adView = AdView(context)

            adView.adSize = AdSize.LARGE_BANNER
            adView.adUnitId = keyAdmob
            adView.adListener = object : AdListener() {

                override fun onAdFailedToLoad(i: Int) {

                }
            }
            // The view is attached before loading so the ad renders into the container once the
            // request completes.
            container.addView(adView)

            adView.loadAd(AdRequest.Builder().build())

            return adView
        }

        fun showAdmobInterstitialAd(context: Context, key: String): InterstitialAd {

            val interstitialAd = InterstitialAd(context)

            interstitialAd.adUnitId = key

            // Show the interstitial as soon as it has loaded
            interstitialAd.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()

                    interstitialAd.show()

                }

                override fun onAdFailedToLoad(p0: Int) {
                    super.onAdFailedToLoad(p0)

                }
            }
            // Loading is asynchronous, so nothing may have been shown yet when this returns.
            interstitialAd.loadAd(AdRequest.Builder().build())

            return interstitialAd

        }

    }

}
