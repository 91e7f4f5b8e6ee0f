/*
 * Extension functions on AeropayButtonComponent that build analytics events stamped with the
 * checkout session id and report SDK errors to the consumer. Lifecycle events go to the optional
 * checkoutConfig.analyticsEvent callback, while interaction, error, message-shown and Aerosync
 * events go through DependencyProvider.trackAnalyticsEvent. The error reporters first record a
 * ComponentErrorAnalyticsEvent through trackComponentError and only then pass the exception to
 * config.onError, so the analytics event is sent even when no handler is set. The screen mapping
 * turns the popup's current screen into the component-type string used by these events.
 */
package com.melnetor.checkout.components.aeropaybutton

import com.melnetor.checkout.analytics.AerosyncCompletedAnalyticsEvent
import com.melnetor.checkout.analytics.AerosyncFailedAnalyticsEvent
import com.melnetor.checkout.analytics.AerosyncLaunchedAnalyticsEvent
import com.melnetor.checkout.analytics.ComponentErrorAnalyticsEvent
import com.melnetor.checkout.analytics.ComponentInteractionAnalyticsEvent
import com.melnetor.checkout.analytics.ComponentLifecycleAnalyticsEvent
import com.melnetor.checkout.analytics.LifecycleEventType
import com.melnetor.checkout.analytics.MessageShownAnalyticsEvent
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupScreen
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.exceptions.BaseSdkException

/* Analytics — screen helpers, tracking, error reporting              */

val AeropayButtonComponent.activePayByBankScreenComponentType: String
    get() = when (state.currentScreen) {
        // The when has no else branch, so it must cover every PayByBankPopupScreen value; adding a
        // screen needs a mapping here.
        PayByBankPopupScreen.CONSUMER_DATA_COLLECTION -> "aeropayDataCollection"
        PayByBankPopupScreen.OTP_VERIFICATION -> "aeropayOtpVerification"
        PayByBankPopupScreen.AEROSYNC -> "aeropayAerosync"
    }

fun AeropayButtonComponent.trackComponentLifecycle(eventType: LifecycleEventType, componentId: String) {
    val event = when (eventType) {
        // MOUNT and UNMOUNT differ only in the factory used; both carry the same component and
        // session ids.
        LifecycleEventType.MOUNT -> ComponentLifecycleAnalyticsEvent.createMountEvent(
            componentId = componentId,
            sessionId = checkoutConfig.session.sessionId,
        )
        LifecycleEventType.UNMOUNT -> ComponentLifecycleAnalyticsEvent.createUnmountEvent(
            componentId = componentId,
            sessionId = checkoutConfig.session.sessionId,
        )
    }
    // Unlike the other trackers, lifecycle events go to the config callback; when analyticsEvent
    // is null the event is built and then dropped.
    checkoutConfig.analyticsEvent?.invoke(event)
}

fun AeropayButtonComponent.trackComponentInteraction(
    componentType: String,
    interactionType: String,
    componentId: String,
) {
    DependencyProvider.trackAnalyticsEvent(
        ComponentInteractionAnalyticsEvent(
            componentType = componentType,
            interactionType = interactionType,
            componentId = componentId,
            sessionId = checkoutConfig.session.sessionId,
        ),
    )
}

fun AeropayButtonComponent.trackComponentError(
    errorCode: String?,
    errorMessage: String,
    componentId: String,
) {
    // A null errorCode is replaced before sending, so the event never carries a null code.
    DependencyProvider.trackAnalyticsEvent(
        ComponentErrorAnalyticsEvent(
            errorCode = errorCode ?: "",
            errorMessage = errorMessage,
            sessionId = checkoutConfig.session.sessionId,
            componentId = componentId,
        ),
    )
}

fun AeropayButtonComponent.trackMessageShown(
    componentType: String,
    messageContent: String,
    componentId: String,
) {
    // The arguments are passed by position, so their order here decides which event field each one
    // fills.
    DependencyProvider.trackAnalyticsEvent(
        MessageShownAnalyticsEvent(
            componentType,
            messageContent,
            componentId,
            checkoutConfig.session.sessionId,
        ),
    )
}

/**
 * Records a pay-by-bank screen error as a [com.melnetor.checkout.analytics.MessageShownAnalyticsEvent].
 */
fun AeropayButtonComponent.trackScreenError(componentType: String, errorMessage: String, componentId: String) {
    // Screen errors are recorded as a message shown, not as a component error, and config.onError
    // is not called.
    trackMessageShown(
        componentType = componentType,
        messageContent = errorMessage,
        componentId = componentId,
    )
}

/**
 * Fires a [com.melnetor.checkout.analytics.ComponentErrorAnalyticsEvent] and notifies the consumer via
 * `config.onError`. The analytics component id defaults to the container id.
 */
fun AeropayButtonComponent.handleError(error: BaseSdkException, analyticsComponentId: String? = null) {
    // With analyticsComponentId left null this sends the same event as reportError, for example
    // handleError(e) and reportError(e) both use containerId.
    trackComponentError(
        errorCode = error.errorCode,
        errorMessage = error.message ?: "",
        componentId = analyticsComponentId ?: containerId,
    )
    // Called after tracking; with no onError handler the error is only recorded in analytics.
    config.onError?.invoke(error)
}

/**
 * Fires a [com.melnetor.checkout.analytics.ComponentErrorAnalyticsEvent] for the container id and notifies
 * the consumer via `config.onError`.
 */
fun AeropayButtonComponent.reportError(error: BaseSdkException) {
    trackComponentError(
        errorCode = error.errorCode,
        errorMessage = error.message ?: "",
        componentId = containerId,
    )
    config.onError?.invoke(error)
}

/**
 * Fires a [com.melnetor.checkout.analytics.ComponentErrorAnalyticsEvent] for [componentId] and notifies
 * the consumer via `config.onError`.
 */
fun AeropayButtonComponent.reportAerosyncScreenError(error: BaseSdkException, componentId: String) {
    // The caller must name the component id, so the event is tied to a specific screen rather than
    // the container.
    trackComponentError(
        errorCode = error.errorCode,
        errorMessage = error.message ?: "",
        componentId = componentId,
    )
    config.onError?.invoke(error)
}

/**
 * All three Aerosync events use the fixed id "aerosync-widget-host" instead of containerId.
 */
fun AeropayButtonComponent.trackAerosyncLaunched() {
    DependencyProvider.trackAnalyticsEvent(
        AerosyncLaunchedAnalyticsEvent(
            componentId = "aerosync-widget-host",
            sessionId = checkoutConfig.session.sessionId,
        ),
    )
}

fun AeropayButtonComponent.trackAerosyncCompleted() {
    DependencyProvider.trackAnalyticsEvent(
        AerosyncCompletedAnalyticsEvent(
            componentId = "aerosync-widget-host",
            sessionId = checkoutConfig.session.sessionId,
        ),
    )
}

fun AeropayButtonComponent.trackAerosyncFailed() {
    DependencyProvider.trackAnalyticsEvent(
        AerosyncFailedAnalyticsEvent(
            componentId = "aerosync-widget-host",
            sessionId = checkoutConfig.session.sessionId,
        ),
    )
}

fun AeropayButtonComponent.trackOtpComponentInteraction(interactionType: String, componentId: String) {
    // Uses the same component-type string that the OTP_VERIFICATION screen maps to, so these
    // interactions match that screen's other events.
    trackComponentInteraction("aeropayOtpVerification", interactionType, componentId)
}
