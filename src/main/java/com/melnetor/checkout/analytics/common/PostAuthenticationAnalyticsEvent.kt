/*
 * Analytics event recorded after authentication, tagged with the component type and the session
 * and transaction identifiers.
 */
package com.melnetor.checkout.analytics.common

import com.melnetor.checkout.analytics.RetryablePaymentLifecycleAnalyticsEvent

/**
 * Forwards each argument unchanged and fixes the event name; isRetry defaults to false, so a first
 * attempt can omit it.
 */
internal class PostAuthenticationAnalyticsEvent(componentType: String,
                                                sessionId: String,
                                                transactionId: String,
                                                isRetry: Boolean = false) :
    RetryablePaymentLifecycleAnalyticsEvent(eventName = "PostAuthentication",
                                            sessionId = sessionId,
                                            componentType = componentType,
                                            transactionId = transactionId,
                                            isRetry = isRetry)
