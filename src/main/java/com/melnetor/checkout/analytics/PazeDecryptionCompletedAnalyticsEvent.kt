package com.melnetor.checkout.analytics

/**
 * Analytics event for when Paze token decryption is completed successfully
 */
class PazeDecryptionCompletedAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    additionalData: Any? = null
) : PazeAnalyticsEvent(
    eventName = "PazeDecryptionCompleted",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    additionalData = additionalData
)
