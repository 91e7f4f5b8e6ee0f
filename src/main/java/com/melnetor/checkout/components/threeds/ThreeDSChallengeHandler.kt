/*
 * Runs a 3DS challenge for the result of a checkout authentication and turns its outcome into a
 * ChallengeResponse, null or an exception. configure stores a window size and timeout that later
 * handleChallenge calls read. Without configure, the defaults are full screen and 600 seconds.
 * handleChallenge runs on the main dispatcher and skips results that need no challenge. It then
 * hands the ACS URL and challenge data to ChallengeComponent and maps the string it returns.
 * Analytics events go through DependencyProvider at each outcome, and every exception except
 * cancellation ends as AuthenticationFailedException.
 */
package com.melnetor.checkout.components.threeds

import android.content.Context
import app.support.SessionIds
import com.melnetor.checkout.exceptions.AuthenticationFailedException
import com.melnetor.checkout.models.threeds.AuthenticationResult
import com.melnetor.checkout.models.threeds.ChallengeResponse
import com.melnetor.checkout.models.threeds.InitiateIntegratedSuccessAuthenticationResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handler for the 3DS challenge
 * Orchestrates the 3DS challenge flow
 */
internal class ThreeDSChallengeHandler(
    private val context: Context,
    private val challengeComponent: ChallengeComponent = ChallengeComponent(context)
) {

    /**
     * Size of the 3DS challenge window
     * Default: FULL_SCREEN
     */
    private var challengeWindowSize: ChallengeWindowSize = ChallengeWindowSize.FULL_SCREEN

    /**
     * Timeout for the 3DS challenge
     * Default: 600 seconds (10 minutes)
     */
    private var challengeTimeout: Int = 600

    /**
     * Track analytics event
     */
    private fun trackEvent(event: com.melnetor.checkout.analytics.ThreeDSChallengeAnalyticsEvent) {
        // The handler keeps no analytics state of its own; each event is passed straight to
        // DependencyProvider.
        com.melnetor.checkout.di.DependencyProvider.trackAnalyticsEvent(event)
    }

    /**
     * Configure 3DS challenge settings
     * @param windowSizeCode Challenge window size code
     * @param timeoutSeconds Timeout in seconds (default: 600/10 minutes)
     */
    fun configure(windowSizeCode: String = ChallengeWindowSize.FULL_SCREEN.code, timeoutSeconds: Int = 600) {
        // The new settings apply only to later handleChallenge calls. The timeout is stored
        // without a range check, so zero or a negative value reaches startAsyncWithDialog
        // unchanged.
        this.challengeWindowSize = ChallengeWindowSize.fromCode(windowSizeCode)
        this.challengeTimeout = timeoutSeconds

        // No authentication exists yet at configure time, so this event uses the fixed id
        // "config". The session id comes from SessionIds here, while handleChallenge reads it from
        // provideSdkConfig.
        trackEvent(
            com.melnetor.checkout.analytics.ThreeDSChallengeAnalyticsEvent(
                challengeEventType = "configured",
                authenticationId = "config",
                sessionId = SessionIds.readSessionId(com.melnetor.checkout.di.DependencyProvider),
                windowSize = windowSizeCode,
                timeoutSeconds = timeoutSeconds.toString()
            )
        )
    }

    /**
     * Handle complete 3DS challenge flow
     *
     * @param authResult AuthenticationResult from checkout call
     * @param onStart Callback when the challenge starts
     * @param onComplete Callback when the challenge completes
     * @return ChallengeResponse when the challenge completed, null otherwise
     * @throws AuthenticationFailedException if the challenge fails
     */
    suspend fun handleChallenge(
        authResult: AuthenticationResult,
        onStart: () -> Unit = {},
        onComplete: (success: Boolean) -> Unit = {}
    ): ChallengeResponse? = withContext(Dispatchers.Main) {
        try {
            // Other result types return null with no callbacks and no analytics. A null return
            // therefore covers "no challenge needed" as well as timeout and error.
            if (authResult !is InitiateIntegratedSuccessAuthenticationResult) {
                return@withContext null
            }

            // Check if a challenge is needed
            if (authResult.transactionStatus != "C") {
                // No challenge needed, continue payment
                return@withContext null
            }

            // The session id is read only after both early returns, so results that skip the
            // challenge never look up the SDK config.
            val sessionId = com.melnetor.checkout.di.DependencyProvider.provideSdkConfig().session.sessionId

            // Track challenge initiated
            trackEvent(
                com.melnetor.checkout.analytics.ThreeDSChallengeAnalyticsEvent(
                    challengeEventType = "initiated",
                    authenticationId = authResult.uniqueId ?: "",
                    sessionId = sessionId,
                    windowSize = challengeWindowSize.code
                )
            )

            // Extract challenge data
            val acsUrl = authResult.acsUrl
            // A null, empty or whitespace-only ACS URL stops the flow before onStart, so the UI is
            // never told a challenge began.
            if (acsUrl.isNullOrBlank()) {
                trackEvent(
                    com.melnetor.checkout.analytics.ThreeDSChallengeAnalyticsEvent(
                        challengeEventType = "error",
                        authenticationId = authResult.uniqueId ?: "",
                        sessionId = sessionId,
                        errorCode = "SDK0505",
                        errorMessage = "Missing ACS URL for challenge"
                    )
                )
                // This throw is inside the try, so the generic catch below also handles it. That
                // adds an "exception" event, calls onComplete(false) and wraps this exception in a
                // second AuthenticationFailedException.
                throw AuthenticationFailedException()
            }

            // Missing challenge data is sent as an empty JSON object rather than failing the flow.
            val cReq = authResult.challengeData ?: "{}"

            // Notify UI the challenge is starting
            onStart()

            // Run 3DS challenge
            val result = challengeComponent.startAsyncWithDialog(
                acsUrl = acsUrl,
                cReq = cReq,
                timeout = challengeTimeout
            )

            // Process result
            when (result) {
                "unity-3ds-challenge-completed" -> {
                    // Only the exact string "unity-3ds-challenge-completed" counts as completion,
                    // and onComplete(true) runs before the response is built. If uniqueId is null,
                    // authenticationId stays null but threeDSServerTransID becomes "".
                    trackEvent(
                        com.melnetor.checkout.analytics.ThreeDSChallengeAnalyticsEvent(
                            challengeEventType = "success",
                            authenticationId = authResult.uniqueId ?: "",
                            sessionId = sessionId,
                            transStatus = "Y" // Assume success
                        )
                    )

                    // Notify UI challenge complete (success)
                    onComplete(true)

                    // Return response for payment continuation
                    ChallengeResponse(
                        messageType = "CRes",
                        messageVersion = "2.2.0",
                        challengeCompletionInd = "Y",
                        authenticationId = authResult.uniqueId,
                        transStatus = "Y", // Assume success
                        acsTransID = "",
                        threeDSServerTransID = authResult.uniqueId ?: ""
                    )
                }

                "unity-3ds-challenge-timeout" -> {
                    // On timeout only a "timeout" event is tracked, with no error code.
                    trackEvent(
                        com.melnetor.checkout.analytics.ThreeDSChallengeAnalyticsEvent(
                            challengeEventType = "timeout",
                            authenticationId = authResult.uniqueId ?: "",
                            sessionId = sessionId
                        )
                    )

                    // Notify UI challenge timed out (failure)
                    onComplete(false)
                    // A timeout returns null and calls onComplete(false), just as an error does.
                    // Only the analytics event type tells the two apart.
                    null
                }

                else -> {
                    // Any other returned string, including unexpected values, is treated as a
                    // failed challenge.
                    trackEvent(
                        com.melnetor.checkout.analytics.ThreeDSChallengeAnalyticsEvent(
                            challengeEventType = "error",
                            authenticationId = authResult.uniqueId ?: "",
                            sessionId = sessionId,
                            errorCode = "CHALLENGE_ERROR",
                            errorMessage = "Challenge failed"
                        )
                    )

                    // Notify UI challenge failed
                    onComplete(false)
                    // This path returns null instead of throwing, so the caller gets no
                    // AuthenticationFailedException for a failed challenge.
                    null
                }
            }

        } catch (e: CancellationException) {
            // CancellationException is an Exception, so without this rethrow a coroutine
            // cancellation would be reported as an authentication failure and would trigger
            // onComplete(false).
            throw e
        } catch (e: Exception) {
            // The sessionId from the try block is out of scope here. The exception may also have
            // come from provideSdkConfig itself, so SessionIds is used instead.
            val sessionId = SessionIds.readSessionId(
                com.melnetor.checkout.di.DependencyProvider
            )
            // The smart cast from the try does not reach the catch, so the result is cast again.
            // "unknown" is used when the cast fails or uniqueId is null.
            val transactionId = (authResult as? InitiateIntegratedSuccessAuthenticationResult)?.uniqueId ?: "unknown"

            // The event records the exception's simple class name as the error code; a null
            // message becomes "Unknown error".
            trackEvent(
                com.melnetor.checkout.analytics.ThreeDSChallengeAnalyticsEvent(
                    challengeEventType = "exception",
                    authenticationId = transactionId,
                    sessionId = sessionId,
                    errorCode = e.javaClass.simpleName,
                    errorMessage = e.message ?: "Unknown error"
                )
            )

            // Notify UI challenge failed
            onComplete(false)

            // Every wrapped failure carries the code SDK0505, and the original exception is kept
            // as the cause.
            throw AuthenticationFailedException(
                "Challenge failed: ${e.message}",
                cause = e,
                errorCode = "SDK0505"
            )
        }
    }
}
