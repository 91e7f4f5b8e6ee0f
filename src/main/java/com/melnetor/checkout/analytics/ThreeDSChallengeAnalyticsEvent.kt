/*
 * Builds the event name by appending challengeEventType to "3ds_challenge_"; window size and
 * timeout are kept as nullable strings.
 */
package com.melnetor.checkout.analytics

class ThreeDSChallengeAnalyticsEvent(
    val challengeEventType: String,
    val authenticationId: String,
    sessionId: String,
    val windowSize: String? = null,
    val timeoutSeconds: String? = null,
    val errorCode: String? = null,
    val errorMessage: String? = null,
    val transStatus: String? = null
) : BaseAnalyticsEvent("3ds_challenge_" + challengeEventType, sessionId)
