/*
 * Reports the PreTokenization step without a retry flag, keeping componentType and transactionId
 * as public properties of this class.
 */
package com.melnetor.checkout.analytics

public class CardSubmitPreTokenizationAnalyticsEvent(
    public val componentType: String,
    sessionId: String,
    public val transactionId: String
) : BaseAnalyticsEvent(ANALYTICS_EVENT_NAME, sessionId) {
    private companion object {
        private const val ANALYTICS_EVENT_NAME = "PreTokenization"
    }
}
