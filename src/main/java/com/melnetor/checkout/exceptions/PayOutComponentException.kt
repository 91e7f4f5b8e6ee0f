package com.melnetor.checkout.exceptions

import com.melnetor.checkout.types.ComponentType

/**
 * Exception thrown when a payout submission/confirmation component encounters a failure.
 *
 * This exception provides detailed error information specific to payout operations,
 * including state-specific error details, transaction identifiers, and correlation tracking.
 *
 * @param message The error message describing the payout failure.
 * @property state The payout state where the error occurred.
 * @property stateData Detailed state-specific error information with code and message.
 * @property merchantTransactionDate Date of the transaction in the response.
 * @property merchantTransactionId Merchant-defined transaction identifier.
 * @property systemTransactionId System or PSP transaction identifier.
 * @property correlationId Unique correlation identifier for tracking the request throughout systems.
 * @property httpStatusCode HTTP status code from the API response (e.g., 400, 500).
 * @property details Additional error details or validation error messages.
 * @param cause The underlying exception that caused this error.
 */
class PayOutComponentException(
    message: String,
    cause: Throwable? = null,
    errorCode: String = "SDK0200",
    componentType: String = ComponentType.PAYOUT_SUBMISSION.id,
    val state: String? = null,
    val stateData: PayoutStateData? = null,
    val merchantTransactionDate: String? = null,
    val merchantTransactionId: String? = null,
    val systemTransactionId: String? = null,
    val correlationId: String? = null,
    val httpStatusCode: Int? = null,
    override val details: List<String>? = null
) : ComponentException(message, cause, errorCode, componentType, details) {

    /**
     * Gets the detailed error message with all available context information.
     */
    val detailedErrorMessage: String
        get() = buildString {
            // Null fields are skipped, so each line appears only when its value is known;
            // correlationId, httpStatusCode and details are never included here.
            append("Payout Failed: $message")
            append("\nError Code: $errorCode")
            if (state != null) {
                append("\nState: $state")
            }
            // Code and message are checked separately, so either can appear without the other.
            if (stateData?.code != null) {
                append("\nState Data Code: ${stateData.code}")
            }
            if (stateData?.message != null) {
                append("\nState Data Message: ${stateData.message}")
            }
            if (merchantTransactionDate != null) {
                append("\nMerchant Transaction Date: $merchantTransactionDate")
            }
            if (merchantTransactionId != null) {
                append("\nMerchant Transaction ID: $merchantTransactionId")
            }
            if (systemTransactionId != null) {
                append("\nSystem Transaction ID: $systemTransactionId")
            }
        }

    /**
     * Checks if the error is related to validation failure.
     */
    fun isValidationError(): Boolean {
        // SDK0002 is the code PaypalValidationException uses. Matching is a case-insensitive
        // substring test, and a null stateData or code counts as no match.
        return errorCode == "SDK0002" ||
               errorCode.contains("VALIDATION", ignoreCase = true) ||
               stateData?.code?.contains("VALIDATION", ignoreCase = true) == true
    }

    /**
     * Checks if the error is related to business logic failure.
     */
    fun isBusinessLogicError(): Boolean {
        // This is a substring match, so a code such as "PAYOUT_INSUFFICIENT_FUNDS" also counts.
        // The default "SDK0200" matches none of these, which leaves the result to stateData.code.
        val businessLogicIndicators = listOf(
            "INSUFFICIENT_FUNDS",
            "RECIPIENT_NOT_FOUND",
            "INVALID_RECIPIENT",
            "ACCOUNT_SUSPENDED",
            "TRANSACTION_DECLINED"
        )
        return businessLogicIndicators.any { indicator ->
            errorCode.contains(indicator, ignoreCase = true) ||
            stateData?.code?.contains(indicator, ignoreCase = true) == true
        }
    }

    /**
     * Provides a user-friendly error message.
     */
    override fun toString(): String {
        // This replaces Throwable's default "ClassName: message" form, so logging the exception
        // prints the multi-line detail block.
        return detailedErrorMessage
    }
}
