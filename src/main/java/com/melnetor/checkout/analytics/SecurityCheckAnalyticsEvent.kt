/*
 * Event with the fixed name "SecurityCheck" that stores the checkType string given by the caller.
 */
package com.melnetor.checkout.analytics

class SecurityCheckAnalyticsEvent(
    val checkType: String,
    sessionId: String
) : BaseAnalyticsEvent("SecurityCheck", sessionId)
