/*
 * Reports how long a click-once payment took; duration is stored as passed, not derived here from
 * the two timestamps.
 */
package com.melnetor.checkout.analytics

class ClickOncePaymentCompletionTimeAnalyticsEvent(
    val startTimeStamp: Long,
    val endTimeStamp: Long,
    val duration: Long,
    sessionId: String
) : BaseAnalyticsEvent(ANALYTICS_EVENT_NAME, sessionId) {

    private companion object {
        private const val ANALYTICS_EVENT_NAME = "OneclickPaymentCompletionTime"
    }
}
