/*
 * An activity shown as a dialog that checks whether the user owns either of two subscriptions
 * named in remote config and stores the outcome as "is_ads" in the "SDK" preferences. onCreate
 * reads the "status" extra into show, then initSub starts billing setup, which queries inventory
 * asynchronously. If a subscription is found, or setup fails, the dialog closes and opens
 * MainActivity unless show is 1. Otherwise the two buttons are wired: OK runs buySubscriptionFree
 * and cancel plays a Unity rewarded ad. The callbacks share show, editor and mBillingHelper across
 * these asynchronous steps.
 */
package com.DalleDor.LockScreenRotation.dialogs

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import com.DalleDor.LockScreenRotation.R
import com.DalleDor.LockScreenRotation.activities.MainActivity
import com.DalleDor.LockScreenRotation.subapp.helper.IabHelper
import com.DalleDor.LockScreenRotation.subapp.helper.IabResult
import com.DalleDor.LockScreenRotation.subapp.helper.Inventory
import com.DalleDor.LockScreenRotation.subapp.helper.Purchase
import com.DalleDor.LockScreenRotation.util.Remote
import com.DalleDor.LockScreenRotation.util.UnityAdsListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.unity3d.ads.UnityAds
import com.unity3d.services.core.properties.SdkProperties

class DialogThree : AppCompatActivity() {
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Stays null until initSub runs, which is why buySubscriptionFree checks it before use.
     */
    internal var mBillingHelper: IabHelper? = null
    /**
     * Taken once in onCreate and reused by every callback, and each putInt is followed by apply.
     */
    private lateinit var editor: SharedPreferences.Editor
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Holds the "status" extra: 1 means closing the dialog must not start MainActivity, and any
     * other value, including the default 0, starts it.
     */
    var show = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        sharedPreferences = getSharedPreferences("SDK", Context.MODE_PRIVATE)
        editor = sharedPreferences.edit()
        setContentView(R.layout.dialog_three)
        // With no extras, the !! throws a NullPointerException, which is caught so show keeps its
        // default 0.
        try {
            show = intent.extras!!.getInt("status", 0)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        // Until the inventory query finishes and finds no subscription, neither button has a
        // listener, so taps before then do nothing.
        initSub()
        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", UnityAdsListener(this))
    }

    /**
     * Back presses are ignored, so the dialog can only be left through the buttons or a billing
     * outcome.
     */
    override fun onBackPressed() {}
    override fun onResume() {
        super.onResume()
        // Initialisation only runs again when the SDK reports it is not yet initialised, so
        // resuming does not repeat it.
        if (!SdkProperties.isInitialized()) UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", UnityAdsListener(this))

    }

    private fun initSub() {
        mBillingHelper =
            IabHelper(this, "YOUR_BASE64_PUBLIC_KEY")
        try {
            // Setup is asynchronous, and everything below runs later inside its callback, not
            // during onCreate.
            mBillingHelper!!.startSetup(object : IabHelper.OnIabSetupFinishedListener {
                @Throws(IabHelper.IabAsyncInProgressException::class)
                override fun onIabSetupFinished(result: IabResult) {
                    if (!result.isFailure) {
                        mBillingHelper!!.queryInventoryAsync(object :
                            IabHelper.QueryInventoryFinishedListener {
                            override fun onQueryInventoryFinished(
                                result: IabResult,
                                inventory: Inventory
                            ) {
                                // Owning either subscription turns ads off and skips this dialog
                                if (inventory.hasPurchase(Remote.getInstance().config.getString("free")) || inventory.hasPurchase(
                                        Remote.getInstance().config.getString("paid")
                                    )
                                ) {
                                    // A value of 1 marks ads as turned off, and the purchase
                                    // callback in buySubscriptionFree writes the same value.
                                    editor.putInt("is_ads", 1)
                                    editor.apply()
                                    // With show = 1, only finish runs, and with show = 0 the
                                    // activity opens MainActivity and then finishes.
                                    if (show != 1) startActivity(
                                        Intent(
                                            this@DialogThree,
                                            MainActivity::class.java
                                        )
                                    )
                                    finish()
                                } else {
                                    // Writing 0 resets the flag, so a subscription that is no
                                    // longer in the inventory turns ads back on.
                                    editor.putInt("is_ads", 0)
                                    editor.apply()

                                    findViewById<TextView>(R.id.txtOk).setOnClickListener(object : View.OnClickListener{
                                        override fun onClick(v: View?) {
                                            try {
                                                // The IabAsyncInProgressException declared by
                                                // buySubscriptionFree is caught here so logging and
                                                // finish still run.
                                                buySubscriptionFree()
                                            } catch (e: IabHelper.IabAsyncInProgressException) {
                                                e.printStackTrace()
                                            }

                                            val bundle = Bundle()
                                            bundle.putString(
                                                "buyFreeDialog3",
                                                "clickFreeDialog3"
                                            )
                                            firebaseAnalytics.logEvent("ClickFreeDialog3", bundle)
                                            // The activity finishes straight after launching the
                                            // purchase flow, without waiting for the purchase
                                            // listener.
                                            finish()
                                        }
                                    })
                                    findViewById<TextView>(R.id.txtCancel).setOnClickListener(object : View.OnClickListener{
                                        override fun onClick(v: View?) {
                                            // The placement id is read from the same "SDK"
                                            // preferences file each time the button is pressed.
                                            UnityAds.show(
                                                this@DialogThree,
                                                getSharedPreferences("SDK", MODE_PRIVATE).getString(
                                                    "rewardedVideo", ""
                                                )
                                            )
                                            finish()
                                            val bundle = Bundle()
                                            bundle.putString(
                                                "closeDialog3",
                                                "clickCloseDialog3"
                                            )
                                            firebaseAnalytics.logEvent(
                                                "ClickCloseDialog3",
                                                bundle
                                            )
                                        }
                                    })
                                }
                            }
                        })
                    } else {
                        // On a setup failure, "is_ads" is left unchanged, and the dialog closes,
                        // opening MainActivity only when show is not 1.
                        finish()
                        if (show != 1) startActivity(
                            Intent(
                                this@DialogThree,
                                MainActivity::class.java
                            )
                        )
                    }
                }
            })
        } catch (e: IabHelper.IabAsyncInProgressException) {
            e.printStackTrace()
        }
    }

    @Throws(IabHelper.IabAsyncInProgressException::class)
    fun buySubscriptionFree() {
        // If the helper was never created, the call does nothing.
        if (mBillingHelper != null) try {
            // 1001 is the request code passed to the helper for this purchase.
            mBillingHelper!!.launchSubscriptionPurchaseFlow(
                this, Remote.getInstance().config.getString("free"),
                1001, object : IabHelper.OnIabPurchaseFinishedListener {
                    override fun onIabPurchaseFinished(result: IabResult?, info: Purchase?) {
                        // A failed purchase is only logged, so the activity and the stored flag
                        // stay as they are.
                        if (result!!.isFailure) {
                            val bundle = Bundle()
                            bundle.putString(
                                "buyFailDialog3",
                                "buyFailDialog3"
                            )
                            firebaseAnalytics.logEvent("buyFailDialog3", bundle)
                        } else if (info!!.sku == Remote.getInstance().config.getString("free")) {
                            editor.putInt("is_ads", 1)
                            editor.apply()
                            finish()
                            if (show != 1) startActivity(
                                Intent(
                                    this@DialogThree,
                                    MainActivity::class.java
                                )
                            )

                            val bundle = Bundle()
                            bundle.putString("buySuccessDialog3", "buySuccessDialog3")
                            firebaseAnalytics.logEvent("buySuccessDialog3", bundle)
                        }
                    }
                })
        } catch (e: IllegalStateException) {
            // An IllegalStateException from the launch is reported to the user as a short toast.
            Toast.makeText(this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show()
            // flagEndAsync clears the helper's busy state so that a later tap can start a new
            // purchase flow.
            mBillingHelper!!.flagEndAsync()
        }
    }
}
