/*
 * Fixes the event name "PazeSdkInitialisationFailed" and hands the three ids and optional extra
 * data to PazeAnalyticsEvent.
 */
package com.melnetor.checkout.analytics

class PazeSdkInitialisationFailedAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    additionalData: Any? = null
) : PazeAnalyticsEvent("PazeSdkInitialisationFailed", sessionId, componentId, merchantTransactionId, additionalData)
