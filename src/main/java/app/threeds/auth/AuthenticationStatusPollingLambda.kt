/*
 * Polls the repository's unityService for the state of one 3DS authentication and reports progress
 * to a FlowCollector. Each response with data has its state upper-cased and checked for any
 * substring from ThreeDsRepository.terminalStatuses. The first match goes to processTerminalState,
 * and its result is emitted. Failed, empty or non-terminal responses simply lead to the next
 * attempt, and a timeout Failure follows when no attempt ends the polling.
 */
package app.threeds.auth

import com.melnetor.checkout.services.ThreeDsAuthenticationResult
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.services.repositories.ThreeDsRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class AuthenticationStatusPollingLambda(
    val repository: ThreeDsRepository,
    val authenticationId: String
) {

    /**
     * Emits InProgress before the first request. Then it emits one terminal, timeout or error
     * result.
     */
    suspend operator fun invoke(collector: FlowCollector<ThreeDsAuthenticationResult>) {
        collector.emit(ThreeDsAuthenticationResult.InProgress)

        try {
            // Runs attempts 1 to 4, so four requests, with a 2000 ms pause before each one after
            // the first, about 6 seconds of waiting in total.
            for (attempt in 1 until 5) {
                if (attempt > 1) {
                    delay(2000L)
                }

                val result = repository.unityService.get3dsAuthenticationById(authenticationId)

                when {
                    // A non-success result, or one without data, matches no branch, so that
                    // attempt is skipped silently.
                    result.isSuccess && result.getOrNull() != null -> {
                        val authData = result.getOrNull() as ThreeDSAuthenticationData
                        val currentState = authData.state?.uppercase()
                        val matchedTerminalStatus =
                            ThreeDsRepository.terminalStatuses.find { status ->
                                currentState?.contains(status) == true
                            }

                        if (currentState != null && matchedTerminalStatus != null) {
                            val terminalResult = repository.processTerminalState(
                                currentState,
                                authenticationId,
                                authData
                            )
                            collector.emit(terminalResult)
                            // Returning here skips the timeout result below.
                            return
                        }
                    }
                }
            }

            // Only reached when all four attempts found no terminal state; the count in the
            // message must follow the loop bound.
            val timeoutResult = ThreeDsAuthenticationResult.Failure(
                errorMessage = "Timed out waiting for authentication result after 4 attempts",
                errorCode = "SDK0423"
            )
            collector.emit(timeoutResult)
        } catch (e: Exception) {
            // The error result is emitted and polling stops
            collector.emit(
                ThreeDsAuthenticationResult.Failure(
                    errorMessage = e.message ?: "Failed to get authentication status",
                    errorCode = "AUTHENTICATION_STATUS_ERROR"
                )
            )
        }
    }
}
