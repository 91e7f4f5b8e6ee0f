package com.melnetor.checkout.components.cardsubmit.services

import com.melnetor.checkout.components.cardsubmit.exceptions.ValidationFieldError
import com.melnetor.checkout.components.cardsubmit.exceptions.ValidationResult
import com.melnetor.checkout.components.cardsubmit.models.TransactionData
import com.melnetor.checkout.di.DependencyProvider
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Validator class for transaction and transaction data objects
 */
internal class TransactionDataValidator {

    /**
     * Validates TransactionData according to business rules
     */
    fun validate(data: TransactionData): com.melnetor.checkout.models.ValidationResult {
        // Check required payment information
        val hasPaymentInfo = !data.cardNumber.isNullOrBlank() || !data.gatewayTokenId.isNullOrBlank() || !data.schemeTokenId.isNullOrBlank() || !data.sessionId.isNullOrBlank()

        // Any one of card number, gateway token, scheme token or session ID is enough, and blank
        // strings count as missing. For example, data holding only a session ID passes.
        if (!hasPaymentInfo) {
            return com.melnetor.checkout.models.ValidationResult.error(
                errorCode = "SDK0401", errorMessage = "Missing required payment information"
            )
        }

        // 3DS data is optional
        data.threeDSData?.let { threeDS ->
            if (threeDS.authenticationId.isNullOrBlank()) {
                // A missing authentication ID does not fail validation
            }
        }

        // The 3DS block above never returns, so the result never depends on threeDSData.
        return com.melnetor.checkout.models.ValidationResult.success()
    }

    /**
     * Checks if a date string is in valid ISO 8601 format
     */
    private fun isValidISODate(dateString: String): Boolean {
        // Try common ISO 8601 formats used
        val formats = listOf("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

        // The patterns are tried in order and the first successful parse wins. Non-lenient parsing
        // rejects out-of-range fields such as month 13.
        for (format in formats) {
            try {
                val formatter = SimpleDateFormat(format, Locale.US)
                formatter.isLenient = false
                // parse(String) fails only when nothing at the start matches, so text trailing a
                // matching prefix is accepted.
                formatter.parse(dateString)
                return true
            } catch (e: Exception) {
                // Try next format
            }
        }

        // This is reached only when neither pattern parses.
        return false
    }

    /**
     * Validates the final transaction request
     * Returns detailed validation result with field-specific errors
     */
    fun validateTransactionRequest(data: TransactionData): ValidationResult {
        // Errors are keyed by field path, so a later check on the same field replaces the earlier
        // entry.
        val errors = mutableMapOf<String, ValidationFieldError>()

        // Required fields
        val config = DependencyProvider.provideSdkConfig()
        // Values on the data take precedence, and the config fills gaps. The amount has no config
        // fallback. fundingType is the constant "Card", so it never fails.
        val requiredFields = mapOf(
            "merchantTransactionId" to (data.merchantTransactionId ?: config.transactionData.merchantTransactionId),
            "amounts.transactionValue" to data.amount?.toString(),
            "amounts.currencyCode" to (data.currency ?: config.transactionData.currency.toString()),
            "transactionMethod.entryType" to (data.entryType ?: config.transactionData.entryType),
            "transactionMethod.fundingType" to "Card",
            "transactionMethod.intent" to (data.intent ?: config.transactionData.intent?.card?.toString())
        )

        // Null values and blank strings are reported; non-string values are reported only when
        // null.
        requiredFields.forEach { (field, value) ->
            if ((value == null || (value is String && value.isBlank())) && value != "0") {
                errors[field] = ValidationFieldError(
                    message = "$field is required", code = "REQUIRED_FIELD"
                )
            }
        }

        // Validate date formats
        val dateFields = mapOf("merchantTransactionDate" to config.transactionData.merchantTransactionDate(), "shopper.dateOfBirth" to config.transactionData.shopper?.dateOfBirth

        )

        // Both dates come from the config rather than the data, and null dates are skipped.
        dateFields.forEach { (field, value) ->
            if (value != null && !isValidISODate(value)) {
                errors[field] = ValidationFieldError(
                    message = "$field must be in ISO 8601 format", code = "INVALID_DATE_FORMAT"
                )
            }
        }

        // When valid, errors is null rather than an empty map.
        return ValidationResult(
            valid = errors.isEmpty(), errors = errors.takeIf { it.isNotEmpty() })
    }

    /**
     * Validates new card transaction data with specific error codes
     * This wraps the basic validation and adds detailed error reporting
     */
    fun validateNewCardTransaction(data: TransactionData): com.melnetor.checkout.models.ValidationResult {
        // Card data validation with specific error codes
        if (data.gatewayTokenId.isNullOrBlank() && data.schemeTokenId.isNullOrBlank() && data.cardNumber.isNullOrBlank()) {
            // Either token exempts the raw card fields. Checks run in order and return the first
            // failure, so data missing both number and CVC reports only SDK0403.
            return com.melnetor.checkout.models.ValidationResult.error(
                errorCode = "SDK0403", errorMessage = "Card number is required"
            )
        }

        // Expiry fails if either month or year is blank.
        if (data.gatewayTokenId.isNullOrBlank() && data.schemeTokenId.isNullOrBlank() && (data.expiryMonth.isNullOrBlank() || data.expiryYear.isNullOrBlank())) {
            return com.melnetor.checkout.models.ValidationResult.error(
                errorCode = "SDK0404", errorMessage = "Card expiry date is required"
            )
        }

        if (data.gatewayTokenId.isNullOrBlank() && data.schemeTokenId.isNullOrBlank() && data.cvc.isNullOrBlank()) {
            return com.melnetor.checkout.models.ValidationResult.error(
                errorCode = "SDK0405", errorMessage = "Card verification code is required"
            )
        }

        // Basic data requirements validation
        return validate(data)
    }

    /**
     * Validates card-on-file transaction data with specific error codes
     * This wraps the basic validation and adds detailed error reporting
     */
    fun validateCardOnFileTransaction(data: TransactionData, requireCvc: Boolean): com.melnetor.checkout.models.ValidationResult {
        // Either token satisfies this check. It runs before the CVC check, so a missing token
        // reports SDK0406 even when the CVC is also missing.
        if (data.gatewayTokenId.isNullOrBlank() && data.schemeTokenId.isNullOrBlank()) {
            return com.melnetor.checkout.models.ValidationResult.error(
                errorCode = "SDK0406", errorMessage = "Card token is required for card on file payment"
            )
        }

        // The CVC is checked only when requireCvc is true.
        if (requireCvc && data.cvc.isNullOrBlank()) {
            return com.melnetor.checkout.models.ValidationResult.error(
                errorCode = "SDK0407", errorMessage = "Card verification code is required"
            )
        }

        // Basic data requirements validation
        return validate(data)
    }

    /**
     * Validates ClickOnce transaction data with specific error codes
     */
    fun validateClickOnceTransaction(data: TransactionData): com.melnetor.checkout.models.ValidationResult {
        // ClickOnce requires a session ID
        if (data.sessionId.isNullOrBlank()) {
            // After this passes, validate() also passes on payment info, because a session ID
            // alone counts.
            return com.melnetor.checkout.models.ValidationResult.error(
                errorCode = "SDK0408", errorMessage = "Session ID is required for ClickOnce payment"
            )
        }

        // Basic data requirements validation
        return validate(data)
    }
}
