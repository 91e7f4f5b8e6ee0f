package com.melnetor.checkout.analytics

/**
 * Analytics event for when Paze token decryption fails
 */
class PazeDecryptionFailedAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    additionalData: Any? = null
) : PazeAnalyticsEvent(
    eventName = "PazeDecryptionFailed",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    additionalData = additionalData
)
