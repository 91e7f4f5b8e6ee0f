/*
 * Stores one process-wide host activity class for forwarding the Aerosync callback; each register
 * replaces the earlier class.
 */
package com.melnetor.checkout.components.aeropaybutton.aerosync

import android.app.Activity
import androidx.annotation.VisibleForTesting

/**
 * Holds the class of the host activity to which [AerosyncRedirectActivity] forwards
 * the Aerosync callback.
 */
object AerosyncRedirectRegistry {

    /**
     * Volatile so a class written on one thread is visible to reads on other threads.
     */
    @Volatile
    private var targetActivityClass: Class<out Activity>? = null

    fun register(hostActivity: Activity) {
        targetActivityClass = hostActivity.javaClass
    }

    fun unregister(hostActivity: Activity) {
        // Compares classes rather than instances, so an unregister from any instance of the stored
        // class clears it, and one from another class leaves it in place.
        if (targetActivityClass == hostActivity.javaClass) {
            targetActivityClass = null
        }
    }

    internal fun resolveTargetActivity(): Class<out Activity>? = targetActivityClass

    @VisibleForTesting
    internal fun resetForTest() {
        targetActivityClass = null
    }
}
