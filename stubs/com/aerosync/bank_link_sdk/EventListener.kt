// Stand-in for the Aerosync bank-link SDK (com.aerosync.bank_link_sdk), which is not served here:
// only the members the SDK calls.
package com.aerosync.bank_link_sdk

import android.content.Context

/**
 * Typed listener of the widget's outcome; [activityContext] is the activity the widget ran in.
 */
interface EventListener {
    fun onSuccess(payload: PayloadSuccessType, activityContext: Context)

    fun onEvent(payload: PayloadEventType, activityContext: Context)

    fun onError(message: String, activityContext: Context)

    fun onClose(activityContext: Context)
}
