package com.DalleDor.LockScreenRotation.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's own settings, in one preferences file: REBOOT ("yes" or "no"), NOTIFICATION (1 shows
 * the status notification, 0 hides it) and ROTATION (the mode id "1" to "7" of
 * RotationModeActivity). Strings are null and ints 0 while unset.
 */
object MyPreferenceHelper {
    const val REBOOT = "reboot"
    const val NOTIFICATION = "notification"
    const val ROTATION = "rotation"

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE)

    fun getString(key: String, context: Context): String? = preferences(context).getString(key, null)

    fun getStringValue(key: String, context: Context): String? = getString(key, context)

    fun setString(context: Context, key: String, value: String?) {
        preferences(context).edit().putString(key, value).apply()
    }

    fun getInt(key: String, context: Context): Int = preferences(context).getInt(key, 0)

    fun setInt(key: String, value: Int, context: Context) {
        preferences(context).edit().putInt(key, value).apply()
    }
}
