// Stand-in for the Aerosync bank-link SDK (com.aerosync.bank_link_sdk), which is not served here:
// only the members the SDK calls. A plain stand-in: no Aerosync page is shown; open() reports a
// linked bank built from what the widget was given.
package com.aerosync.bank_link_sdk

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import java.util.UUID

/**
 * The bank-link widget. [open] reports LOADED, then SUCCESS with the JSON of the linked bank
 * (`{"connectionId": …}`), to the listener registered with [setEventObj], or else to [callback].
 * The connection id is derived from [userId] and [token], so the same user and token give the
 * same connection.
 */
class Widget(
    private val activity: Activity,
    private val environmentType: EnvironmentType,
    private val configurationId: String?,
    private val token: String,
    private val userId: String,
    private val bankAuthenticationEnabled: Boolean,
    private val createUserEnabled: Boolean,
    private val transactionId: String,
    private val financialDocumentId: String,
    private val callback: WidgetEventCallback,
    private val theme: Theme,
) {
    fun open() {
        val listener = eventObj ?: callback
        val connectionId = UUID.nameUUIDFromBytes("$userId:$token".toByteArray()).toString()
        val successJson = Gson().toJson(mapOf("connectionId" to connectionId))
        // Posted, as the real widget answers from its own page after open() has returned.
        Handler(Looper.getMainLooper()).post {
            listener.onEvent(WidgetEventType.LOADED, "")
            listener.onEvent(WidgetEventType.SUCCESS, successJson)
        }
    }

    companion object {
        @Volatile
        private var eventObj: WidgetEventCallback? = null

        /** Registers the listener that receives the events of the widgets opened later. */
        @JvmStatic
        fun setEventObj(eventObj: WidgetEventCallback) {
            this.eventObj = eventObj
        }
    }
}
