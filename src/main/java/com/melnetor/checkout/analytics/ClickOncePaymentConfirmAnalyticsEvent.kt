/*
 * Signals a confirmed click-once payment under OneclickPaymentConfirmed, carrying nothing beyond
 * the session id.
 */
package com.melnetor.checkout.analytics

class ClickOncePaymentConfirmAnalyticsEvent(
    sessionId: String
) : BaseAnalyticsEvent(ANALYTICS_EVENT_NAME, sessionId) {

    private companion object {
        private const val ANALYTICS_EVENT_NAME = "OneclickPaymentConfirmed"
    }
}
