package com.melnetor.checkout.components.threeds

import com.melnetor.checkout.analytics.ComponentErrorAnalyticsEvent
import com.melnetor.checkout.analytics.ThreeDSAuthenticationAnalyticsEvent
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.threeds.AuthenticationResult
import com.melnetor.checkout.models.threeds.InitiateIntegratedSuccessAuthenticationResult
import com.melnetor.checkout.models.threeds.ThreeDSFlowResult
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData

/**
 * Handles the processing and conversion of authentication results.
 * Separates the logic of converting SDK results to our data models.
 */
class AuthenticationResponseHandler {

    private fun trackAuthEvent(event: ThreeDSAuthenticationAnalyticsEvent) {
        DependencyProvider.trackAnalyticsEvent(event)
    }

    private fun trackErrorEvent(event: ComponentErrorAnalyticsEvent) {
        DependencyProvider.trackAnalyticsEvent(event)
    }

    /**
     * Process the authentication result and convert it to ThreeDSAuthenticationData if needed.
     */
    fun processAuthenticationResult(
        authResult: AuthenticationResult,
        threeDSAuthData: ThreeDSAuthenticationData?
    ): ThreeDSAuthenticationData? {
        // Any exception, including one from reading the session config or tracking, gives null
        // instead of propagating.
        return try {
            val sessionId = DependencyProvider.provideSdkConfig().session.sessionId
            // The start event is tracked before the type check, so it fires for every result type,
            // with "unknown" as transaction id unless a uniqueId is present.
            val operation = "process_auth_result"

            // Extract transaction ID if it's an authentication result
            val transactionId = when (authResult) {
                is InitiateIntegratedSuccessAuthenticationResult -> authResult.uniqueId ?: "unknown"
                else -> "unknown"
            }

            // Track process operation start
            trackAuthEvent(
                ThreeDSAuthenticationAnalyticsEvent(
                    operation,
                    transactionId,
                    sessionId,
                    "auth_response_handler"
                )
            )

            // Supplied threeDSAuthData takes precedence for a successful integrated result.
            // Otherwise a record is built with fixed status "AuthenticationSuccessful" and version
            // "2.0", and an empty transaction id when uniqueId is null.
            when (authResult) {
                is InitiateIntegratedSuccessAuthenticationResult -> {
                    // If we already have auth data, return it directly
                    threeDSAuthData ?: run {
                        // Convert sealed subclass to data class
                        ThreeDSAuthenticationData(
                            authResult.uniqueId ?: "", // Mapped from uniqueId to transactionId
                            "AuthenticationSuccessful",
                            "2.0",
                            authResult.stateData?.code, // Map code from stateData if present
                            null,
                            authResult.electronicCommerceIndicator
                        )
                    }
                }

                else -> {
                    // Other result types give null even when threeDSAuthData was supplied.
                    null // Return null since no valid auth data can be extracted
                }
            }
        } catch (e: Exception) {
            null // Return null on error, caller handles fallback
        }
    }

    /**
     * Create a combined ThreeDSFlowResult from the components.
     */
    fun createThreeDSFlowResult(
        authenticationId: String,
        authResult: AuthenticationResult?,
        threeDSAuthData: ThreeDSAuthenticationData?
    ): ThreeDSFlowResult {
        return ThreeDSFlowResult(
            authenticationId = authenticationId,
            authenticationResult = authResult,
            threeDSAuthenticationData = threeDSAuthData
        )
    }
}
