/*
 * Click event carrying a component id, sent under the name "CustomerClick".
 */
package com.melnetor.checkout.analytics

class DetectClickAnalyticsEvent(
    val componentId: String,
    sessionId: String
) : BaseAnalyticsEvent(eventName = "CustomerClick", sessionId = sessionId)
