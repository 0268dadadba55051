/*
 * Keeps the screen in a chosen orientation by attaching a 1x1, untouchable, nearly transparent
 * overlay window whose layout params request that orientation, and shows the current mode in a
 * notification. The mode is a string "1" to "7" saved under MyPreferenceHelper.ROTATION.
 * onStartCommand and the broadcast receiver both load it into str_fromRotation and call
 * changeRotation. changeRotation builds fresh params and a new view through changeOrientation,
 * adds that view, then removes the previous one. sendNotification rereads the saved mode and the
 * NOTIFICATION flag on each call, so it reflects the latest preference write.
 */
package com.DalleDor.LockScreenRotation.service

import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RemoteViews
import android.widget.TextView

import com.DalleDor.LockScreenRotation.R
import com.DalleDor.LockScreenRotation.util.MyPreferenceHelper

class ServiceRotation : Service() {
    var wm: WindowManager? = null
    /**
     * Custom notification content, set only from a start intent's "layout" extra; a start without
     * the extra keeps the last value, and a new instance restarted with a null intent has none.
     */
    var layout : RemoteViews? = null
    var inflater : LayoutInflater? = null
    /**
     * Holds either the overlay attached to the window manager or the newest unattached view;
     * lateinit, so onDestroy and changeRotation check isInitialized before reading it.
     */
    private lateinit var mOverlayView : View
    var params: WindowManager.LayoutParams? = null
    val NOTIFICATION_ID = 101
    /**
     * Copied from the NOTIFICATION preference: 0 cancels the notification, 1 posts it, and any
     * other value leaves it as it is.
     */
    var notification : Int =0
    val CHANNEL_ID = "my_chanel_id"
    /**
     * Mode for the next changeRotation call; null or a value outside "1".."7" adds no overlay.
     */
    var str_fromRotation : String? = null
    var str_swtRebootfromMain : String? =null
    /**
     * Guards against registering mReceiver twice, since onStartCommand runs on every start.
     */
    private var receiverRegistered = false


    /**
     * Handles the notification's mode buttons and three independent extras on the "rotation"
     * action; the checks are separate ifs, so one intent carrying several extras triggers each
     * matching branch in turn.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A mode button of the notification (MainActivity.notificationBtn) is saved and sent
            // on as a row of RotationModeActivity is.
            if (intent.action!!.startsWith("button_")) {
                // The Int extra is saved as its decimal string, so id 3 becomes "3", which both
                // changeRotation and sendNotification treat as portrait reverse.
                val id = intent.getIntExtra("id", 0).toString()
                MyPreferenceHelper.setString(context, MyPreferenceHelper.ROTATION, id)
                // This broadcast comes back to this same receiver, where toService applies the
                // rotation and id refreshes the notification.
                sendBroadcast(Intent("rotation").putExtra("toService", id).putExtra("id", id))
            }
            if (intent.action == "rotation" && intent.getStringExtra("swtRebootfromMain") != null) {
                // Any value other than "yes" becomes "no", and "no" does nothing.
                str_swtRebootfromMain =
                    if (intent.getStringExtra("swtRebootfromMain") == "yes") "yes" else "no"

                when (str_swtRebootfromMain) {
                    "yes" -> {
                        // The saved mode is reapplied, not a value taken from the intent.
                        str_fromRotation = MyPreferenceHelper.getString(MyPreferenceHelper.ROTATION,context)
                        changeRotation()
                    }
                    "no" ->   {

                    }
                }
            }
            if (intent.action == "rotation" && intent.getStringExtra("toService") != null) {
                str_fromRotation = intent.getStringExtra("toService")
                changeRotation()
                // The changeLayout broadcast carries the saved mode. On the button path that mode
                // was saved before this broadcast was sent, so it equals the toService value.
                val intent1 = Intent("changeLayout")
                    intent1.putExtra(
                        "changeLayout",
                        MyPreferenceHelper.getStringValue(MyPreferenceHelper.ROTATION,context)
                    )
                sendBroadcast(intent1)

            }
            if (intent.action == "rotation" && intent.getStringExtra("id") != null) {
                    // The notification is rebuilt from the saved preference, not from the id
                    // extra.
                    sendNotification()
                }

            }
        }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // From Android 13 a runtime receiver must declare its export state; not exported means
        // only this app's own broadcasts reach it. It is registered on the first start alone.
        if (!receiverRegistered) {
            val filter = IntentFilter("rotation")
            // Adds one action per mode button, such as button_PM, to the "rotation" action.
            for (mode in listOf("ARM", "PM", "PRM", "PS", "LM", "LRM", "LS")) filter.addAction("button_$mode")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(mReceiver, filter)
            }
            receiverRegistered = true
        }
        // Replaces the notification layout only when the start intent carries one.
        intent?.getParcelableExtra<RemoteViews>("layout")?.let { layout = it }
        sendNotification()

       str_fromRotation = MyPreferenceHelper.getString(MyPreferenceHelper.ROTATION,this)

            // The orientation is reapplied on every start, including a sticky restart where the
            // intent is null; the intent is not read for it.
            changeRotation()


        // With START_STICKY the system may recreate the service after killing it and pass a null
        // intent, which the code above allows for.
        return Service.START_STICKY
    }
    private fun changeOrientation(){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; older
                // versions use TYPE_SYSTEM_OVERLAY.
                params = WindowManager.LayoutParams(
                    1,
                    1,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
                )
            } else {
                params = WindowManager.LayoutParams(
                    1,
                    1,
                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
                )
            }

            // The not-touchable and not-focusable flags let input pass to the windows below; the
            // low alpha keeps the 1x1 square nearly invisible.
            params!!.alpha = 0.1f

            params!!.dimAmount = 0.8f
            wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // A new view is made on every call and is not attached here; changeRotation adds it
            // and decides what happens to the previous one.
            mOverlayView = TextView(this)

    }


    override fun onBind(intent: Intent?): IBinder? {
        // We don't provide binding, so return null
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // This expects the receiver registered in onStartCommand.
        unregisterReceiver(mReceiver)
        // The view is removed only while it is attached. wm is set in the same call that creates
        // the view, so it is non-null here.
        if (::mOverlayView.isInitialized && mOverlayView.parent != null) wm!!.removeView(mOverlayView)
    }
    fun sendNotification(){
        notification = MyPreferenceHelper.getInt(MyPreferenceHelper.NOTIFICATION,this)
        val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE)as NotificationManager
        val builder = NotificationCompat.Builder(this,CHANNEL_ID)

        var titleMode: String? = null
        // Each saved mode "1" to "7" sets the content text and small icon. For example, "5" gives
        // "Landscape mode" with ic_ic_01.
        if(MyPreferenceHelper.getString(MyPreferenceHelper.ROTATION,this) != null){
            if(MyPreferenceHelper.getString(MyPreferenceHelper.ROTATION,this) == "1"){
                titleMode ="Auto rotation mode"
                builder.setSmallIcon(R.drawable.ic_ic_07)
            }
            else if(MyPreferenceHelper.getString(MyPreferenceHelper.ROTATION,this) == "2"){
                titleMode = "Portrait mode"
                builder.setSmallIcon(R.drawable.ic_ic_04)

            }
            else if(MyPreferenceHelper.getString(MyPreferenceHelper.ROTATION,this)  == "3"){
                titleMode = "Portrait reverse mode"
                builder.setSmallIcon(R.drawable.ic_ic_05)

            }
            else if(MyPreferenceHelper.getString(MyPreferenceHelper.ROTATION,this)  == "4"){
                titleMode = "Portrait sensor"
                builder.setSmallIcon(R.drawable.ic_ic_06)
            }
            else if(MyPreferenceHelper.getString(MyPreferenceHelper.ROTATION,this)  == "5"){
                titleMode = "Landscape mode"
                builder.setSmallIcon(R.drawable.ic_ic_01)
            }
            else if(MyPreferenceHelper.getString(MyPreferenceHelper.ROTATION,this)  == "6"){
                titleMode = "Landscape reverse mode"
                builder.setSmallIcon(R.drawable.ic_ic_02)
            }
            else if(MyPreferenceHelper.getString(MyPreferenceHelper.ROTATION,this)  == "7"){
                titleMode = "Landscape sensor"
                builder.setSmallIcon(R.drawable.ic_ic_03)
            }
        }
        else{
            // With no saved mode, the auto-rotation icon is used and the content text stays null.
            builder.setSmallIcon(R.drawable.ic_ic_07)
        }



        builder.setContentTitle("Notifications Screen")
        builder.setContentText(titleMode)
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        builder.setAutoCancel(true)
        // A null layout here comes from a start that never carried a "layout" extra.
        builder.setCustomContentView(layout)

        // The notification is posted or cancelled only after the builder is fully configured.
        when (notification) {
            0 -> {
                notificationManager.cancel(NOTIFICATION_ID)
            }
            1 -> {
                notificationManager.notify(NOTIFICATION_ID, builder.build())

            }
        }
    }

    fun changeRotation ()  {
        // The old view is captured before changeOrientation overwrites mOverlayView with a fresh
        // one.
        val previous = if (::mOverlayView.isInitialized) mOverlayView else null
            changeOrientation()
        if(str_fromRotation != null){
            // The orientation is requested by the added window's screenOrientation. For example,
            // "2" adds a window that asks for portrait.
            when (str_fromRotation) {
                "1" -> {
                    // Auto rotation mode
                    params!!.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    wm!!.addView(mOverlayView, params)
                }
                "2" -> {
                    // Portrait Mode
                    params!!.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    wm!!.addView(mOverlayView, params)
                }
                "3" -> {
                    // Portrait Reverse mode
                    params!!.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    wm!!.addView(mOverlayView, params)
                }
                "4" -> {
                    // Portrait Sensor
                    params!!.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    wm!!.addView(mOverlayView, params)
                }
                "5" -> {
                    // Landscape Mode
                    params!!.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    wm!!.addView(mOverlayView, params)
                }
                "6" -> {
                    // LandScape Reverse mode
                    params!!.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    wm!!.addView(mOverlayView, params)

                }
                "7" -> {
                    // Landscape sensor mode
                    params!!.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    wm!!.addView(mOverlayView, params)
                }
            }
        }
        // Once a new overlay is up, the one it replaces is removed, so only one stays; with none
        // added, the old one stays the service's overlay.
        when {
            // Case trace: if there was no old view, or it was detached, the new view stays in
            // mOverlayView whether or not it was added. If the old view is attached and the new
            // one was added, the old one is removed. If the old view is attached and the new one
            // was not added, the old one is restored as mOverlayView.
            previous?.parent == null -> {}
            mOverlayView.parent != null -> wm!!.removeView(previous)
            else -> mOverlayView = previous
        }




    }
}
