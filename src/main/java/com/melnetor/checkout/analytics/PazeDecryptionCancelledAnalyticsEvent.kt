package com.melnetor.checkout.analytics

/**
 * Analytics event for when Paze token decryption is cancelled
 */
class PazeDecryptionCancelledAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String
) : PazeAnalyticsEvent(
    eventName = "PazeTokenDecryptionCancelled",
    sessionId = sessionId,
    componentId = componentId,
    merchantTransactionId = merchantTransactionId,
    additionalData = null
)
