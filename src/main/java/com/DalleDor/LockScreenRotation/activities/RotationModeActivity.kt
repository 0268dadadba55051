/*
 * Shows seven rotation-mode rows, numbered 1 to 7, lets the user select one, saves that number and
 * broadcasts it. onCreate resends any saved mode through toService, shows or hides the ad and the
 * imgSub button by the int is_ads in the SDK preferences, disables the check boxes and routes each
 * row tap to clickLayout. clickLayout toggles a row, calling resetLayout before a new highlight
 * and then toService, which stores the number under ROTATION and sends a "rotation" broadcast.
 * mReceiver, registered only between onResume and onPause, highlights the row named by a
 * "changeLayout" broadcast. Each row's check box is the state that marks it as selected.
 */
package com.DalleDor.LockScreenRotation.activities

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.DalleDor.LockScreenRotation.AdsUtils
import com.DalleDor.LockScreenRotation.R
import com.DalleDor.LockScreenRotation.dialogs.DialogTwo
import com.DalleDor.LockScreenRotation.util.MyPreferenceHelper
import com.DalleDor.LockScreenRotation.widget.RippleView
import com.google.android.gms.ads.AdView

class RotationModeActivity : AppCompatActivity() {
    /**
     * Holds the Bundle passed to the latest onCreate call, so it is null on a fresh start and
     * non-null when the activity is being recreated from saved state.
     */
    var savedInstance: Bundle? = null

    /**
     * Set only when is_ads is not 1. It stays null otherwise, which is why onDestroy tests it
     * before calling destroy.
     */
    private var nativeBannerAd: AdView? = null
    /**
     * Mode number as a string, "1" to "7", written by clickLayout only when a row becomes
     * selected. The starting "0" matches no row. Unchecking a row leaves this value, and the saved
     * preference, as they were.
     */
    var selectedMode: String = "0"

    /**
     * Registered in onResume with a filter for the action "changeLayout" and unregistered in
     * onPause, so it only sees broadcasts sent while the activity is in the foreground. It applies
     * the selected look to the row whose number arrives in the extra.
     */
    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        @SuppressLint("NewApi")
        override fun onReceive(context: Context, intent: Intent) {
            // With the filter from onResume only this action is delivered, so this test passes for
            // every intent that reaches the receiver.
            val action = intent.action
            if (action == "changeLayout") {
                // Without the extra there is no mode id, so no row is highlighted.
                if (intent.getStringExtra("changeLayout") != null) {
                    // Reads the same extra again. The null check above covers the first read, and
                    // the safe call on the next line covers this one.
                    val idLayout: String? = intent.getStringExtra("changeLayout")
                    // A value that is not a decimal integer, like any number outside 1..7,
                    // falls through the when and changes nothing.
                    when (idLayout?.toIntOrNull()) {
                        // Every case applies the same selected look that clickLayout uses:
                        // colorIcon tint on the icon, radius_linear_blue background, white title
                        // and description, and a checked box. For example, an extra of "5" styles
                        // the linearLM row. Unlike clickLayout, no case calls resetLayout first,
                        // so rows styled earlier keep their look.
                        1 -> {
                            val linear: LinearLayout = findViewById(R.id.linearARM)
                            val imgARM: ImageView =
                                findViewById(R.id.imgAutoRotation)
                            // setBackgroundTintList exists from API 21. The NewApi suppression on
                            // onReceive silences the lint check for this call and the matching
                            // calls in the other cases.
                            imgARM.setBackgroundTintList(resources.getColorStateList(R.color.colorIcon))
                            linear.setBackgroundResource(R.drawable.radius_linear_blue)

                            val txtARM = findViewById<TextView>(R.id.txtARM)
                            txtARM.setTextColor(Color.parseColor("#ffffff"))

                            val txtDARM = findViewById<TextView>(R.id.txtDefineARM)
                            txtDARM.setTextColor(Color.parseColor("#ffffff"))

                            // The checked box is the state clickLayout reads, so after this case
                            // runs, the next tap on this row takes the unchecking path.
                            val cb = findViewById<CheckBox>(R.id.cbARM)
                            cb.isChecked = true
                        }
                        2 -> {
                            val imgPM: ImageView =
                                findViewById(R.id.imgPortraitMode)
                            imgPM.setBackgroundTintList(resources.getColorStateList(R.color.colorIcon))

                            val linear: LinearLayout = findViewById(R.id.linearPM)
                            linear.setBackgroundResource(R.drawable.radius_linear_blue)

                            val txtPM = findViewById<TextView>(R.id.txtPM)
                            txtPM.setTextColor(Color.parseColor("#ffffff"))

                            val txtDPM = findViewById<TextView>(R.id.txtDefinePM)
                            txtDPM.setTextColor(Color.parseColor("#ffffff"))

                            val cb = findViewById<CheckBox>(R.id.cbPM)
                            cb.isChecked = true
                        }
                        3 -> {
                            val imgPRM: ImageView =
                                findViewById(R.id.imgPortraitReverseMode)
                            imgPRM.setBackgroundTintList(resources.getColorStateList(R.color.colorIcon))

                            val linear: LinearLayout = findViewById(R.id.linearPRM)
                            linear.setBackgroundResource(R.drawable.radius_linear_blue)

                            val txtPRM = findViewById<TextView>(R.id.txtPRM)
                            txtPRM.setTextColor(Color.parseColor("#ffffff"))

                            val txtDPRM = findViewById<TextView>(R.id.txtDefinePRM)
                            txtDPRM.setTextColor(Color.parseColor("#ffffff"))
                            val cb = findViewById<CheckBox>(R.id.cbPRM)
                            cb.isChecked = true
                        }
                        4 -> {
                            val imgPS: ImageView =
                                findViewById(R.id.imgPortraitSensor)
                            imgPS.setBackgroundTintList(resources.getColorStateList(R.color.colorIcon))

                            val linear: LinearLayout = findViewById(R.id.linearPS)
                            linear.setBackgroundResource(R.drawable.radius_linear_blue)

                            val txtPS = findViewById<TextView>(R.id.txtPS)
                            txtPS.setTextColor(Color.parseColor("#ffffff"))

                            val txtDPS = findViewById<TextView>(R.id.txtDefinePS)
                            txtDPS.setTextColor(Color.parseColor("#ffffff"))

                            val cb = findViewById<CheckBox>(R.id.cbPS)
                            cb.isChecked = true
                        }
                        5 -> {
                            val imgLM: ImageView =
                                findViewById(R.id.imgLandscapeMode)
                            imgLM.setBackgroundTintList(resources.getColorStateList(R.color.colorIcon))

                            val linear: LinearLayout = findViewById(R.id.linearLM)
                            linear.setBackgroundResource(R.drawable.radius_linear_blue)

                            val txtLM = findViewById<TextView>(R.id.txtLM)
                            txtLM.setTextColor(Color.parseColor("#ffffff"))

                            val txtDLM = findViewById<TextView>(R.id.txtDefineLM)
                            txtDLM.setTextColor(Color.parseColor("#ffffff"))

                            val cb = findViewById<CheckBox>(R.id.cbLM)
                            cb.isChecked = true
                        }
                        6 -> {
                            // In this case and case 7 the box is checked before the styling rather
                            // than after. The result once the branch ends is the same as in cases
                            // 1 to 5.
                            val cb = findViewById<CheckBox>(R.id.cbLRM)
                            cb.isChecked = true

                            val imgLRM: ImageView =
                                findViewById(R.id.imgLandscapeReverseMode)
                            imgLRM.setBackgroundTintList(resources.getColorStateList(R.color.colorIcon))

                            val linear: LinearLayout = findViewById(R.id.linearLRM)
                            linear.setBackgroundResource(R.drawable.radius_linear_blue)

                            val txtLRM = findViewById<TextView>(R.id.txtLRM)
                            txtLRM.setTextColor(Color.parseColor("#ffffff"))

                            val txtDLRM = findViewById<TextView>(R.id.txtDefineLRM)
                            txtDLRM.setTextColor(Color.parseColor("#ffffff"))
                        }
                        7 -> {
                            val cb = findViewById<CheckBox>(R.id.cbLS)
                            cb.isChecked = true
                            val imgLS: ImageView =
                                findViewById(R.id.imgLandscapeSensor)
                            imgLS.setBackgroundTintList(resources.getColorStateList(R.color.colorIcon))

                            val linear: LinearLayout = findViewById(R.id.linearLS)
                            linear.setBackgroundResource(R.drawable.radius_linear_blue)

                            val txtLS = findViewById<TextView>(R.id.txtLS)
                            txtLS.setTextColor(Color.parseColor("#ffffff"))

                            val txtDLS = findViewById<TextView>(R.id.txtDefineLS)
                            txtDLS.setTextColor(Color.parseColor("#ffffff"))
                        }
                    }
                }
            }
        }
    }

    /**
     * The tint calls below need API 21, which RequiresApi records. The lint suppressions cover
     * those calls and the resource lookups in this method.
     */
    @SuppressLint("NewApi", "ResourceType")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only stored. The rest of onCreate rebuilds its state from the layout and the
        // preferences, not from this bundle.
        savedInstance = savedInstanceState
        setContentView(R.layout.activity_rotation_mode)
        // If a mode was saved before, it is sent again through toService, which also writes the
        // same value back to ROTATION. For example, a saved "3" produces a "rotation" broadcast
        // carrying "3". This runs before onResume registers mReceiver, and nothing here highlights
        // the saved row.
        if (MyPreferenceHelper.getString(MyPreferenceHelper.ROTATION, this@RotationModeActivity) != null) {
            val orientation: String? =
                MyPreferenceHelper.getString(MyPreferenceHelper.ROTATION, this@RotationModeActivity)
            toService(orientation)
        }
        // Reads the int is_ads from the SDK preferences, defaulting to 0 when it is absent. Any
        // value other than 1, including a missing key, shows the imgSub button and loads the ad.
        // Only 1 hides the button and skips the ad.
        val prefs = getSharedPreferences("SDK", Context.MODE_PRIVATE)
        val isAds = prefs.getInt("is_ads", 0)
        if (isAds != 1) {
            // Tapping imgSub opens DialogTwo with the int extra status set to 1. The activity
            // stays on the back stack underneath it.
            findViewById<RippleView>(R.id.imgSub).setOnClickListener(
                fun(_: View) {
                    startActivity(
                        Intent(this@RotationModeActivity, DialogTwo::class.java).putExtra(
                            "status",
                            1
                        )
                    )
                }
            )

            // The AdView returned by AdsUtils is kept in nativeBannerAd so that onDestroy can
            // destroy it.
            nativeBannerAd =
                AdsUtils.loadNativeAds(
                    this,
                    findViewById(R.id.nativeBannerMode),
                    "YOUR_NATIVE_AD_UNIT_ID"
                )
        } else {
            // GONE also removes the button from the layout, so it takes no space when is_ads is 1.
            findViewById<RippleView>(R.id.imgSub).visibility = View.GONE

        }
        // All seven boxes are disabled, so the user cannot toggle them directly. Only clickLayout,
        // resetLayout and mReceiver change them, which keeps each box in step with its row's
        // colours.
        val cbARM = findViewById<CheckBox>(R.id.cbARM)
        cbARM.isEnabled = false
        val cbPM = findViewById<CheckBox>(R.id.cbPM)
        cbPM.isEnabled = false
        val cbPRM = findViewById<CheckBox>(R.id.cbPRM)
        cbPRM.isEnabled = false
        val cbPS = findViewById<CheckBox>(R.id.cbPS)
        cbPS.isEnabled = false
        val cbLM = findViewById<CheckBox>(R.id.cbLM)
        cbLM.isEnabled = false
        val cbLRM = findViewById<CheckBox>(R.id.cbLRM)
        cbLRM.isEnabled = false
        val cbLS = findViewById<CheckBox>(R.id.cbLS)
        cbLS.isEnabled = false

        // Row numbers used throughout: linearARM 1, linearPM 2, linearPRM 3, linearPS 4, linearLM
        // 5, linearLRM 6, linearLS 7. These are the same numbers as the receiver's cases and the
        // strings passed to toService, so renumbering a row means changing all three places.
        findViewById<LinearLayout>(R.id.linearARM).setOnClickListener {
            clickLayout(1)
        }
        findViewById<LinearLayout>(R.id.linearPM).setOnClickListener {
            clickLayout(2)
        }
        findViewById<LinearLayout>(R.id.linearPRM).setOnClickListener {
            clickLayout(3)
        }
        findViewById<LinearLayout>(R.id.linearPS).setOnClickListener {
            clickLayout(4)
        }

        findViewById<LinearLayout>(R.id.linearLM).setOnClickListener {
            clickLayout(5)
        }
        findViewById<LinearLayout>(R.id.linearLRM).setOnClickListener {
            clickLayout(6)
        }
        findViewById<LinearLayout>(R.id.linearLS).setOnClickListener {
            clickLayout(7)
        }
        // Back only finishes this activity. It sends no broadcast and does not change the saved
        // mode.
        findViewById<RippleView>(R.id.imgBack).setOnClickListener(
            fun(_: View) {
                finish()
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause keeps the two calls paired. Unregistering
        // a receiver that is not registered throws IllegalArgumentException, so moving either call
        // alone would break the pairing.
        val filter = IntentFilter("changeLayout")
        registerReceiver(mReceiver, filter)
    }

    override fun onPause() {
        super.onPause()
        // Because onPause always follows onResume, the receiver is registered at this point and
        // the unregister succeeds.
        unregisterReceiver(mReceiver)
    }
    /**
     * Worked example: with row 2 selected, tapping row 5 finds cbLM unchecked, so resetLayout
     * clears row 2, row 5 is highlighted, selectedMode becomes "5", and toService("5") saves and
     * broadcasts it. Tapping row 5 again finds cbLM checked and only restores its neutral look.
     * Any i outside 1 to 7 matches no branch and does nothing.
     */
    @SuppressLint("NewApi")
    private fun clickLayout(i: Int) {
        // Every branch follows the same pattern. If the row is already checked, it goes back to
        // the neutral look and is unchecked, with no broadcast and no preference write, so the
        // saved mode keeps its last value. If the row is unchecked, resetLayout first clears all
        // seven rows, then this row is highlighted, recorded in selectedMode and sent. This keeps
        // at most one row highlighted after a click.
        if (i == 7) {
            val cb = findViewById<CheckBox>(R.id.cbLS)
            // The neutral values here are colorPrimaryDark tint, background_item and black text.
            // They are the same values resetLayout applies, so a row looks the same whether it was
            // cleared by a reset or by being tapped off.
            if (cb.isChecked()) {
                val imgLS: ImageView =
                    findViewById(R.id.imgLandscapeSensor)
                imgLS.setBackgroundTintList(
                    resources.getColorStateList(R.color.colorPrimaryDark)
                )

                val linear: LinearLayout = findViewById(R.id.linearLS)
                linear.setBackgroundResource(R.drawable.background_item)

                val txtLS = findViewById<TextView>(R.id.txtLS)
                txtLS.setTextColor(Color.parseColor("#000000"))

                val txtDLS = findViewById<TextView>(R.id.txtDefineLS)
                txtDLS.setTextColor(Color.parseColor("#000000"))

                cb.setChecked(false)
            } else {
                // The reset must come before the highlight. Called afterwards, it would restore
                // this row's neutral look and uncheck its box again. It also unchecks cb, which
                // the end of this branch checks again.
                resetLayout()

                val imgLS: ImageView =
                    findViewById(R.id.imgLandscapeSensor)
                imgLS.setBackgroundTintList(resources.getColorStateList(R.color.colorIcon))

                val linear: LinearLayout = findViewById(R.id.linearLS)
                linear.setBackgroundResource(R.drawable.radius_linear_blue)

                val txtLS = findViewById<TextView>(R.id.txtLS)

                txtLS.setTextColor(Color.parseColor("#ffffff"))

                val txtDLS = findViewById<TextView>(R.id.txtDefineLS)
                txtDLS.setTextColor(Color.parseColor("#ffffff"))

                cb.setChecked(true)
                // selectedMode is assigned before the call so that toService receives the new
                // number. toService both stores it and broadcasts it.
                selectedMode = "7"
                toService(selectedMode)
            }
        } else if (i == 6) {
            val cb = findViewById<CheckBox>(R.id.cbLRM)
            // isChecked and isChecked() in the other branches read the same getter, so the
            // branches only differ in their view ids and the mode number they set.
            if (cb.isChecked) {
                val imgLRM: ImageView =
                    findViewById(R.id.imgLandscapeReverseMode)
                imgLRM.setBackgroundTintList(
                    resources.getColorStateList(R.color.colorPrimaryDark)
                )

                val linear: LinearLayout = findViewById(R.id.linearLRM)
                linear.setBackgroundResource(R.drawable.background_item)

                val txtLRM = findViewById<TextView>(R.id.txtLRM)
                txtLRM.setTextColor(Color.parseColor("#000000"))

                val txtDLRM = findViewById<TextView>(R.id.txtDefineLRM)
                txtDLRM.setTextColor(Color.parseColor("#000000"))

                cb.setChecked(false)
            } else {
                resetLayout()

                val imgLRM: ImageView =
                    findViewById(R.id.imgLandscapeReverseMode)
                imgLRM.setBackgroundTintList(resources.getColorStateList(R.color.colorIcon))

                val linear: LinearLayout = findViewById(R.id.linearLRM)
                linear.setBackgroundResource(R.drawable.radius_linear_blue)

                val txtLRM = findViewById<TextView>(R.id.txtLRM)
                txtLRM.setTextColor(Color.parseColor("#ffffff"))

                val txtDLRM = findViewById<TextView>(R.id.txtDefineLRM)
                txtDLRM.setTextColor(Color.parseColor("#ffffff"))

                cb.setChecked(true)
                selectedMode = "6"
                toService(selectedMode)
            }
        } else if (i == 5) {
            val cb = findViewById<CheckBox>(R.id.cbLM)
            // Row 5 follows the same two paths: back to neutral if already checked, otherwise
            // reset all rows and select this one as "5".
            if (cb.isChecked()) {
                val imgLM: ImageView =
                    findViewById(R.id.imgLandscapeMode)
                imgLM.setBackgroundTintList(resources.getColorStateList(R.color.colorPrimaryDark))

                val linear: LinearLayout = findViewById(R.id.linearLM)
                linear.setBackgroundResource(R.drawable.background_item)

                val txtLM = findViewById<TextView>(R.id.txtLM)
                txtLM.setTextColor(Color.parseColor("#000000"))

                val txtDLM = findViewById<TextView>(R.id.txtDefineLM)
                txtDLM.setTextColor(Color.parseColor("#000000"))

                cb.setChecked(false)
            } else {
                resetLayout()
                val imgLM: ImageView =
                    findViewById(R.id.imgLandscapeMode)

                imgLM.setBackgroundTintList(
                    resources.getColorStateList(R.color.colorIcon)
                )
                val linear: LinearLayout = findViewById(R.id.linearLM)

                linear.setBackgroundResource(R.drawable.radius_linear_blue)

                val txtLM = findViewById<TextView>(R.id.txtLM)
                txtLM.setTextColor(Color.parseColor("#ffffff"))

                val txtDLM = findViewById<TextView>(R.id.txtDefineLM)
                txtDLM.setTextColor(Color.parseColor("#ffffff"))

                cb.setChecked(true)
                selectedMode = "5"
                toService(selectedMode)
            }
        } else if (i == 4) {
            val cb = findViewById<CheckBox>(R.id.cbPS)
            if (cb.isChecked()) {
                val imgPS: ImageView =
                    findViewById(R.id.imgPortraitSensor)
                imgPS.setBackgroundTintList(resources.getColorStateList(R.color.colorPrimaryDark))

                val linear: LinearLayout = findViewById(R.id.linearPS)
                linear.setBackgroundResource(R.drawable.background_item)

                val txtPS = findViewById<TextView>(R.id.txtPS)
                txtPS.setTextColor(Color.parseColor("#000000"))

                val txtDPS = findViewById<TextView>(R.id.txtDefinePS)
                txtDPS.setTextColor(Color.parseColor("#000000"))

                cb.setChecked(false)
            } else {
                // As in every selecting branch, this reset clears any highlight left by mReceiver
                // as well as the one from the previous tap.
                resetLayout()

                val imgPS: ImageView =
                    findViewById(R.id.imgPortraitSensor)

                imgPS.setBackgroundTintList(
                    resources.getColorStateList(R.color.colorIcon)
                )

                val linear: LinearLayout = findViewById(R.id.linearPS)
                linear.setBackgroundResource(R.drawable.radius_linear_blue)

                val txtPS = findViewById<TextView>(R.id.txtPS)
                txtPS.setTextColor(Color.parseColor("#ffffff"))

                val txtDPS = findViewById<TextView>(R.id.txtDefinePS)
                txtDPS.setTextColor(Color.parseColor("#ffffff"))

                cb.setChecked(true)
                selectedMode = "4"
                toService(selectedMode)
            }
        } else if (i == 3) {
            val cb = findViewById<CheckBox>(R.id.cbPRM)
            if (cb.isChecked()) {
                val imgPRM: ImageView =
                    findViewById(R.id.imgPortraitReverseMode)
                imgPRM.setBackgroundTintList(resources.getColorStateList(R.color.colorPrimaryDark))

                val linear: LinearLayout = findViewById(R.id.linearPRM)
                linear.setBackgroundResource(R.drawable.background_item)

                val txtPRM = findViewById<TextView>(R.id.txtPRM)
                txtPRM.setTextColor(Color.parseColor("#000000"))

                val txtDPRM = findViewById<TextView>(R.id.txtDefinePRM)
                txtDPRM.setTextColor(Color.parseColor("#000000"))

                cb.setChecked(false)
            } else {
                // Row 3 selects as "3". Only this path writes to selectedMode and the ROTATION
                // preference.
                resetLayout()

                val imgPRM: ImageView =
                    findViewById(R.id.imgPortraitReverseMode)
                imgPRM.setBackgroundTintList(resources.getColorStateList(R.color.colorIcon))

                val linear: LinearLayout = findViewById(R.id.linearPRM)
                linear.setBackgroundResource(R.drawable.radius_linear_blue)

                val txtPRM = findViewById<TextView>(R.id.txtPRM)
                txtPRM.setTextColor(Color.parseColor("#ffffff"))

                val txtDPRM = findViewById<TextView>(R.id.txtDefinePRM)
                txtDPRM.setTextColor(Color.parseColor("#ffffff"))

                cb.setChecked(true)
                selectedMode = "3"
                toService(selectedMode)
            }
        } else if (i == 2) {
            val cb = findViewById<CheckBox>(R.id.cbPM)
            if (cb.isChecked) {
                val imgPM: ImageView =
                    findViewById(R.id.imgPortraitMode)
                imgPM.setBackgroundTintList(resources.getColorStateList(R.color.colorPrimaryDark))

                val linear: LinearLayout = findViewById(R.id.linearPM)
                linear.setBackgroundResource(R.drawable.background_item)

                val txtPM = findViewById<TextView>(R.id.txtPM)
                txtPM.setTextColor(Color.parseColor("#000000"))

                val txtDPM = findViewById<TextView>(R.id.txtDefinePM)
                txtDPM.setTextColor(Color.parseColor("#000000"))

                cb.setChecked(false)
            } else {
                // Row 2 selects as "2". The neutral path above it neither broadcasts nor saves.
                resetLayout()

                val imgPM: ImageView =
                    findViewById(R.id.imgPortraitMode)
                imgPM.setBackgroundTintList(
                    resources.getColorStateList(R.color.colorIcon)
                )

                val linear: LinearLayout = findViewById(R.id.linearPM)
                linear.setBackgroundResource(R.drawable.radius_linear_blue)

                val txtPM = findViewById<TextView>(R.id.txtPM)
                txtPM.setTextColor(Color.parseColor("#ffffff"))

                val txtDPM = findViewById<TextView>(R.id.txtDefinePM)
                txtDPM.setTextColor(Color.parseColor("#ffffff"))

                cb.setChecked(true)
                selectedMode = "2"
                toService(selectedMode)
            }
        } else if (i == 1) {
            val cb = findViewById<CheckBox>(R.id.cbARM)
            if (cb.isChecked) {
                val imgARM: ImageView =
                    findViewById(R.id.imgAutoRotation)
                imgARM.setBackgroundTintList(resources.getColorStateList(R.color.colorPrimaryDark))

                val linear: LinearLayout = findViewById(R.id.linearARM)
                linear.setBackgroundResource(R.drawable.background_item)

                val txtARM = findViewById<TextView>(R.id.txtARM)
                txtARM.setTextColor(Color.parseColor("#000000"))

                val txtDARM = findViewById<TextView>(R.id.txtDefineARM)
                txtDARM.setTextColor(Color.parseColor("#000000"))

                cb.setChecked(false)
            } else {
                // Row 1 selects as "1". It is the last branch, so an i that matches no branch ends
                // the method with no change.
                resetLayout()

                val imgARM: ImageView =
                    findViewById(R.id.imgAutoRotation)
                imgARM.setBackgroundTintList(
                    resources.getColorStateList(R.color.colorIcon)
                )

                val linear: LinearLayout = findViewById(R.id.linearARM)
                linear.setBackgroundResource(R.drawable.radius_linear_blue)

                val txtARM = findViewById<TextView>(R.id.txtARM)
                txtARM.setTextColor(Color.parseColor("#ffffff"))

                val txtDARM = findViewById<TextView>(R.id.txtDefineARM)
                txtDARM.setTextColor(Color.parseColor("#ffffff"))

                cb.setChecked(true)
                selectedMode = "1"
                toService(selectedMode)
            }
        }
    }

    /**
     * The ad view exists only when is_ads was not 1 during onCreate. Otherwise nativeBannerAd is
     * still null and there is nothing to destroy.
     */
    protected override fun onDestroy() {
        super.onDestroy()

        if (nativeBannerAd != null) {
            nativeBannerAd!!.destroy()
        }
    }

    /**
     * Builds an implicit broadcast with the action "rotation" that carries the same string under
     * both extras "toService" and "id". It saves that string under ROTATION before sending. The
     * callers shown pass either "1" to "7" from clickLayout or the value read back from ROTATION
     * in onCreate.
     */
    private fun toService(s: String?) {
        val intentRotation = Intent("rotation")

        intentRotation.putExtra("toService", s)
        intentRotation.putExtra("id", s)
        // Written before sendBroadcast, so when the broadcast goes out, ROTATION already holds the
        // value it carries.
        MyPreferenceHelper.setString(
            this@RotationModeActivity,
            MyPreferenceHelper.ROTATION,
            s
        )
        sendBroadcast(intentRotation)
    }

    @SuppressLint("NewApi")
    fun resetLayout() {
        // reset layout ARM
        val cbARM = findViewById<CheckBox>(R.id.cbARM)
        cbARM.isChecked = false

        val imgARM: ImageView =
            findViewById(R.id.imgAutoRotation)
        // These neutral values must stay equal to the unchecking paths in clickLayout. The
        // selected values in clickLayout and mReceiver must also match each other, or rows reached
        // by different paths will look different.
        imgARM.setBackgroundTintList(resources.getColorStateList(R.color.colorPrimaryDark))

        val linearARM: LinearLayout = findViewById(R.id.linearARM)
        linearARM.setBackgroundResource(R.drawable.background_item)

        val txtARM = findViewById<TextView>(R.id.txtARM)
        txtARM.setTextColor(Color.parseColor("#000000"))

        val txtDARM = findViewById<TextView>(R.id.txtDefineARM)
        txtDARM.setTextColor(Color.parseColor("#000000"))

        //  reset PM
        val cbPM = findViewById<CheckBox>(R.id.cbPM)
        cbPM.isChecked = false

        val imgPM: ImageView = findViewById(R.id.imgPortraitMode)
        imgPM.setBackgroundTintList(resources.getColorStateList(R.color.colorPrimaryDark))

        val linearPM: LinearLayout = findViewById(R.id.linearPM)
        linearPM.setBackgroundResource(R.drawable.background_item)

        val txtPM = findViewById<TextView>(R.id.txtPM)
        txtPM.setTextColor(Color.parseColor("#000000"))

        val txtDPM = findViewById<TextView>(R.id.txtDefinePM)
        txtDPM.setTextColor(Color.parseColor("#000000"))

        //  Portrait reverse
        val cbPRM = findViewById<CheckBox>(R.id.cbPRM)
        cbPRM.isChecked = false

        val imgPRM: ImageView =
            findViewById(R.id.imgPortraitReverseMode)
        imgPRM.setBackgroundTintList(resources.getColorStateList(R.color.colorPrimaryDark))

        val linearPRM: LinearLayout = findViewById(R.id.linearPRM)
        linearPRM.setBackgroundResource(R.drawable.background_item)

        val txtPRM = findViewById<TextView>(R.id.txtPRM)
        txtPRM.setTextColor(Color.parseColor("#000000"))

        val txtDPRM = findViewById<TextView>(R.id.txtDefinePRM)
        txtDPRM.setTextColor(Color.parseColor("#000000"))

        //  portrait sensor
        val cbPS = findViewById<CheckBox>(R.id.cbPS)
        cbPS.isChecked = false


        val imgPS: ImageView =
            findViewById(R.id.imgPortraitSensor)
        imgPS.setBackgroundTintList(resources.getColorStateList(R.color.colorPrimaryDark))

        val linearPS: LinearLayout = findViewById(R.id.linearPS)
        linearPS.setBackgroundResource(R.drawable.background_item)

        val txtPS = findViewById<TextView>(R.id.txtPS)
        txtPS.setTextColor(Color.parseColor("#000000"))

        val txtDPS = findViewById<TextView>(R.id.txtDefinePS)
        txtDPS.setTextColor(Color.parseColor("#000000"))

        // LM
        val cbLM = findViewById<CheckBox>(R.id.cbLM)
        cbLM.isChecked = false

        val imgLM: ImageView =
            findViewById(R.id.imgLandscapeMode)
        imgLM.setBackgroundTintList(resources.getColorStateList(R.color.colorPrimaryDark))

        val linearLM: LinearLayout = findViewById(R.id.linearLM)
        linearLM.setBackgroundResource(R.drawable.background_item)

        val txtLM = findViewById<TextView>(R.id.txtLM)
        txtLM.setTextColor(Color.parseColor("#000000"))

        val txtDLM = findViewById<TextView>(R.id.txtDefineLM)
        txtDLM.setTextColor(Color.parseColor("#000000"))
        // LRM
        val cbLRM = findViewById<CheckBox>(R.id.cbLRM)
        cbLRM.isChecked = false

        val imgLRM: ImageView =
            findViewById(R.id.imgLandscapeReverseMode)
        imgLRM.setBackgroundTintList(resources.getColorStateList(R.color.colorPrimaryDark))

        val linearLRM: LinearLayout = findViewById(R.id.linearLRM)
        linearLRM.setBackgroundResource(R.drawable.background_item)

        val txtLRM = findViewById<TextView>(R.id.txtLRM)
        txtLRM.setTextColor(Color.parseColor("#000000"))

        val txtDLRM = findViewById<TextView>(R.id.txtDefineLRM)
        txtDLRM.setTextColor(Color.parseColor("#000000"))
        // ls
        val cbLS = findViewById<CheckBox>(R.id.cbLS)
        cbLS.isChecked = false

        val imgLS: ImageView =
            findViewById(R.id.imgLandscapeSensor)
        imgLS.setBackgroundTintList(resources.getColorStateList(R.color.colorPrimaryDark))

        val linearLS: LinearLayout = findViewById(R.id.linearLS)
        linearLS.setBackgroundResource(R.drawable.background_item)

        val txtLS = findViewById<TextView>(R.id.txtLS)
        txtLS.setTextColor(Color.parseColor("#000000"))

        val txtDLS = findViewById<TextView>(R.id.txtDefineLS)
        // After this last row, every box is unchecked, so no row counts as selected until the
        // caller checks one.
        txtDLS.setTextColor(Color.parseColor("#000000"))

    }
}
