package com.melnetor.checkout.analytics

/**
 * Analytics event emitted when an error message is shown
 */
class MessageShownAnalyticsEvent(
    val componentType: String,
    val messageContent: String,
    val componentId: String,
    sessionId: String
) : BaseAnalyticsEvent(eventName = "ErrorMessageShown", sessionId = sessionId)
