/*
 * Decides on launch whether to show a subscription offer by checking existing purchases through
 * the in-app billing helper. onCreate reads the "status" extra into show, starts an arrow
 * animation and calls initSub, which sets up billing and then queries the inventory
 * asynchronously. If neither the "free" nor the "paid" subscription named in remote config is
 * owned, "is_ads" is stored as 0 and the buttons are wired to buy or to go to MainActivity.
 * Otherwise "is_ads" becomes 1 and the dialog closes. On the setup-failure, owned-subscription and
 * purchase-success paths, show equal to 1 keeps MainActivity from being started.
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
import android.widget.Toast

import com.DalleDor.LockScreenRotation.R
import com.DalleDor.LockScreenRotation.activities.MainActivity
import com.DalleDor.LockScreenRotation.subapp.helper.IabHelper
import com.DalleDor.LockScreenRotation.subapp.helper.IabResult
import com.DalleDor.LockScreenRotation.subapp.helper.Inventory
import com.DalleDor.LockScreenRotation.subapp.helper.Purchase
import com.DalleDor.LockScreenRotation.util.Remote
import com.google.firebase.analytics.FirebaseAnalytics

class DialogOne : AppCompatActivity() {

    /**
     * Created in initSub; nullable, so buySubscriptionFree checks it for null before starting a
     * purchase.
     */
    internal  var mBillingHelper: IabHelper? = null
    /**
     * Copied from the "status" intent extra and 0 when absent; a value of 1 means closing the
     * dialog does not open MainActivity.
     */
    var show = 0;
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Editor on the private "SDK" preferences; each billing outcome except a setup failure writes
     * "is_ads" through it and applies asynchronously.
     */
    lateinit var editor: SharedPreferences.Editor
    lateinit var firebaseAnalytics: FirebaseAnalytics


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this precedes the layout
        // call.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        sharedPreferences = getSharedPreferences("SDK", Context.MODE_PRIVATE)
        editor = sharedPreferences!!.edit()
        setContentView(R.layout.dialog_one)

        try {
            // With no extras at all the !! throws, and the catch leaves show at 0.
            show = intent.getExtras()!!.getInt("status",0)
        }catch (e:NullPointerException){
            e.printStackTrace()
        }


        val imagePlay= findViewById<AppCompatImageView>(R.id.imgRight)
        // Slides the arrow image 30 pixels right and back, each leg taking 300 ms, repeating
        // forever because of INFINITE with REVERSE.
        val anim = TranslateAnimation(0f, 30f, 0f, 0f)
        anim.duration = 300
        anim.repeatCount = Animation.INFINITE
        anim.repeatMode = Animation.REVERSE
        anim.fillAfter = false
        imagePlay.startAnimation(anim)



        // No click listeners are attached in this class until the inventory query has finished.
        initSub()
    }

    private fun initSub(){
        mBillingHelper = IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY")

        try {
            // Setup runs asynchronously; everything else happens inside this callback.
            mBillingHelper!!.startSetup(object : IabHelper.OnIabSetupFinishedListener {
                override fun onIabSetupFinished(result: IabResult) {
                    if(!result.isFailure()) {
                        mBillingHelper!!.queryInventoryAsync(object : IabHelper.QueryInventoryFinishedListener {
                            override fun onQueryInventoryFinished(result: IabResult?, inventory: Inventory) {
                                // Owning either SKU counts as subscribed; both SKU ids are read
                                // from remote config when the query returns.
                                if (!inventory.hasPurchase(Remote.getInstance().config.getString("free")) && !inventory.hasPurchase(Remote.getInstance().config.getString("paid"))) {
                                    // Not subscribed: "is_ads" is set to 0 and the offer buttons
                                    // are activated.
                                    editor.putInt("is_ads", 0)
                                    editor.apply()
                                    findViewById<View>(R.id.btnFree).setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View) {
                                            try {
                                                buySubscriptionFree()
                                            } catch (e: IabHelper.IabAsyncInProgressException) {
                                                e.printStackTrace()
                                            }
                                            // The dialog closes right after the purchase flow is
                                            // launched, and a ClickFreeDialog1 event is logged.
                                            finish()
                                            val bundle = Bundle()
                                            bundle.putString("buyFreeDialog1", "buyFreeDialog1")
                                            firebaseAnalytics.logEvent("ClickFreeDialog1", bundle)
                                        }
                                    })
                                    // The animated arrow acts like the free button but logs no
                                    // analytics event.
                                    findViewById<View>(R.id.imgRight).setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View) {
                                            try {
                                                buySubscriptionFree()
                                            } catch (e: IabHelper.IabAsyncInProgressException) {
                                                e.printStackTrace()
                                            }
                                            finish()
                                        }
                                    })
                                    findViewById<View>(R.id.btnNotNow).setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View) {
                                            // Opens MainActivity without finishing this dialog, so
                                            // it stays on the back stack.
                                            startActivity(Intent(this@DialogOne, MainActivity::class.java))
                                            val bundle = Bundle()
                                            bundle.putString("closeDialog1", "clickCloseDialog1")
                                            firebaseAnalytics.logEvent("ClickCloseDialog1", bundle)
                                        }
                                    })
                                } else {
                                    // Already subscribed: "is_ads" becomes 1 and the dialog closes
                                    // without showing the offer.
                                    editor.putInt("is_ads", 1)
                                    editor.apply()
                                    if (show != 1) {
                                        startActivity(Intent(this@DialogOne, MainActivity::class.java))
                                    }
                                    finish()
                                }

                            }
                        })
                    }else{
                        // A failed setup closes the dialog without writing "is_ads", so the
                        // previously stored value stays.
                        finish()
                        if (show != 1) {
                            startActivity(Intent(this@DialogOne, MainActivity::class.java))
                        }
                    }
                }
            })
        } catch (e: IabHelper.IabAsyncInProgressException) {
            e.printStackTrace()
        }

    }




    /**
     * Launches the purchase of the "free" subscription SKU. On a successful purchase of that SKU
     * it stores "is_ads" as 1, closes, opens MainActivity unless show is 1 and logs success; a
     * failure only logs an event.
     */
    internal fun buySubscriptionFree() {
        if (mBillingHelper != null) {


            try {
                mBillingHelper!!.launchSubscriptionPurchaseFlow(this, Remote.getInstance().config.getString("free"), 1001, object : IabHelper.OnIabPurchaseFinishedListener {
                    override fun onIabPurchaseFinished(result: IabResult, info: Purchase?) {
                        if (!result.isFailure()) {

                            // A successful purchase reporting any other SKU changes nothing.
                            if (info!!.getSku() == Remote.getInstance().config.getString("free")) {
                                editor.putInt("is_ads", 1)
                                editor.apply()
                                finish()
                                if (show != 1) {
                                    startActivity(Intent(this@DialogOne, MainActivity::class.java))
                                }
                                val bundle = Bundle()
                                bundle.putString("buySuccessDialog1", "buySuccessDialog1")
                                firebaseAnalytics.logEvent("buySuccessDialog1", bundle)

                            }
                        } else {
                            val bundle = Bundle()
                            bundle.putString("buyFailDialog1", "buyFailDialog1")
                            firebaseAnalytics.logEvent("buyFailDialog1", bundle)
                        }
                    }

                })
            } catch (e: IllegalStateException) {
                // The helper throws this while another billing operation is still running; the
                // toast asks the user to retry.
                Toast.makeText(this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show()
                // Clears the helper's busy flag so the next tap can start a new flow.
                mBillingHelper!!.flagEndAsync()
            }

        }
    }



    /**
     * Back presses are ignored, so the dialog only closes through its buttons or a billing
     * outcome.
     */
    override fun onBackPressed() {
        // Do nothing
    }
}
