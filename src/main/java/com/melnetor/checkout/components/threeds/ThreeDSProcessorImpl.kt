package com.melnetor.checkout.components.threeds

import com.melnetor.checkout.exceptions.AuthenticationRetrieveResultFailedException
import com.melnetor.checkout.services.IThreeDsService
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

/**
 * 3DS Processor Implementation
 *
 * Polls 3DS authentication status through the 3DS service.
 */
internal class ThreeDSProcessorImpl(
    private val threeDsService: IThreeDsService
) {
    companion object {
        private const val TAG = "ThreeDSProcessorImpl"

        // Terminal states for authentication polling
        internal val TERMINAL_STATES = listOf(
            "AuthenticationSuccessful",
            "AuthenticationFailed",
            "AuthenticationRejected",
            "AuthenticationError"
        )

        // Default polling configuration
        private const val DEFAULT_MAX_ATTEMPTS = 4
        /**
         * With the defaults there are at most 4 requests and 3 waits of 2 s, about 6 s of delay.
         * The 30 s timeout mainly bounds slow service calls.
         */
        private const val DEFAULT_DELAY_MS = 2000L // 2 seconds
        private const val DEFAULT_TIMEOUT_MS = 30000L // 30 seconds overall timeout
    }


    /**
     * Polls authentication status until terminal state or timeout
     *
     * @param authenticationId The authentication ID to poll
     * @param maxAttempts Maximum number of polling attempts (default: 4)
     * @param delayMs Delay between attempts in milliseconds (default: 2000ms)
     * @param timeoutMs Overall timeout in milliseconds (default: 30000ms)
     * @return Pair of (last authentication data, whether a terminal state was reached)
     * @throws AuthenticationRetrieveResultFailedException if retrieving the authentication fails
     */
    suspend fun pollAuthenticationStatus(
        authenticationId: String,
        maxAttempts: Int = DEFAULT_MAX_ATTEMPTS,
        delayMs: Long = DEFAULT_DELAY_MS,
        timeoutMs: Long = DEFAULT_TIMEOUT_MS
    ): Pair<ThreeDSAuthenticationData?, Boolean> {
        var authData: ThreeDSAuthenticationData? = null
        // This is true for any state in TERMINAL_STATES, including failed, rejected and error. It
        // means polling finished, not that authentication succeeded.
        var isSuccess = false

        try {
            withTimeout(timeoutMs) {
                var attempts = 0
                // If maxAttempts is zero or negative, the service is never called and the result
                // is (null, false).
                while (attempts < maxAttempts) {
                    attempts++

                    if (attempts > 1) {
                        // The first request goes out immediately; the delay only separates later
                        // attempts.
                        delay(delayMs)
                    }
                    val newAuthData = threeDsService.getAuthenticationById(authenticationId)
                    // The latest response is kept so that a timeout or exhausted attempts still
                    // return the last known state, paired with false.
                    authData = newAuthData

                    if (TERMINAL_STATES.contains(newAuthData?.state)) {
                        isSuccess = true
                        break
                    }
                    if (attempts == maxAttempts) {
                        break
                    }
                }
            }
        } catch (e: AuthenticationRetrieveResultFailedException) {
            // This catch must stay before the generic one. Otherwise a retrieval failure would be
            // swallowed like a timeout instead of reaching the caller.
            throw e
        } catch (e: TimeoutCancellationException) {
            // Timeout: return whatever was polled so far
        }

        return Pair(authData, isSuccess)
    }

}
