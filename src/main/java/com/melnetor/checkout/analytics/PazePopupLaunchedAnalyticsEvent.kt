/*
 * Fixes the event name "PazePopupLaunched" and hands the three ids and optional extra data to
 * PazeAnalyticsEvent.
 */
package com.melnetor.checkout.analytics

class PazePopupLaunchedAnalyticsEvent(
    sessionId: String,
    componentId: String,
    merchantTransactionId: String,
    additionalData: Any? = null
) : PazeAnalyticsEvent("PazePopupLaunched", sessionId, componentId, merchantTransactionId, additionalData)
