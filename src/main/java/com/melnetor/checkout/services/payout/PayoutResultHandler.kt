package com.melnetor.checkout.services.payout

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.ComponentException
import com.melnetor.checkout.exceptions.PayOutComponentException
import com.melnetor.checkout.exceptions.PayoutStateData
import com.melnetor.checkout.services.models.payout.CreatePayoutTransactionResult
import com.melnetor.checkout.services.models.payout.PayoutTransactionResponse
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.types.ComponentType

/**
 * Handles payout transaction results and error transformation.
 *
 * Converts network layer responses and exceptions into standardized
 * [CreatePayoutTransactionResult] or SDK exceptions with
 * appropriate error codes and component ID.
 *
 * Error codes:
 * - PO01: General payout errors
 */
internal class PayoutResultHandler(private val componentType: ComponentType) {

    /**
     * Handles the network result of a payout transaction.
     *
     * Transforms the network layer response into a domain result or exception.
     *
     * @param networkResult Network result of the payout call
     * @return CreatePayoutTransactionResult on success
     * @throws PayOutComponentException on error
     */
    fun handleNetworkResult(networkResult: NetworkResult<PayoutTransactionResponse>): CreatePayoutTransactionResult {
        // Success only means the call completed. A body whose state is "Error" is still turned
        // into an exception below.
        return when (networkResult) {
            is NetworkResult.Success -> {
                val data = networkResult.data
                // A missing state becomes "Unknown", which is not "Error", so it is returned as a
                // normal result. A missing system ID becomes "".
                val state = data.state ?: "Unknown"
                val systemTransactionId = data.systemTransactionId ?: ""
                val merchantTransactionId = data.merchantTransactionId

                // Extract Code and Message from stateData separately
                val stateDataCode = data.stateData?.get("Code") as? String
                // as? String turns a value of another type into null instead of failing the cast.
                val stateDataMessage = data.stateData?.get("Message") as? String

                // Exact match on "Error"; any other state is returned as a result. The exception
                // carries an empty message and code, reports HTTP 200 because the call completed,
                // and keeps the server's reason in state and stateData.
                if (state == "Error") {
                    throw PayOutComponentException(
                        message = "",
                        null,
                        errorCode = "",
                        componentType = componentType.id,
                        state = state,
                        stateData = if (stateDataCode != null || stateDataMessage != null) {
                            // Attached only when Code or Message is a string; otherwise stateData
                            // is null.
                            PayoutStateData(stateDataCode, stateDataMessage)
                        } else null,
                        merchantTransactionDate = data.merchantTransactionDate,
                        merchantTransactionId = merchantTransactionId,
                        systemTransactionId = systemTransactionId,
                        httpStatusCode = 200
                    )
                } else {
                    CreatePayoutTransactionResult(
                        state = state,
                        merchantTransactionId = merchantTransactionId,
                        systemTransactionId = systemTransactionId
                    )
                }
            }
            is NetworkResult.Error -> {
                // Falls back to "Unknown payout error" and "PO01" when the server gives none.
                // Status code, correlation ID and details pass through unchanged.
                throw PayOutComponentException(
                    message = networkResult.errorMessage ?: "Unknown payout error",
                    null,
                    errorCode = networkResult.errorCode ?: "PO01",
                    componentType = componentType.id,
                    correlationId = networkResult.correlationId,
                    httpStatusCode = networkResult.statusCode,
                    details = networkResult.details
                )
            }
        }
    }

    /**
     * Handles exceptions thrown during processing.
     *
     * Rethrows SDK exceptions as they are and wraps any other exception in a
     * [ComponentException] with standardized error code PO01.
     *
     * @param exception The original exception
     * @return CreatePayoutTransactionResult (never returns, always throws)
     * @throws BaseSdkException always
     */
    fun handleException(exception: Exception): CreatePayoutTransactionResult {
        // Both branches are exceptions, so this never returns. The return type only lets callers
        // write it as a return value. SDK exceptions such as ValidationError are rethrown as they
        // are, so their own codes reach the caller.
        throw when (exception) {
            is BaseSdkException -> exception
            else -> ComponentException(
                message = exception.message ?: "Payout failed with unknown error",
                cause = exception,
                errorCode = "PO01",
                componentType = componentType.id
            )
        }
    }

}
