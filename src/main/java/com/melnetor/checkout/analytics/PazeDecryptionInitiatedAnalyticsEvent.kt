/*
 * Fixes the event name "PazeDecryptionInitiated" and hands the three ids and optional extra data
 * to PazeAnalyticsEvent.
 */
package com.melnetor.checkout.analytics

class PazeDecryptionInitiatedAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    additionalData: Any? = null
) : PazeAnalyticsEvent("PazeDecryptionInitiated", sessionId, componentId, merchantTransactionId, additionalData)
