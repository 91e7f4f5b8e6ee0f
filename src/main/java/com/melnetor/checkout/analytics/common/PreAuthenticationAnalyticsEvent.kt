package com.melnetor.checkout.analytics.common

import com.melnetor.checkout.analytics.RetryablePaymentLifecycleAnalyticsEvent

/**
 * Analytics event recorded before authentication, tagged with the component type and the session
 * and transaction identifiers.
 */
internal class PreAuthenticationAnalyticsEvent(componentType: String,
                                               sessionId: String,
                                               transactionId: String,
                                               isRetry: Boolean = false) :
    RetryablePaymentLifecycleAnalyticsEvent(eventName = "PreAuthentication",
                                            sessionId = sessionId,
                                            componentType = componentType,
                                            transactionId = transactionId,
                                            isRetry = isRetry)
