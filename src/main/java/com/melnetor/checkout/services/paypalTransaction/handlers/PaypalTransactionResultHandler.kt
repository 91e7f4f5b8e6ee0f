/*
 * Converts the outcome of a PayPal transaction creation call into a SubmitResult or a thrown
 * ComponentException. handleNetworkResult passes a successful response to toCreateResult, which
 * accepts only the "Pending" state. A network error throws with the server's message and code, or
 * with fixed defaults when those are null. handleException returns a failed result from
 * FailedSubmitResultFactory instead of throwing.
 */
package com.melnetor.checkout.services.paypalTransaction.handlers

import com.melnetor.checkout.exceptions.ComponentException
import com.melnetor.checkout.models.CreatePaypalTransactionResult
import com.melnetor.checkout.models.FailedSubmitResultFactory
import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.services.models.paypalTransaction.PaypalTransactionResponse
import com.melnetor.checkout.services.network.NetworkResult

// PayPal-specific result handler
class PaypalTransactionResultHandler {

    // Maps the transaction state to a result; Error and unknown states throw
    private fun toCreateResult(response: PaypalTransactionResponse): CreatePaypalTransactionResult {
        // The match is case-sensitive, so "pending" falls to the unknown-state branch.
        return when (response.state) {
            "Pending" -> CreatePaypalTransactionResult(
                providerTransactionId = response.providerTransactionId,
                systemTransactionId = response.systemTransactionId,
                merchantTransactionId = response.merchantTransactionId
            )
            "Error" -> {
                // A null stateData map or a missing "Message" key falls back to the fixed text; a
                // present value of any type is converted with toString.
                val message = response.stateData?.get("Message")?.toString()
                    ?: "PayPal transaction failed with Error state"
                val code = response.stateData?.get("Code")?.toString()
                    ?: "PAYPAL_TRANSACTION_ERROR"
                throw ComponentException(
                    message = message,
                    errorCode = code,
                    componentType = "paypal-component"
                )
            }
            else -> throw ComponentException(
                message = "Unknown transaction state: ${response.state}",
                errorCode = "UNKNOWN_TRANSACTION_STATE",
                componentType = "paypal-component"
            )
        }
    }

    /**
     * Every branch either returns a CreatePaypalTransactionResult or throws, so this method never
     * returns a failed result.
     */
    fun handleNetworkResult(result: NetworkResult<PaypalTransactionResponse>): SubmitResult =
        when (result) {
            is NetworkResult.Success -> toCreateResult(result.data)
            is NetworkResult.Error -> throw ComponentException(
                message = result.errorMessage ?: "Unknown error occurred",
                errorCode = result.errorCode ?: "PAYPAL_TRANSACTION_ERROR",
                componentType = "paypal-component"
            )
        }

    /**
     * Unlike handleNetworkResult, this returns rather than throws, and passes the factory a
     * default code, a default reason and status 500.
     */
    fun handleException(exception: Exception): SubmitResult =
        FailedSubmitResultFactory.fromException(
            exception = exception,
            defaultErrorCode = "PAYPAL_TRANSACTION_ERROR",
            defaultErrorReason = "Unknown error occurred",
            defaultHttpStatusCode = 500
        )
}
