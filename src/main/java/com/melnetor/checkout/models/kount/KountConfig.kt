/*
 * Holds merchant, session, environment, debug and timeout settings, with the timeout defaulting to
 * ten seconds.
 */
package com.melnetor.checkout.models.kount

data class KountConfig(
    val environment: Int,
    val isDebugEnabled: Boolean = false,
    val timeoutInSeconds: Int = 10,
    val merchantId: String,
    val sessionID: String
) {
    companion object {
        const val ENVIRONMENT_PROD = 1
        const val ENVIRONMENT_TEST = 0
    }
}
