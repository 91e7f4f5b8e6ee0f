package com.melnetor.checkout.analytics

/**
 * Analytic event for unity
 */
sealed class UnityAnalyticsEvent {
    /**
     * Type of the tokenization/transaction analytic event
     */
    abstract val type: String

    /**
     * Data for the tokenization/transaction analytic event
     */
    abstract val data: Map<String, Any?>
}
