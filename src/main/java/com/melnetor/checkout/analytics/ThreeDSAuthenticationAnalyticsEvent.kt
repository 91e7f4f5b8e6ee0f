/*
 * Builds the event name by appending authEventType to "3ds_authentication_", so "x" gives
 * "3ds_authentication_x"; every field except authenticationId may be null.
 */
package com.melnetor.checkout.analytics

class ThreeDSAuthenticationAnalyticsEvent(
    val authEventType: String,
    val authenticationId: String,
    sessionId: String,
    val componentType: String? = null,
    val transactionId: String? = null, // Optional transaction ID parameter
    val errorCode: String? = null,
    val errorMessage: String? = null,
    val status: String? = null
) : BaseAnalyticsEvent("3ds_authentication_" + authEventType, sessionId)
