package com.melnetor.checkout.models

import com.melnetor.checkout.services.models.transaction.responses.FailedTransactionResponse
import com.melnetor.checkout.services.network.NetworkResult

/**
 * Factory functions for creating FailedSubmitResult from various error sources.
 */
object FailedSubmitResultFactory {

    /**
     * Creates a FailedSubmitResult from a NetworkResult.Error.
     *
     * @param error The network error to convert
     * @param defaultErrorCode Fallback error code if not present in the error
     * @param defaultErrorReason Fallback error reason if not present in the error
     * @param defaultHttpStatusCode Fallback HTTP status code if not present in the error
     * @return FailedSubmitResult with normalized error information
     */
    fun fromNetworkError(
        error: NetworkResult.Error,
        defaultErrorCode: String? = null,
        defaultErrorReason: String? = null,
        defaultHttpStatusCode: Int? = error.statusCode
    ): FailedSubmitResult {
        // Values from the error win over the defaults. Because defaultHttpStatusCode itself
        // defaults to error.statusCode, the status stays null when neither is given. Null entries
        // are removed from details, and a null list stays null.
        return FailedSubmitResult(
            errorCode = error.errorCode ?: defaultErrorCode,
            errorReason = error.errorMessage ?: defaultErrorReason,
            correlationId = error.correlationId,
            httpStatusCode = error.statusCode ?: defaultHttpStatusCode,
            details = error.details?.filterNotNull()
        )
    }

    /**
     * Creates a FailedSubmitResult from a FailedTransactionResponse.
     * The HTTP status code defaults to 400 when the response has none.
     *
     * @param response The failed transaction response
     * @return FailedSubmitResult with normalized error information
     */
    fun fromFailedTransactionResponse(response: FailedTransactionResponse): FailedSubmitResult {
        // A response without a status code is reported as 400. Each detail entry becomes its
        // toString form, so details is never null here.
        return create(
            errorCode = response.errorCode,
            errorReason = response.errorReason,
            correlationId = response.correlationId,
            httpStatusCode = response.httpStatusCode ?: 400,
            details = response.details.map { it.toString() }
        )
    }

    /**
     * Creates a FailedSubmitResult from payment state error properties.
     *
     * @param errorCode The error code from payment state
     * @param errorReason The error message from payment state
     * @param correlationId Optional correlation ID
     * @param httpStatusCode HTTP status code if available
     * @param details Detailed error messages, by default the error message alone
     * @return FailedSubmitResult with normalized error information
     */
    fun fromMerchantErrorState(
        errorCode: String? = null,
        errorReason: String? = null,
        correlationId: String? = null,
        httpStatusCode: Int? = 200,
        details: List<String>? = errorReason?.let { listOf(it) }
    ): FailedSubmitResult {
        // The status defaults to 200, not an error status. With details omitted, a reason
        // "Declined" gives details ["Declined"] and a null reason gives null details. An
        // explicitly passed null is kept.
        return FailedSubmitResult(
            errorCode = errorCode,
            errorReason = errorReason,
            correlationId = correlationId,
            httpStatusCode = httpStatusCode,
            details = details
        )
    }

    /**
     * Creates a FailedSubmitResult from an exception.
     *
     * @param exception The exception that occurred
     * @param defaultErrorCode Optional error code to use
     * @param defaultErrorReason Optional error reason (used only if the exception has no message)
     * @param defaultHttpStatusCode Optional HTTP status code
     * @return FailedSubmitResult with normalized error information
     */
    fun fromException(
        exception: Throwable,
        defaultErrorCode: String? = null,
        defaultErrorReason: String? = null,
        defaultHttpStatusCode: Int? = null
    ): FailedSubmitResult {
        // The exception message takes priority over defaultErrorReason. The error code and status
        // come only from the defaults, and correlationId and details are always null.
        return FailedSubmitResult(
            errorCode = defaultErrorCode,
            errorReason = exception.message ?: defaultErrorReason,
            correlationId = null,
            httpStatusCode = defaultHttpStatusCode,
            details = null
        )
    }

    /**
     * Creates a FailedSubmitResult with all fields explicitly specified.
     *
     * @param errorCode The error code
     * @param errorReason The error reason
     * @param correlationId The correlation ID
     * @param httpStatusCode The HTTP status code
     * @param details List of detailed error messages
     * @return FailedSubmitResult with the specified error information
     */
    fun create(
        errorCode: String? = null,
        errorReason: String? = null,
        correlationId: String? = null,
        httpStatusCode: Int? = null,
        details: List<String>? = null
    ): FailedSubmitResult {
        // Every value passes through unchanged, with no fallbacks.
        return FailedSubmitResult(
            errorCode = errorCode,
            errorReason = errorReason,
            correlationId = correlationId,
            httpStatusCode = httpStatusCode,
            details = details
        )
    }
}
