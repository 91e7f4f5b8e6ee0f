/*
 * Defines the analytics event for payment stages, adding componentType and transactionId to the
 * name and session id that BaseAnalyticsEvent holds. The companion's factories differ only in the
 * fixed event name they pass to the public constructor. Callers can use a factory instead of
 * spelling the name, and the constructor still accepts any other name.
 */
package com.melnetor.checkout.analytics

/**
 * Event for tracking payment-level lifecycle events (tokenization, authorization).
 * This includes componentType and transactionId.
 */
class PaymentLifecycleAnalyticsEvent(
    eventName: String,
    sessionId: String,
    val componentType: String,
    val transactionId: String
) : BaseAnalyticsEvent(eventName, sessionId) {

    /**
     * The four name strings below are exactly what reaches analytics for these stages, so changing
     * one changes the emitted event name for every caller of that factory and of
     * LifecycleTracker's matching method.
     */
    companion object {
        /**
         * Argument order here is session id first, unlike the constructor where eventName comes
         * first; named arguments keep call sites unambiguous.
         */
        fun createPreTokenizationEvent(
            sessionId: String,
            componentType: String,
            transactionId: String
        ): PaymentLifecycleAnalyticsEvent {
            return PaymentLifecycleAnalyticsEvent(
                eventName = "pre_tokenization",
                sessionId = sessionId,
                componentType = componentType,
                transactionId = transactionId
            )
        }

        fun createPostTokenizationEvent(
            sessionId: String,
            componentType: String,
            transactionId: String
        ): PaymentLifecycleAnalyticsEvent {
            return PaymentLifecycleAnalyticsEvent(
                eventName = "post_tokenization",
                sessionId = sessionId,
                componentType = componentType,
                transactionId = transactionId
            )
        }

        fun createPreAuthorizationEvent(
            sessionId: String,
            componentType: String,
            transactionId: String
        ): PaymentLifecycleAnalyticsEvent {
            return PaymentLifecycleAnalyticsEvent(
                eventName = "pre_authorization",
                sessionId = sessionId,
                componentType = componentType,
                transactionId = transactionId
            )
        }

        fun createPostAuthorizationEvent(
            sessionId: String,
            componentType: String,
            transactionId: String
        ): PaymentLifecycleAnalyticsEvent {
            return PaymentLifecycleAnalyticsEvent(
                eventName = "post_authorization",
                sessionId = sessionId,
                componentType = componentType,
                transactionId = transactionId
            )
        }
    }
}
