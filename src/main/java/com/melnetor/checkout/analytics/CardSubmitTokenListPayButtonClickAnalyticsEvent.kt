/*
 * Records a pay button click from the token list; cardBrand and cardType may be null, while
 * componentId and sessionId are always required.
 */
package com.melnetor.checkout.analytics

public class CardSubmitTokenListPayButtonClickAnalyticsEvent(
    public val cardBrand: String?,
    public val cardType: String?,
    sessionId: String,
    public val componentId: String
) : BaseAnalyticsEvent(ANALYTICS_EVENT_NAME, sessionId) {
    private companion object {
        private const val ANALYTICS_EVENT_NAME = "PayButtonClick"
    }
}
