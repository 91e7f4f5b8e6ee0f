/*
 * Sends component mount/unmount and payment-stage analytics events through DependencyProvider.
 * Every method takes the same two steps. First it reads the current session id via
 * SessionIds.readSessionId, passing DependencyProvider. Then it builds an event carrying that id
 * and hands it to DependencyProvider.trackAnalyticsEvent. The object keeps no state, so the
 * session id is looked up again on each call and each event carries whatever id is current at that
 * moment.
 */
package com.melnetor.checkout.analytics

import app.support.SessionIds
import com.melnetor.checkout.di.DependencyProvider

/**
 * Helper for tracking component lifecycle and payment lifecycle analytics events.
 */
object LifecycleTracker {

    fun trackComponentMounted(componentId: String) {
        // The session id is fetched per call, so an id change between mount and unmount shows up
        // as different ids on the two events.
        val sessionId = SessionIds.readSessionId(DependencyProvider)
        DependencyProvider.trackAnalyticsEvent(
            ComponentLifecycleAnalyticsEvent.createMountEvent(
                componentId = componentId,
                sessionId = sessionId
            )
        )
    }

    fun trackComponentUnmounted(componentId: String) {
        val sessionId = SessionIds.readSessionId(DependencyProvider)
        DependencyProvider.trackAnalyticsEvent(
            ComponentLifecycleAnalyticsEvent.createUnmountEvent(
                componentId = componentId,
                sessionId = sessionId
            )
        )
    }

    /**
     * Generic form where the caller supplies the event name; for example
     * trackPaymentLifecycleEvent("pre_tokenization", type, id) builds the same event as
     * trackPreTokenization(type, id), since that factory only fixes the name.
     */
    fun trackPaymentLifecycleEvent(eventName: String, componentType: String, transactionId: String) {
        val sessionId = SessionIds.readSessionId(DependencyProvider)
        DependencyProvider.trackAnalyticsEvent(
            PaymentLifecycleAnalyticsEvent(
                eventName = eventName,
                sessionId = sessionId,
                componentType = componentType,
                transactionId = transactionId
            )
        )
    }

    /**
     * Emits an event named "pre_tokenization"; this method and the three below differ only in
     * which companion factory, and so which fixed name, they use.
     */
    fun trackPreTokenization(componentType: String, transactionId: String) {
        val sessionId = SessionIds.readSessionId(DependencyProvider)
        DependencyProvider.trackAnalyticsEvent(
            PaymentLifecycleAnalyticsEvent.createPreTokenizationEvent(
                sessionId = sessionId,
                componentType = componentType,
                transactionId = transactionId
            )
        )
    }

    /**
     * Emits "post_tokenization" with the same componentType and transactionId fields.
     */
    fun trackPostTokenization(componentType: String, transactionId: String) {
        val sessionId = SessionIds.readSessionId(DependencyProvider)
        DependencyProvider.trackAnalyticsEvent(
            PaymentLifecycleAnalyticsEvent.createPostTokenizationEvent(
                sessionId = sessionId,
                componentType = componentType,
                transactionId = transactionId
            )
        )
    }

    /**
     * Emits "pre_authorization".
     */
    fun trackPreAuthorization(componentType: String, transactionId: String) {
        val sessionId = SessionIds.readSessionId(DependencyProvider)
        DependencyProvider.trackAnalyticsEvent(
            PaymentLifecycleAnalyticsEvent.createPreAuthorizationEvent(
                sessionId = sessionId,
                componentType = componentType,
                transactionId = transactionId
            )
        )
    }

    /**
     * Emits "post_authorization".
     */
    fun trackPostAuthorization(componentType: String, transactionId: String) {
        val sessionId = SessionIds.readSessionId(DependencyProvider)
        DependencyProvider.trackAnalyticsEvent(
            PaymentLifecycleAnalyticsEvent.createPostAuthorizationEvent(
                sessionId = sessionId,
                componentType = componentType,
                transactionId = transactionId
            )
        )
    }
}
