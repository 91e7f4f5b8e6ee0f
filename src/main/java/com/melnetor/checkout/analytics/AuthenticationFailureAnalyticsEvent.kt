package com.melnetor.checkout.analytics

/**
 * Event sent when authentication failed.
 */
class AuthenticationFailureAnalyticsEvent(
    val componentType: String,
    sessionId: String,
    val transactionId: String,
    val errorCode: String,
    val errorMessage: String
) : BaseAnalyticsEvent(
    eventName = "authentication_failure",
    sessionId = sessionId
)
