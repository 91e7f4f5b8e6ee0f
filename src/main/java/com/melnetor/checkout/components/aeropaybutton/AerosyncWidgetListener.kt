/*
 * Bridges the Aerosync bank-link widget's callbacks to the Aeropay button component. Each callback
 * except onEvent first calls finishAerosyncFlow, which unregisters the host from
 * AerosyncRedirectRegistry and finishes the widget's activity when it differs from the host. A
 * shared BooleanRef, set on a usable success payload, lets the later close callback tell the
 * caller whether account linking started. Valid success payloads go as link-account JSON to a
 * suspend callback on the component's scope. Invalid payloads and widget errors go to error
 * handling and close with false.
 */
package com.melnetor.checkout.components.aeropaybutton

import android.app.Activity
import android.content.Context
import com.aerosync.bank_link_sdk.EventListener
import com.aerosync.bank_link_sdk.PayloadEventType
import com.aerosync.bank_link_sdk.PayloadSuccessType
import com.melnetor.checkout.components.aeropaybutton.aerosync.AerosyncRedirectRegistry
import com.melnetor.checkout.components.aeropaybutton.aerosync.toLinkAccountJson
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayAerosyncInvalidPayloadException
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupErrorPresentation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

internal class AerosyncWidgetListener(
    private val isLinkAccountInProgress: Ref.BooleanRef,
    private val component: AeropayButtonComponent,
    private val onClose: (navigateToOtpOnReset: Boolean) -> Unit,
    private val hostActivity: Activity,
    private val onSuccess: suspend (linkAccountJson: String) -> Unit,
    private val onError: (String) -> Unit,
) : EventListener {
    override fun onSuccess(payload: PayloadSuccessType, activityContext: Context) {
        finishAerosyncFlow(hostActivity, component, activityContext)
        // A null result is treated as an invalid payload and handled in the else branch.
        val linkAccountJson = payload.toLinkAccountJson()
        if (linkAccountJson != null) {
            // Lets the later onClose callback report that account linking has started
            isLinkAccountInProgress.element = true

            // onSuccess is a suspend function, so it runs in componentScope and this callback
            // returns without waiting for it.
            component.componentScope.launch {
                onSuccess(linkAccountJson)
            }
        } else {
            val error = AeropayAerosyncInvalidPayloadException()
            // State is updated before handleError so the popup shows the message as an alert, and
            // onClose gets false because linking never started.
            component.state = component.state.copy(
                errorMessage = error.message,
                errorPresentation = PayByBankPopupErrorPresentation.ALERT,
            )
            component.handleError(error)
            onClose(false)
        }
    }

    override fun onEvent(payload: PayloadEventType, activityContext: Context) {
        // No-op
    }

    override fun onError(message: String, activityContext: Context) {
        finishAerosyncFlow(hostActivity, component, activityContext)
        onError(message)
        onClose(false)
    }

    override fun onClose(activityContext: Context) {
        finishAerosyncFlow(hostActivity, component, activityContext)
        // Passes true only if an earlier onSuccess produced link-account JSON; a plain close
        // without success passes false.
        onClose(isLinkAccountInProgress.element)
    }
}

/**
 * Ends the widget's part of the flow: the host no longer waits for the Aerosync redirect, and the
 * activity the widget reported from is finished unless it is the host itself.
 */
internal fun finishAerosyncFlow(
    hostActivity: Activity,
    component: AeropayButtonComponent,
    activityContext: Context,
) {
    AerosyncRedirectRegistry.unregister(hostActivity)
    // Identity comparison; the host activity itself is never finished here, only a separate widget
    // activity.
    if (activityContext !== hostActivity) {
        component.finishAerosyncWidget(activityContext)
    }
}
