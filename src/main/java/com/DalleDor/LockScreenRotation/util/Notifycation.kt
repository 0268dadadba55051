/*
 * Shows a high-priority notification that opens BuyActivity, but only when the remote config flag
 * "enabled_inapp" is true and the "SDK" preferences do not mark the user with is_ads 1. Each
 * broadcast also starts a billing setup. Its inventory callback rewrites is_ads from the purchases
 * it finds, so that stored flag is shared between the callback and later broadcasts. onReceive
 * must set sharedPreferences and editor before it calls initSub, because the callbacks write
 * through editor.
 */
package com.DalleDor.LockScreenRotation.util

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.RingtoneManager
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat

import com.DalleDor.LockScreenRotation.R
import com.DalleDor.LockScreenRotation.activities.BuyActivity
import com.DalleDor.LockScreenRotation.subapp.helper.IabHelper
import com.DalleDor.LockScreenRotation.subapp.helper.IabResult
import com.DalleDor.LockScreenRotation.subapp.helper.Inventory

class Notifycation : BroadcastReceiver() {

    /**
     * Set at the start of each onReceive from the "SDK" preferences; the billing callbacks in
     * initSub write through this editor.
     */
    internal lateinit var editor: SharedPreferences.Editor
    internal lateinit var sharedPreferences: SharedPreferences
    var mBillingHelper: IabHelper? = null

    override fun onReceive(context: Context, intent: Intent) {
        if (Remote.getInstance().config.getBoolean("enabled_inapp")) {
            sharedPreferences = context.getSharedPreferences("SDK", Context.MODE_PRIVATE)
            editor = sharedPreferences.edit()
            // The check below runs as soon as this call returns, so it reads whatever is_ads holds
            // at that moment. If is_ads was never written it reads as 0, and the notification is
            // shown.
            initSub(context)

            // Offer the trial only to users who have not bought the pro version
            if (sharedPreferences.getInt("is_ads", 0) != 1) {
                val intent = Intent(context, BuyActivity::class.java)
                // A receiver's context is not an activity, so Android needs this flag to start
                // BuyActivity from the notification.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)

                val mBuilder = NotificationCompat.Builder(context, "111")
                        .setSmallIcon(R.mipmap.logo)
                        .setContentTitle("Free 3 days trial")
                        .setContentText("Remove ads and using Pro Screen Rotation now")
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setVibrate(longArrayOf(1000, 1000))
                        .setContentIntent(pendingIntent).setAutoCancel(true)

                val notificationManager = NotificationManagerCompat.from(context)
                // Reusing id 111 replaces a notification still showing from an earlier broadcast
                // instead of adding a second one.
                notificationManager.notify(111, mBuilder.build())


            }
        }
    }

    private fun initSub(context: Context) {
        mBillingHelper = IabHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY")
        try {
            mBillingHelper!!.startSetup(object : IabHelper.OnIabSetupFinishedListener {
                override fun onIabSetupFinished(result: IabResult) {
                    // If setup fails, no query runs and is_ads keeps its previous value.
                    if (!result.isFailure) {
                        mBillingHelper!!.queryInventoryAsync(object : IabHelper.QueryInventoryFinishedListener {
                            override fun onQueryInventoryFinished(result: IabResult, inventory: Inventory) {
                                // Either product id read from remote config counts as owned:
                                // owning "paid" or "free" stores 1, and owning neither stores 0.
                                if (!(inventory.hasPurchase(Remote.getInstance().config.getString("paid")) || inventory.hasPurchase(Remote.getInstance().config.getString("free")))) {
                                    editor.putInt("is_ads", 0)
                                    editor.apply()
                                } else {
                                    editor.putInt("is_ads", 1)
                                    editor.apply()
                                }
                            }
                        })
                    }
                }
            })
        } catch (e: IabHelper.IabAsyncInProgressException) {
            e.printStackTrace()
        }

    }
}
