/*
 * Main screen of the rotation app. On Android M and later it first obtains the overlay permission,
 * then wires up switches that save settings, start ServiceRotation and broadcast the boot option.
 * Both onCreate and onActivityResult reach initView only once canDrawOverlays is true, so no
 * listeners are attached while the permission is missing. Settings are kept through
 * MyPreferenceHelper and the "SDK" preferences, whose is_ads value decides whether the banner, the
 * imgSubMain button and the DialogTwo prompt appear. notificationBtn builds a RemoteViews with
 * seven mode buttons and hands it to the service.
 */
package com.DalleDor.LockScreenRotation.activities

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.View
import android.widget.RemoteViews
import com.DalleDor.LockScreenRotation.AdsUtils
import com.DalleDor.LockScreenRotation.R
import com.DalleDor.LockScreenRotation.dialogs.DialogTwo
import com.DalleDor.LockScreenRotation.service.ServiceRotation
import com.DalleDor.LockScreenRotation.util.MyPreferenceHelper
import com.DalleDor.LockScreenRotation.widget.RippleView
import com.google.android.gms.ads.AdView
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    // Kept so onDestroy can release the banner. It stays null when ads are off.
    private var nativeBannerAd: AdView? = null

    // Notification layout built in notificationBtn and passed to the service as an extra.
    var layout: RemoteViews? = null
    @SuppressLint("ResourceAsColor")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)


        // canDrawOverlays exists only from M on, so older versions go straight to initView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this@MainActivity)) {
                // Request code 1234 is matched in onActivityResult, which checks the permission
                // again.
                startActivityForResult(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:$packageName")
                    ),
                    1234
                )
            } else {
                initView()
            }
        } else {
            initView()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1234) {
            // Below M this request is never made, so no other case is handled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Keep asking until the overlay permission is granted
                if (!Settings.canDrawOverlays(this@MainActivity)) {
                    startActivityForResult(
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:$packageName")
                        ),
                        1234
                    )
                } else {
                    initView()
                }
            }

        }

    }

    private fun initView() {

        // The service is started before any switch is read, so it runs whatever the saved state
        // is.
        startService(Intent(this@MainActivity, ServiceRotation::class.java))
        // REBOOT holds "yes", "no" or nothing, and only "yes" shows the settings panel and
        // restores the rotation and notification switches. The switches are set here before their
        // listeners are attached further down, so restoring state fires no broadcasts and opens no
        // dialogs.
        if (MyPreferenceHelper.getString(
                MyPreferenceHelper.REBOOT, this
            ) != null
        ) {

            if (MyPreferenceHelper.getString(
                    MyPreferenceHelper.REBOOT, this
                ) == "yes"
            ) {
                swtReboot.isChecked = true
                linearSetting.visibility = View.VISIBLE
                swtRotationControl.isChecked = true
                // The listener below stores NOTIFICATION as 1 for on and 0 for off.
                swtDisplayNotification.isChecked =
                    MyPreferenceHelper.getInt(MyPreferenceHelper.NOTIFICATION, this) == 1
            } else {
                swtReboot.isChecked = false
                linearSetting.visibility = View.GONE

            }
        } else {
            swtReboot.isChecked = false
            linearSetting.visibility = View.GONE

        }

        // "is_ads" == 1 means ads are turned off
        var isAdsOrNot =
            getSharedPreferences("SDK", Context.MODE_PRIVATE).getInt(
                "is_ads",
                0
            )

        // When ads are on, the banner goes into nativeBannerMain, and tapping imgSubMain opens
        // DialogTwo with status 1.
        if (isAdsOrNot == 1){
            imgSubMain.visibility = View.GONE
        } else {
            imgSubMain.setOnClickListener {
                startActivity(
                    Intent(this@MainActivity, DialogTwo::class.java)
                        .putExtra("status", 1)
                )
            }

            nativeBannerAd = AdsUtils.loadNativeAds(this, nativeBannerMain, "ADMOB_BANNER_AD_UNIT_ID")

        }

        // Each tap creates and loads a new interstitial, which shows itself once it loads.
        findViewById<RippleView>(R.id.imgVip).setOnClickListener {

            AdsUtils.showAdmobInterstitialAd(this, "ADMOB_INTERSTITIAL_AD_UNIT_ID")

        }
        // Sends the stored boot option out again at startup so receivers of "rotation" get the
        // current value.
        setReboot()

        // This listener only toggles the panel and the label and saves nothing. Every change also
        // opens DialogTwo unless is_ads is 1, which the two listeners below do as well.
        swtRotationControl.setOnCheckedChangeListener { button, b ->

            if (b) {
                linearSetting.visibility = View.VISIBLE
                tvCheck.text = "Turn on"
            } else {
                linearSetting.visibility = View.GONE
                tvCheck.text = "Turn off"
            }

            var isAdsOrNot =
                getSharedPreferences("SDK", Context.MODE_PRIVATE).getInt(
                    "is_ads",
                    0
                )

            if (isAdsOrNot != 1) {
                startActivity(
                    Intent(this@MainActivity, DialogTwo::class.java)
                        .putExtra("status", 1)
                )
            }

        }

        // Runs before the notification switch gets its listener, so the service already receives
        // the button layout at startup.
        notificationBtn()
        swtDisplayNotification.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                MyPreferenceHelper.setInt(
                    MyPreferenceHelper.NOTIFICATION, 1, this
                )
                // The service is started only if it is not already running. Turning the switch off
                // only writes 0 and leaves the service running.
                if (!isMyServiceRunning(ServiceRotation::class.java)) {

                    val intent1 = Intent(
                        this@MainActivity,
                        ServiceRotation::class.java
                    )
                    startService(intent1)

                }

            } else {
                MyPreferenceHelper.setInt(
                    MyPreferenceHelper.NOTIFICATION, 0, this
                )
            }

            var isAdsOrNot =
                getSharedPreferences("SDK", Context.MODE_PRIVATE).getInt(
                    "is_ads",
                    0
                )

            if (isAdsOrNot != 1) {
                startActivity(
                    Intent(this@MainActivity, DialogTwo::class.java)
                        .putExtra("status", 1)
                )
            }
        }
        // Saves "yes" or "no" under REBOOT and broadcasts the same value on action "rotation" with
        // the extra swtRebootfromMain. setReboot sends this same pair at startup.
        swtReboot.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                val intent = Intent("rotation")
                intent.putExtra("swtRebootfromMain", "yes")
                MyPreferenceHelper.setString(
                    this,
                    MyPreferenceHelper.REBOOT,
                    "yes"
                )
                sendBroadcast(intent)

            } else {
                val intent = Intent("rotation")
                intent.putExtra("swtRebootfromMain", "no")
                MyPreferenceHelper.setString(
                    this,
                    MyPreferenceHelper.REBOOT,
                    "no"
                )
                sendBroadcast(intent)
            }

            var isAdsOrNot =
                getSharedPreferences("SDK", Context.MODE_PRIVATE).getInt(
                    "is_ads",
                    0
                )

            if (isAdsOrNot != 1) {
                startActivity(
                    Intent(this@MainActivity, DialogTwo::class.java)
                        .putExtra("status", 1)
                )
            }

        }
        try {
            // Opens RotationModeActivity on finger-up only. Returning true consumes every event,
            // so a click listener on this view would never fire.
            linearRotationMode.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    when (event!!.action) {
                        MotionEvent.ACTION_UP -> {
                            val intent = Intent(
                                this@MainActivity,
                                RotationModeActivity::class.java
                            )
                            startActivity(intent)
                        }
                    }
                    return true
                }
            })
        } catch (e: NoSuchMethodError) {
            e.localizedMessage
        }

    }


override fun onDestroy() {
    super.onDestroy()
    // The banner exists only when ads were loaded, hence the null check.
    if (nativeBannerAd != null) {
        nativeBannerAd!!.destroy()
    }
}


private fun notificationBtn() {
    // Seven actions, one per rotation mode. Each carries an id from 1 to 7 that equals its
    // PendingIntent request code.
    val btnAutoRotation = Intent("button_ARM")
    val btnPortraitMode = Intent("button_PM")
    val btnPReverseMode = Intent("button_PRM")
    val btnPSensor = Intent("button_PS")
    val btnLandscapeMode = Intent("button_LM")
    val btnLReverseMode = Intent("button_LRM")
    val btnLSensor = Intent("button_LS")

    btnAutoRotation.putExtra("id", 1)
    btnPortraitMode.putExtra("id", 2)
    btnPReverseMode.putExtra("id", 3)
    btnPSensor.putExtra("id", 4)
    btnLandscapeMode.putExtra("id", 5)
    btnLReverseMode.putExtra("id", 6)
    btnLSensor.putExtra("id", 7)


    // Each PendingIntent has its own request code and action, so none overwrites another.
    // FLAG_UPDATE_CURRENT replaces the extras when a matching one already exists.
    val btnLvl1 = PendingIntent.getBroadcast(applicationContext, 1, btnAutoRotation, PendingIntent.FLAG_UPDATE_CURRENT)
    val btnLvl2 = PendingIntent.getBroadcast(applicationContext, 2, btnPortraitMode, PendingIntent.FLAG_UPDATE_CURRENT)
    val btnLvl3 = PendingIntent.getBroadcast(applicationContext, 3, btnPReverseMode, PendingIntent.FLAG_UPDATE_CURRENT)
    val btnLvl4 = PendingIntent.getBroadcast(applicationContext, 4, btnPSensor, PendingIntent.FLAG_UPDATE_CURRENT)
    val btnLvl5 = PendingIntent.getBroadcast(applicationContext, 5, btnLandscapeMode, PendingIntent.FLAG_UPDATE_CURRENT)
    val btnLvl6 = PendingIntent.getBroadcast(applicationContext, 6, btnLReverseMode, PendingIntent.FLAG_UPDATE_CURRENT)
    val btnLvl7 = PendingIntent.getBroadcast(applicationContext, 7, btnLSensor, PendingIntent.FLAG_UPDATE_CURRENT)

    layout = RemoteViews(
        packageName, R.layout.notification_layout
    )
    // notiAuto through notiLS get ids 1 to 7, in the same order as the intents above.
    layout!!.setOnClickPendingIntent(R.id.notiAuto, btnLvl1)
    layout!!.setOnClickPendingIntent(R.id.notiPM, btnLvl2)
    layout!!.setOnClickPendingIntent(R.id.notiPRM, btnLvl3)
    layout!!.setOnClickPendingIntent(R.id.notiPS, btnLvl4)
    layout!!.setOnClickPendingIntent(R.id.notiLM, btnLvl5)
    layout!!.setOnClickPendingIntent(R.id.notiLRM, btnLvl6)
    layout!!.setOnClickPendingIntent(R.id.notiLS, btnLvl7)
    // The service's status notification carries these buttons.
    startService(Intent(this, ServiceRotation::class.java).putExtra("layout", layout))
}


// Scans the running services for a matching class name, with Int.MAX_VALUE putting no cap on the
// list. From Android O on, getRunningServices returns only the caller's own services, and
// ServiceRotation belongs to this app.
private fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    for (service in manager.getRunningServices(Int.MAX_VALUE)) {
        if (serviceClass.name == service.service.className) {
            return true
        }
    }
    return false
}

private fun setReboot() {
    // Does nothing if no boot option was ever saved. Otherwise it broadcasts the saved value and
    // starts the service if it is not running.
    if (MyPreferenceHelper.getStringValue(MyPreferenceHelper.REBOOT, this) != null
    ) {
        val intent = Intent("rotation")
        intent.putExtra(
            "swtRebootfromMain",
            MyPreferenceHelper.getStringValue(
                MyPreferenceHelper.REBOOT,
                this
            )
        )
        sendBroadcast(intent)
        if (!isMyServiceRunning(ServiceRotation::class.java)) {

            this@MainActivity.startService(
                Intent(
                    this,
                    ServiceRotation::class.java
                )
            )
        }

    }
}


}
