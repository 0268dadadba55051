/*
 * Shows a purchase prompt that uses IabHelper to check whether the user already owns either of two
 * subscription SKUs, read from Remote's config under the keys "free" and "paid". onCreate reads
 * the launch extra, starts a looping arrow animation and calls initSub. initSub runs setup and
 * then an inventory query, and stores the result as "is_ads" in the "SDK" preferences. If neither
 * SKU is owned, the free button starts a purchase through buySubscriptionFree. The showing flag
 * links that button to onPause, which opens DialogThree whenever this screen pauses while the flag
 * is still true.
 */
package com.DalleDor.LockScreenRotation.dialogs

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import android.widget.Toast

import com.DalleDor.LockScreenRotation.R
import com.DalleDor.LockScreenRotation.subapp.helper.IabHelper
import com.DalleDor.LockScreenRotation.util.Remote
import com.google.firebase.analytics.FirebaseAnalytics

class DialogTwo : AppCompatActivity() {

    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Created in initSub; buySubscriptionFree does nothing while it is still null.
     */
    internal var mBillingHelper: IabHelper? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    private lateinit var editor: SharedPreferences.Editor
    var show: Int = 0
    /**
     * Only the free button clears this, so pausing after that click does not open DialogThree.
     */
    var showing = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        sharedPreferences = getSharedPreferences("SDK", Context.MODE_PRIVATE)
        editor = sharedPreferences.edit()
        setContentView(R.layout.dialog_two)


        // A missing extras bundle throws here and leaves show at 0; a bundle without "status" also
        // gives 0.
        try {
            show = intent.extras!!.getInt("status", 0)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        // Slides the arrow image 30 pixels right over 300 ms and back again, repeating for as long
        // as the animation runs.
        val ar = TranslateAnimation(0f, 30f, 0f, 0f)
        ar.duration = 300
        ar.repeatCount = Animation.INFINITE
        ar.repeatMode = Animation.REVERSE
        ar.fillAfter = false

        val img = findViewById<AppCompatImageView>(R.id.imgRight2)
        img.startAnimation(ar)

        initSub()
    }

    private fun initSub() {
        mBillingHelper =
            IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY")

        // The inventory query starts only from the setup callback because it needs setup to be
        // finished. A failed setup closes the screen without writing "is_ads".
        try {
            mBillingHelper!!.startSetup(IabHelper.OnIabSetupFinishedListener { result ->
                if (result.isFailure) {
                    finish()
                } else {
                    mBillingHelper!!.queryInventoryAsync(IabHelper.QueryInventoryFinishedListener { result2, inventory ->
                        if (inventory.hasPurchase(Remote.getInstance().config.getString("free"))
                            || inventory.hasPurchase(
                                Remote.getInstance().config.getString("paid")
                            )
                        ) {
                            // Owning either SKU writes 1 and closes the screen. Otherwise 0 is
                            // written and the free button gets its listener, so the button does
                            // nothing until the query returns with no purchase.
                            editor.putInt("is_ads", 1)
                            editor.apply()
                            finish()
                        } else {
                            editor.putInt("is_ads", 0)
                            editor.apply()
                            val mBuyFree = findViewById<TextView>(R.id.btnFree2)
                            mBuyFree.setOnClickListener(object : View.OnClickListener {

                                override fun onClick(arg0: View) {
                                    try {
                                        buySubscriptionFree()
                                    } catch (e: IabHelper.IabAsyncInProgressException) {
                                        e.printStackTrace()
                                    }

                                    finish()
                                    // finish only schedules teardown, so clearing the flag here
                                    // still happens before onPause reads it.
                                    showing = false
                                    val bundle = Bundle()
                                    bundle.putString(
                                        "buyFreeDialog2",
                                        "clickFreeDialog2"
                                    )
                                    firebaseAnalytics.logEvent("ClickFreeDialog2", bundle)
                                }
                            })
                        }
                    })
                }
            })
        } catch (e: IabHelper.IabAsyncInProgressException) {
            e.printStackTrace()
        }

    }

    @Throws(IabHelper.IabAsyncInProgressException::class)
    fun buySubscriptionFree() {
        if (mBillingHelper != null) {
            try {
                mBillingHelper!!.launchSubscriptionPurchaseFlow(
                    this, Remote.getInstance().config.getString("free"), 1001,
                    IabHelper.OnIabPurchaseFinishedListener { result, info ->
                        if (result.isFailure) {
                            val bundle = Bundle()
                            bundle.putString("buyFailDialog2", "buyFailDialog2")
                            firebaseAnalytics.logEvent("buyFailDialog2", bundle)
                        } else if (info.sku == Remote.getInstance().config.getString("free")) {
                            editor.putInt("is_ads", 1)
                            editor.apply()
                            finish()
                            val bundle = Bundle()
                            bundle.putString("buySuccessDialog2", "buySuccessDialog2")
                            firebaseAnalytics.logEvent("buySuccessDialog2", bundle)
                        }
                    })
            } catch (e: IllegalStateException) {
                Toast.makeText(this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show()
                mBillingHelper!!.flagEndAsync()
            }

        }
    }

    override fun onPause() {
        super.onPause()
        // Closing after a setup failure, an owned SKU or a completed purchase leaves showing true,
        // so DialogThree is started on those paths too.
        if (showing)
            startActivity(Intent(this, DialogThree::class.java))
    }

    override fun onBackPressed() {
        // Back press is ignored so the dialog cannot be dismissed this way.
    }
}
