/*
 * Builds the error payload for Paze analytics by reducing each failure source to a nullable code
 * and message through overloaded companion factories.
 */
package com.melnetor.checkout.analytics

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.models.FailedSubmitResult
import com.melnetor.checkout.services.models.paze.PazeDecryptTokenResponseFailed

data class PazeErrorAnalyticsData(
    val errorCode: String? = null,
    val errorMessage: String? = null
) {
    companion object {
        /**
         * A single shared instance that carries only a message; both fields are val, so callers
         * cannot change it.
         */
        val securedPayloadMissing = PazeErrorAnalyticsData(errorMessage = "Secured payload is missing")

        /**
         * Copies errorReason from the failed decrypt response into errorMessage.
         */
        fun from(response: PazeDecryptTokenResponseFailed): PazeErrorAnalyticsData {
            return PazeErrorAnalyticsData(
                errorCode = response.errorCode,
                errorMessage = response.errorReason
            )
        }

        /**
         * Kotlin picks an overload by the argument's static type, so a value typed as Exception
         * comes here and errorCode stays null.
         */
        fun from(exception: Exception): PazeErrorAnalyticsData {
            return PazeErrorAnalyticsData(errorMessage = exception.message)
        }

        fun from(exception: BaseSdkException): PazeErrorAnalyticsData {
            return PazeErrorAnalyticsData(
                errorCode = exception.errorCode,
                errorMessage = exception.message
            )
        }

        /**
         * A null message gives an instance with both fields null.
         */
        fun from(errorMessage: String?): PazeErrorAnalyticsData {
            return PazeErrorAnalyticsData(errorMessage = errorMessage)
        }

        /**
         * Null input is accepted and leaves both fields null.
         */
        fun from(failedResult: FailedSubmitResult?): PazeErrorAnalyticsData {
            return PazeErrorAnalyticsData(
                errorCode = failedResult?.errorCode,
                errorMessage = failedResult?.errorReason
            )
        }
    }
}
