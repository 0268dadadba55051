/*
 * Decides at startup whether the user already has a subscription, and shows a purchase screen if
 * not. onCreate reads the "status" extra and a remote flag. When in-app billing is enabled,
 * initSub sets up IabHelper and queries the inventory; it then either records is_ads as 1 and
 * moves on, or inflates the purchase layout and wires it through initViews and initClicks. The
 * plan rows switch the layout through checkMonth and checkYear, and the subscribe button starts a
 * purchase flow whose result comes back through onActivityResult. Every exit finishes the activity
 * and starts MainActivity unless status is 1, and each outcome writes the "is_ads" int in the
 * "SDK" preferences.
 */
package com.DalleDor.LockScreenRotation.activities

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.DalleDor.LockScreenRotation.AdsUtils
import com.DalleDor.LockScreenRotation.R
import com.DalleDor.LockScreenRotation.dialogs.DialogOne
import com.DalleDor.LockScreenRotation.subapp.helper.IabHelper
import com.DalleDor.LockScreenRotation.subapp.helper.IabResult
import com.DalleDor.LockScreenRotation.subapp.helper.Inventory
import com.DalleDor.LockScreenRotation.subapp.helper.Purchase
import com.DalleDor.LockScreenRotation.util.Remote
import com.google.firebase.analytics.FirebaseAnalytics

class BuyActivity : Activity() {
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Created only in initSub, so it stays null when the remote flag turns billing off. The
     * purchase methods and onActivityResult check for that null.
     */
    var mBillingHelper: IabHelper? = null
    /**
     * Swapped onto textYear: paramsCenter when the month plan is selected, paramsTop when the year
     * plan is. Both are built in initViews, so checkMonth and checkYear depend on initViews having
     * run first.
     */
    var paramsCenter: RelativeLayout.LayoutParams? = null
    var paramsTop: RelativeLayout.LayoutParams? = null
    private  lateinit var sharedPreferences: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor
    /**
     * Set from the "status" intent extra and 0 by default. A value of 1 stops every exit path from
     * starting MainActivity again.
     */
    var status = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // The channels of the hourly trial offer (Notifycation) and of ServiceRotation's status
        // notification, and the alarm that brings the offer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannels(listOf(
                    NotificationChannel("111", "Offers", NotificationManager.IMPORTANCE_HIGH),
                    NotificationChannel("my_chanel_id", "Rotation mode", NotificationManager.IMPORTANCE_DEFAULT)))
        }
        AdsUtils.initFrequencyAds(this)
        // The single editor is reused by every outcome below. apply() commits the write in the
        // background.
        sharedPreferences = getSharedPreferences("SDK", Context.MODE_PRIVATE)
        editor = sharedPreferences.edit()
        try {
            // getIntExtra returns the default 0 when the extra is absent, so status stays 0 for a
            // plain launch.
            status = intent.getIntExtra("status", 0)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        // Remote config decides whether billing is used at all; when it is off, no purchase UI is
        // ever shown.
        if (Remote.getInstance().config.getBoolean("enabled_inapp")) {
            initSub()
        } else {
            // With billing off, is_ads is stored as 0 and the activity closes at once.
            editor.putInt("is_ads", 0)
            editor.apply()
            finish()
            if (status != 1) {
                startActivity(Intent(this, MainActivity::class.java))
            }
        }

    }

    /**
     * Setup and the inventory query both run asynchronously. The content view is set only inside
     * the inventory callback, so the activity has no layout until that callback runs.
     */
    private fun initSub() {
        mBillingHelper = IabHelper(
                this,
                "YOUR_BASE64_ENCODED_PUBLIC_KEY"
        )
        try {
            mBillingHelper!!.startSetup(object : IabHelper.OnIabSetupFinishedListener {
                override fun onIabSetupFinished(result: IabResult) {
                    if (!result.isFailure) {
                        mBillingHelper!!.queryInventoryAsync(object : IabHelper.QueryInventoryFinishedListener {
                            override fun onQueryInventoryFinished(result: IabResult?, inventory: Inventory) {

                                // Owning either the "paid" SKU or the "free" SKU named in Remote
                                // config counts as subscribed.
                                if (inventory.hasPurchase(Remote.getInstance().config.getString("paid")) ||
                                        inventory.hasPurchase(Remote.getInstance().config.getString("free"))) {
                                    editor.putInt("is_ads", 1)
                                    editor.apply()
                                    if (status != 1) {
                                        startActivity(
                                                Intent(this@BuyActivity, MainActivity::class.java)
                                        )
                                    }
                                    finish()
                                } else {
                                    // No matching purchase: is_ads becomes 0 and only now is the
                                    // purchase layout shown. initViews must run before initClicks
                                    // can trigger checkMonth or checkYear, because they use the
                                    // params it builds.
                                    editor.putInt("is_ads", 0)
                                    editor.apply()
                                    setContentView(R.layout.app_purchase)
                                    initViews()
                                    initClicks()
                                }
                            }
                        })
                    } else {
                        // A failed setup skips the purchase screen and continues to MainActivity
                        // without writing is_ads, so the earlier stored value stays.
                        finish()
                        if (status != 1) {
                            startActivity(Intent(this@BuyActivity, MainActivity::class.java))
                        }
                    }
                }
            })
        } catch (e: IabHelper.IabAsyncInProgressException) {
            // If another async operation is already running, setup is abandoned and the activity
            // stays open with no layout.
            e.printStackTrace()
        }

    }

    /**
     * Starts the arrow animation, which slides 30 px right and back in 300 ms each way forever. It
     * also sets the promotion text and puts the plan rows in their year-selected form, matching
     * what checkYear applies to the texts.
     */
    fun initViews() {
        val animation = TranslateAnimation(0f, 30f, 0f, 0f)
        animation.duration = 300
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.REVERSE
        animation.fillAfter = false
        findViewById<AppCompatImageView>(R.id.imgRight).startAnimation(animation)

        val ver: Spanned
        // The Html.fromHtml overload with flags exists only from API 24, so older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            ver = Html.fromHtml("<div><font color=\"yellow\"><i>91,89%</i></font><font> user choose 3-DAYS FREE TRIAL</font></div>", Html.FROM_HTML_MODE_COMPACT)
        } else {
            ver = Html.fromHtml("<div><font color=\"yellow\"><i>91,89%</i></font><font> user choose 3-DAYS FREE TRIAL</font></div>")
        }

        findViewById<TextView>(R.id.textVer).text = ver

        paramsCenter = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        paramsCenter!!.addRule(RelativeLayout.CENTER_VERTICAL)

        paramsTop = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        paramsTop!!.addRule(RelativeLayout.ALIGN_PARENT_TOP)

        findViewById<TextView>(R.id.textSubYear).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.textYear).setTextSize(20f)
        findViewById<TextView>(R.id.textYear).setTypeface(Typeface.DEFAULT_BOLD)
        findViewById<TextView>(R.id.textYear).setLayoutParams(paramsTop)

        findViewById<TextView>(R.id.textMonth).setTextSize(18f)
        findViewById<TextView>(R.id.textMonth).setTypeface(Typeface.DEFAULT)

        findViewById<RadioButton>(R.id.radioMonth).setChecked(false)

        // The close button only shows up after a delay
        Handler().postDelayed(object : Runnable {
            override fun run() {
                // Runs 4000 ms after initViews. Tapping the close button logs ClickCloseMain and
                // opens DialogOne; this activity is not finished and stays beneath it.
                findViewById<ImageView>(R.id.imgCloses).setVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.imgCloses).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val bundle = Bundle()
                        bundle.putString("closeMain", "clickCloseMain")
                        firebaseAnalytics.logEvent("ClickCloseMain", bundle)

                        this@BuyActivity.startActivity(
                                Intent(this@BuyActivity, DialogOne::class.java)
                        )
                    }
                })
            }
        }, 4000)
    }

    /**
     * Each plan is selectable both by its radio button and by its whole row, and both call the
     * same toggle.
     */
    fun initClicks() {
        findViewById<RadioButton>(R.id.radioYear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@BuyActivity.checkYear()
            }
        })
        findViewById<RadioButton>(R.id.radioMonth).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@BuyActivity.checkMonth()
            }
        })
        findViewById<RelativeLayout>(R.id.rlMonth).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@BuyActivity.checkMonth()
            }
        })
        findViewById<RelativeLayout>(R.id.rlYear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@BuyActivity.checkYear()
            }
        })
        findViewById<TextView>(R.id.btnSub).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The two checks are separate ifs. After either toggle has run, exactly one radio
                // is checked, so one flow launches. A checked month radio launches the "paid" SKU
                // through buySubscriptionYearly.
                if (findViewById<RadioButton>(R.id.radioMonth).isChecked) {
                    try {
                        this@BuyActivity.buySubscriptionYearly()
                    } catch (e: IabHelper.IabAsyncInProgressException) {
                        e.printStackTrace()
                    }

                }
                // A checked year radio launches the "free" SKU through buySubscriptionFree.
                if (findViewById<RadioButton>(R.id.radioYear).isChecked) {
                    try {
                        this@BuyActivity.buySubscriptionFree()
                    } catch (e: IabHelper.IabAsyncInProgressException) {
                        e.printStackTrace()
                    }

                }
            }
        })
    }

    /**
     * Highlights the month row and clears the year row. It also hides textSubYear, recenters
     * textYear with paramsCenter, and makes the month label 20 sp bold and the year label 18 sp
     * regular.
     */
    private fun checkMonth() {
        findViewById<RelativeLayout>(R.id.rlMonth).setBackground(ContextCompat.getDrawable(this, R.drawable.background_choose_sub))
        findViewById<RelativeLayout>(R.id.rlYear).setBackground(ContextCompat.getDrawable(this, android.R.color.transparent))

        findViewById<TextView>(R.id.textSubYear).setVisibility(View.GONE)
        findViewById<TextView>(R.id.textYear).setLayoutParams(paramsCenter)
        findViewById<TextView>(R.id.textMonth).setTextSize(20f)
        findViewById<TextView>(R.id.textMonth).setTypeface(Typeface.DEFAULT_BOLD)

        findViewById<TextView>(R.id.textYear).setTextSize(18f)
        findViewById<TextView>(R.id.textYear).setTypeface(Typeface.DEFAULT)

        // Both radios are set explicitly, so they stay mutually exclusive whether the tap came
        // from a radio or a row.
        findViewById<RadioButton>(R.id.radioYear).setChecked(false)
        findViewById<RadioButton>(R.id.radioMonth).setChecked(true)
    }

    /**
     * Mirror of checkMonth. It moves textYear back to the top with paramsTop and shows textSubYear
     * again.
     */
    private fun checkYear() {
        findViewById<RelativeLayout>(R.id.rlYear).setBackground(ContextCompat.getDrawable(this, R.drawable.background_choose_sub))
        findViewById<RelativeLayout>(R.id.rlMonth).setBackground(ContextCompat.getDrawable(this, android.R.color.transparent))

        findViewById<TextView>(R.id.textSubYear).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.textYear).setTextSize(20f)
        findViewById<TextView>(R.id.textYear).setTypeface(Typeface.DEFAULT_BOLD)
        findViewById<TextView>(R.id.textYear).setLayoutParams(paramsTop)

        findViewById<TextView>(R.id.textMonth).setTextSize(18f)
        findViewById<TextView>(R.id.textMonth).setTypeface(Typeface.DEFAULT)

        findViewById<RadioButton>(R.id.radioMonth).setChecked(false)
        findViewById<RadioButton>(R.id.radioYear).setChecked(true)
    }

    /**
     * Launches the subscription flow for the "free" SKU with request code 1001. The result returns
     * through onActivityResult, which hands it to the helper.
     */
    @Throws(IabHelper.IabAsyncInProgressException::class)
    private fun buySubscriptionFree() {
        if (mBillingHelper != null) {
            try {
                mBillingHelper!!.launchSubscriptionPurchaseFlow(this, Remote.getInstance().config.getString("free"), 1001, object : IabHelper.OnIabPurchaseFinishedListener {
                    override fun onIabPurchaseFinished(result: IabResult, purchase: Purchase?) {
                        // Success counts only when the returned SKU matches the "free" config
                        // value; a successful purchase of any other SKU changes nothing.
                        if (!result.isFailure) {
                            if (purchase!!.sku == Remote.getInstance().config.getString("free")) {
                                editor.putInt("is_ads", 1)
                                editor.apply()
                                if (status != 1) {
                                    startActivity(Intent(this@BuyActivity, MainActivity::class.java))
                                }
                                // The success event is logged after finish(), but still within
                                // this callback, so the logging still runs.
                                finish()
                                val bundle = Bundle()
                                bundle.putString("buySuccessMainFree", "buySuccessMainFree")
                                firebaseAnalytics.logEvent("buySuccessMainFree", bundle)
                            }
                        } else {
                            // On failure only the event is logged. The purchase screen stays open
                            // so the user can try again.
                            val bundle = Bundle()
                            bundle.putString("buyFailMainFree", "buyFailMainFree")
                            firebaseAnalytics.logEvent("buyFailMainFree", bundle)
                        }
                    }
                })
            } catch (e: IllegalStateException) {
                // An IllegalStateException from the launch is met with a retry toast. flagEndAsync
                // then clears the helper's in-progress flag so that a later tap can start a new
                // flow.
                Toast.makeText(this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show()
                mBillingHelper!!.flagEndAsync()
            }

        }
    }

    /**
     * Same flow as buySubscriptionFree, but for the "paid" SKU and its own event names. It uses
     * the same request code 1001.
     */
    @Throws(IabHelper.IabAsyncInProgressException::class)
    private fun buySubscriptionYearly() {
        if (mBillingHelper != null) {
            try {
                mBillingHelper!!.launchSubscriptionPurchaseFlow(this, Remote.getInstance().config.getString("paid"), 1001, object : IabHelper.OnIabPurchaseFinishedListener {
                    override fun onIabPurchaseFinished(result: IabResult, purchase: Purchase?) {
                        if (!result.isFailure) {
                            // Success counts only when the returned SKU equals the "paid" config
                            // value.
                            if (purchase!!.sku == Remote.getInstance().config.getString("paid")) {
                                editor.putInt("is_ads", 1)
                                editor.apply()
                                if (status != 1) {
                                    startActivity(Intent(this@BuyActivity, MainActivity::class.java))
                                }
                                finish()
                                val bundle = Bundle()
                                bundle.putString("buySuccessMainPaid", "buySuccessMainPaid")
                                firebaseAnalytics.logEvent("buySuccessMainPaid", bundle)
                            }
                        } else {
                            val bundle = Bundle()
                            bundle.putString("buyFailMainPaid", "buyFailMainPaid")
                            firebaseAnalytics.logEvent("buyFailMainPaid", bundle)
                        }
                    }
                })
            } catch (e: IllegalStateException) {
                Toast.makeText(this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show()
                mBillingHelper!!.flagEndAsync()
            }

        }
    }

    /**
     * Without a helper the method returns early, so super is not called either.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        if (mBillingHelper == null) {
            return
        }
        // handleActivityResult returns true when it consumed the result of its own purchase flow;
        // any other result is passed on to super.
        if (!mBillingHelper!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Leaving with back writes nothing to is_ads, so whatever the inventory check stored stays in
     * place.
     */
    override fun onBackPressed() {
        finish()
        if (status != 1) {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }
}
