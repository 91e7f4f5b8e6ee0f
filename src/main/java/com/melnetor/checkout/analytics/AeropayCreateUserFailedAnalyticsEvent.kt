package com.melnetor.checkout.analytics

/**
 * Event sent when AeroPay create user process failed.
 */
class AeropayCreateUserFailedAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    val errorCode: String?,
    val errorMessage: String
) : AeropayAnalyticsEvent(
    eventName = "AeropayCreateUserFailed",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId
)
