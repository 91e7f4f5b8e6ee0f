/*
 * Analytics event recorded after authentication is initiated, tagged with the component type and
 * the session and transaction identifiers.
 */
package com.melnetor.checkout.analytics.common

import com.melnetor.checkout.analytics.RetryablePaymentLifecycleAnalyticsEvent

/**
 * Forwards each argument unchanged and fixes the event name; isRetry defaults to false, so a first
 * attempt can omit it.
 */
internal class PostInitiateAuthenticationAnalyticsEvent(componentType: String,
                                                        sessionId: String,
                                                        transactionId: String,
                                                        isRetry: Boolean = false) :
    RetryablePaymentLifecycleAnalyticsEvent(eventName = "PostInitiateAuthentication",
                                            sessionId = sessionId,
                                            componentType = componentType,
                                            transactionId = transactionId,
                                            isRetry = isRetry)
