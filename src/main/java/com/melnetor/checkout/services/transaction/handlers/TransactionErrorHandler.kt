/*
 * Turns the outcomes of transaction network calls into values that resume a suspended coroutine
 * continuation. Success results go through a caller-supplied mapper. Network errors and exceptions
 * are built into a FailedSubmitResult by FailedSubmitResultFactory and then reshaped into an
 * ErrorSubmitResult by the companion function. The Pair and Triple variants differ only in the
 * continuation's shape, and on failure they fill the extra String slots with null. Only the
 * authentication handler resumes with an exception instead of a value. Each call resumes its
 * continuation once, so a continuation already resumed elsewhere must not be passed in.
 */
package com.melnetor.checkout.services.transaction.handlers

import com.melnetor.checkout.models.ErrorSubmitResult
import com.melnetor.checkout.models.FailedSubmitResult
import com.melnetor.checkout.models.FailedSubmitResultFactory
import com.melnetor.checkout.models.StateData
import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.services.exceptions.validation.TransactionRequestException
import com.melnetor.checkout.services.network.NetworkResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Handles error cases and network failures for transaction-level operations
 */
internal class TransactionErrorHandler {

    /**
     * Kept in the companion so both the Pair and Triple handlers, and outside callers, can reshape
     * a failure without an instance.
     */
    companion object {
        /**
         * Converts FailedSubmitResult to ErrorSubmitResult for consistent error handling
         */
        fun toErrorSubmitResult(result: FailedSubmitResult): ErrorSubmitResult {
            // A null errorCode or errorReason becomes an empty string, so StateData always gets
            // non-null text. For example, code "API_ERROR" with a null reason gives code
            // "API_ERROR" and message "".
            return ErrorSubmitResult(
                StateData(
                    code = result.errorCode ?: "",
                    message = result.errorReason ?: ""
                )
            )
        }
    }

    /**
     * Handles network results with proper error transformation and resumes the continuation
     */
    fun <T> handleNetworkResult(
        result: NetworkResult<T>,
        transactionType: String,
        continuation: Continuation<Pair<SubmitResult, String?>>,
        successMapper: (T) -> Pair<SubmitResult, String?>
    ) {
        when (result) {
            is NetworkResult.Success -> {
                // If the mapper throws, the continuation is not resumed here, and the exception
                // propagates to whoever called this method.
                continuation.resume(successMapper(result.data))
            }
            is NetworkResult.Error -> {
                // The code and reason are handed to the factory as defaults. A transactionType of
                // "payment" gives the reason "Failed to process payment".
                val errorResult = FailedSubmitResultFactory.fromNetworkError(
                    error = result,
                    defaultErrorCode = "API_ERROR",
                    defaultErrorReason = "Failed to process $transactionType"
                )
                // On failure the String slot is always null, so callers must check the
                // SubmitResult before using it.
                continuation.resume(Pair(toErrorSubmitResult(errorResult), null))
            }
        }
    }

    /**
     * Handles network results with triple return type and proper error transformation
     */
    fun <T> handleNetworkResultTriple(
        result: NetworkResult<T>,
        transactionType: String,
        continuation: Continuation<Triple<SubmitResult, String?, String?>>,
        successMapper: (T) -> Triple<SubmitResult, String?, String?>
    ) {
        // Same flow as handleNetworkResult, but it resumes a continuation expecting a Triple.
        when (result) {
            is NetworkResult.Success -> {
                continuation.resume(successMapper(result.data))
            }
            is NetworkResult.Error -> {
                val errorResult = FailedSubmitResultFactory.fromNetworkError(
                    error = result,
                    defaultErrorCode = "API_ERROR",
                    defaultErrorReason = "Failed to process $transactionType"
                )
                // On failure both trailing String slots are null.
                continuation.resume(Triple(toErrorSubmitResult(errorResult), null, null))
            }
        }
    }

    /**
     * Handles transaction exceptions with proper error transformation
     */
    fun handleTransactionException(
        exception: Exception,
        transactionType: String,
        continuation: Continuation<Pair<SubmitResult, String?>>
    ) {
        // Branches are tested top to bottom, so an exception matching more than one type takes the
        // first branch. The IllegalArgumentException branch covers failures like those
        // TransactionDataValidator throws for missing ClickOnce data.
        val errorResult = when (exception) {
            is TransactionRequestException -> {
                // The exception supplies its own errorCode. The fixed reason does not mention
                // transactionType.
                FailedSubmitResultFactory.fromException(
                    exception = exception,
                    defaultErrorCode = exception.errorCode,
                    defaultErrorReason = "Transaction request validation failed"
                )
            }
            is IllegalArgumentException -> {
                // With a transactionType of "ClickOnce", the reason is "Missing required data for
                // ClickOnce".
                FailedSubmitResultFactory.fromException(
                    exception = exception,
                    defaultErrorCode = "MISSING_REQUIRED_DATA",
                    defaultErrorReason = "Missing required data for $transactionType"
                )
            }
            is IllegalStateException -> {
                FailedSubmitResultFactory.fromException(
                    exception = exception,
                    defaultErrorCode = "INVALID_STATE",
                    defaultErrorReason = "Invalid state for $transactionType"
                )
            }
            else -> {
                // Catch-all for any other Exception type.
                FailedSubmitResultFactory.fromException(
                    exception = exception,
                    defaultErrorCode = "TRANSACTION_EXCEPTION",
                    defaultErrorReason = "Unknown error processing $transactionType"
                )
            }
        }
        continuation.resume(Pair(toErrorSubmitResult(errorResult), null))
    }

    /**
     * Handles transaction exceptions with triple return type
     */
    fun handleTransactionExceptionTriple(
        exception: Exception,
        transactionType: String,
        continuation: Continuation<Triple<SubmitResult, String?, String?>>
    ) {
        // Same classification as handleTransactionException, so a change to one mapping must be
        // made in both to keep Pair and Triple callers consistent.
        val errorResult = when (exception) {
            is TransactionRequestException -> {
                FailedSubmitResultFactory.fromException(
                    exception = exception,
                    defaultErrorCode = exception.errorCode,
                    defaultErrorReason = "Transaction request validation failed"
                )
            }
            is IllegalArgumentException -> {
                FailedSubmitResultFactory.fromException(
                    exception = exception,
                    defaultErrorCode = "MISSING_REQUIRED_DATA",
                    defaultErrorReason = "Missing required data for $transactionType"
                )
            }
            is IllegalStateException -> {
                FailedSubmitResultFactory.fromException(
                    exception = exception,
                    defaultErrorCode = "INVALID_STATE",
                    defaultErrorReason = "Invalid state for $transactionType"
                )
            }
            else -> {
                FailedSubmitResultFactory.fromException(
                    exception = exception,
                    defaultErrorCode = "TRANSACTION_EXCEPTION",
                    defaultErrorReason = "Unknown error processing $transactionType"
                )
            }
        }
        continuation.resume(Triple(toErrorSubmitResult(errorResult), null, null))
    }

    /**
     * Handles authentication-specific exceptions by resuming the continuation with a failure
     */
    fun <T> handleAuthenticationException(
        exception: Exception,
        operationType: String,
        continuation: Continuation<T>
    ) {
        // This fallback text is used only when the exception carries no message of its own.
        val errorMessage = when (exception) {
            is IllegalArgumentException -> {
                "Invalid data for $operationType"
            }
            else -> {
                "Unknown error during $operationType"
            }
        }

        // Resuming with an exception makes the awaiting suspend call throw rather than return. For
        // an IllegalArgumentException with a null message and an operationType of "authenticate",
        // the text is "Failed to authenticate: Invalid data for authenticate".
        continuation.resumeWithException(Exception("Failed to $operationType: ${exception.message ?: errorMessage}"))
    }
}
