/*
 * Groups optional 3-D Secure settings, with timeout defaulting to 300 and an optional callback
 * that receives the challenge's success flag and result map.
 */
package com.melnetor.checkout.models

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class ThreeDSConfig(
    val fingerprintCallbackUrl: String? = null,
    val providerId: String? = null,
    val requestorAuthenticationIndicator: RequestorAuthenticationIndicatorType? = null,
    val timeout: Int? = 300,
    val challengeUrl: String? = null,
    val transactionId: String? = null,
    val onChallengeComplete: ((success: Boolean, result: Map<String, Any?>) -> Unit)? = null,
)
