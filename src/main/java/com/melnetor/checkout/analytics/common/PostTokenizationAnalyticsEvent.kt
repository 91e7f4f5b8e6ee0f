/*
 * Analytics event for after tokenization, with no retry flag; componentType and transactionId stay
 * readable properties.
 */
package com.melnetor.checkout.analytics.common

import com.melnetor.checkout.analytics.BaseAnalyticsEvent

internal class PostTokenizationAnalyticsEvent(val componentType: String, sessionId: String, val transactionId: String) :
    BaseAnalyticsEvent(eventName = "PostTokenization", sessionId = sessionId)
