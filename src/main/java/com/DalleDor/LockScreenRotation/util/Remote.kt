package com.DalleDor.LockScreenRotation.util

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Holds the remote config with the in-app defaults: "enabled_inapp" turns the subscription gate
 * on, "paid" and "free" name the monthly and the yearly (free trial) subscription SKUs.
 */
class Remote private constructor() {
    val config: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    init {
        config.setDefaults(
            mapOf<String, Any>(
                "enabled_inapp" to true,
                "paid" to "lock_rotation_monthly",
                "free" to "lock_rotation_yearly_trial"
            )
        )
    }

    companion object {
        private var instance: Remote? = null

        fun getInstance(): Remote {
            if (instance == null) {
                instance = Remote()
            }
            return instance!!
        }
    }
}
