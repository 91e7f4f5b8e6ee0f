/*
 * Names the event "3ds_fingerprint_" plus fingerprintEventType; duration is an optional Long, and
 * the errors are optional strings.
 */
package com.melnetor.checkout.analytics

class ThreeDSFingerprintAnalyticsEvent(
    val fingerprintEventType: String,
    val authenticationId: String,
    sessionId: String,
    val errorCode: String? = null,
    val errorMessage: String? = null,
    val duration: Long? = null
) : BaseAnalyticsEvent("3ds_fingerprint_" + fingerprintEventType, sessionId)
