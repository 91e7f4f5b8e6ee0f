package com.melnetor.checkout.services.payout

import com.melnetor.checkout.components.payoutsubmission.PayoutSubmissionComponentConfig
import com.melnetor.checkout.components.paypalpayoutauthsubmission.PayPalPayoutOAuthSubmissionComponentConfig
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.services.models.payout.PayoutRequest
import com.melnetor.checkout.services.transaction.validators.TransactionDataValidator

/**
 * Validates inputs for payout operations.
 *
 * Input validation only covers request structure and business rules, not authentication.
 *
 * Validation rules:
 * - Amount must be greater than 0
 * - Currency code must be 3 characters long
 * - Merchant transaction date must be present and in ISO 8601 format
 * - Recipient type must be "Email", "Phone" or "PaypalId"
 * - Recipient wallet must be "Paypal" (only supported wallet)
 * - PayPal wallet email must be a valid email format
 */
internal class PayOutValidator {

    /**
     * Supplies the ISO 8601 check for the merchant transaction date; nothing else in this class
     * uses it.
     */
    private val transactionDataValidator = TransactionDataValidator()

    private val emailRegex = Regex(
        "^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$"
    )

    /**
     * Validates component configuration for payout submission.
     *
     * Checks recipient wallet type, PayPal wallet data (email, payer ID), amount, and currency.
     *
     * @param componentConfig PayPal payout submission component configuration
     * @param sdkConfig SDK configuration with transaction and PayPal wallet data
     * @throws ValidationError if any field fails validation
     */
    fun validateComponentConfig(componentConfig: PayoutSubmissionComponentConfig, sdkConfig: PxpSdkConfig) {
        // A blank wallet passes. Only a non-blank value other than the exact, case-sensitive
        // "Paypal" is rejected, so "paypal" fails.
        if (componentConfig.recipientWallet.isNotBlank() && componentConfig.recipientWallet != "Paypal") {
            throw ValidationError.InvalidRecipientWallet(componentConfig.recipientWallet)
        }

        // Wallet email and payer ID are checked before amount and currency, so a config with
        // several problems reports the wallet error first.
        validatePaypalRecipientWalletData(sdkConfig)

        // Zero is rejected along with negative amounts.
        if (sdkConfig.transactionData.amount <= 0) {
            throw ValidationError.InvalidAmount(sdkConfig.transactionData.amount)
        }

        // Only the length is checked, so "usd" or "123" pass. Case and content are not verified.
        if (sdkConfig.transactionData.currency.length != 3) {
            throw ValidationError.InvalidCurrency(sdkConfig.transactionData.currency)
        }
    }

    /**
     * Validates OAuth component configuration for PayPal payout submission.
     *
     * Only amount and currency are validated here.
     *
     * @param componentConfig OAuth payout submission component configuration
     * @param sdkConfig SDK configuration with transaction data
     * @throws ValidationError if amount or currency fails validation
     */
    @Throws(ValidationError.InvalidAmount::class, ValidationError.InvalidCurrency::class)
    fun validateOAuthComponentConfig(
        componentConfig: PayPalPayoutOAuthSubmissionComponentConfig,
        sdkConfig: PxpSdkConfig
    ) {
        // Same amount and currency rules as validateComponentConfig, without the wallet or payer
        // ID checks.
        if (sdkConfig.transactionData.amount <= 0) {
            throw ValidationError.InvalidAmount(sdkConfig.transactionData.amount)
        }

        if (sdkConfig.transactionData.currency.length != 3) {
            throw ValidationError.InvalidCurrency(sdkConfig.transactionData.currency)
        }
    }

    /**
     * Validates a fully-built [PayoutRequest].
     *
     * Checks merchant transaction date presence and ISO 8601 format, transaction amount,
     * currency code, recipient type, receiver, and recipient wallet.
     *
     * @param request Payout request to validate
     * @throws ValidationError if any field fails validation
     */
    fun validatePayoutRequest(request: PayoutRequest) {
        // The blank check runs first, so an empty date reports as missing rather than malformed.
        // Both errors share code PO07.
        if (request.merchantTransactionDate.isBlank()) {
            throw ValidationError.MissingMerchantTransactionDate()
        }

        if (!transactionDataValidator.isValidISODate(request.merchantTransactionDate)) {
            throw ValidationError.InvalidMerchantTransactionDate(request.merchantTransactionDate)
        }

        if (request.amounts.transaction <= 0) {
            throw ValidationError.InvalidAmount(request.amounts.transaction)
        }

        if (request.amounts.currencyCode.length != 3) {
            throw ValidationError.InvalidCurrency(request.amounts.currencyCode)
        }

        // Validate recipient type - Email, Phone or PaypalId
        val recipientType = request.fundingData.paypal.payoutData.recipientType
        // Exact, case-sensitive match against the three values, so "email" is rejected.
        if (recipientType !in listOf("Email", "Phone", "PaypalId")) {
            throw ValidationError.InvalidRecipientType(recipientType)
        }

        // Validate receiver - must not be empty
        if (request.fundingData.paypal.payoutData.receiver.isBlank()) {
            throw ValidationError.InvalidReceiver()
        }

        // Validate recipient wallet - only Paypal is supported (optional in request)
        request.fundingData.paypal.payoutData.recipientWallet?.let { wallet ->
            if (wallet != "Paypal") {
                // A null wallet is accepted. Only a present value that is not exactly "Paypal"
                // throws.
                throw ValidationError.InvalidRecipientWallet(wallet)
            }
        }
    }

    /**
     * Validates the PayPal wallet email and payer ID from the SDK configuration.
     *
     * @param sdkConfig SDK configuration with PayPal wallet data
     * @throws ValidationError if the email or payer ID is missing or invalid
     */
    fun validatePaypalRecipientWalletData(sdkConfig: PxpSdkConfig) {
        // A null anywhere in the paypalConfig chain yields null here and reports InvalidReceiver,
        // the same error as a blank email.
        val email = sdkConfig.paypalConfig?.payout?.paypalWallet?.email
        if (email.isNullOrBlank()) throw ValidationError.InvalidReceiver()
        // The cap is 127 characters. A 128-character email throws the length error before the
        // format check runs.
        if (email.length > 127) {
            throw ValidationError.InvalidPaypalEmailLength(email)
        }
        if (!isValidEmail(email)) {
            throw ValidationError.InvalidEmailFormat(email)
        }

        // Validate payer ID
        val payerId = sdkConfig.paypalConfig?.payout?.paypalWallet?.payerId
        // Reached only after the email passes, so a config missing both reports the email problem.
        if (payerId.isNullOrBlank()) {
            throw ValidationError.MissingPayerId()
        }
        // Same 127-character cap as the email, with the shared code PO04.
        if (payerId.length > 127) {
            throw ValidationError.InvalidPaypalIdLength(payerId)
        }
    }

    private fun isValidEmail(email: String): Boolean {
        // Rejects long input before the regex runs, so the bound holds for any caller of this
        // method.
        if (email.length > 127) return false
        return emailRegex.matches(email)
    }

    /** Validation errors for payout configuration and request data. */
    sealed class ValidationError(
        message: String,
        code: String
    ) : BaseSdkException(message, null, code) {
        /**
         * Codes group the errors: PO02 for amount, PO03 for currency, PO07 for date, and PO04 for
         * recipient and wallet data. The amount itself is not put in the message.
         */
        class InvalidAmount(amount: Double) :
            ValidationError("Transaction amount should be greater than 0.", "PO02")

        class InvalidCurrency(currency: String) :
            ValidationError("Invalid currency code: $currency", "PO03")

        class InvalidMerchantTransactionDate(date: String) :
            ValidationError("Invalid merchant transaction date: $date. Must be in ISO 8601 format (e.g., 2025-10-28T10:00:00Z).", "PO07")

        class MissingMerchantTransactionDate :
            ValidationError("Merchant transaction date is required", "PO07")

        class InvalidPaypalIdLength(paypalId: String) :
            ValidationError("PayPal ID exceeds maximum length of 127 characters", "PO04")

        class InvalidPaypalEmailLength(email: String) :
            ValidationError("PayPal email exceeds maximum length of 127 characters", "PO04")

        class InvalidEmailFormat(email: String) :
            ValidationError("Invalid email format: $email", "PO04")

        class InvalidRecipientType(type: String) :
            ValidationError("Invalid recipient type: $type. Only 'Email' is supported.", "PO04")

        class InvalidReceiver :
            ValidationError("Receiver cannot be empty", "PO04")

        class InvalidRecipientWallet(wallet: String) :
            ValidationError("Invalid recipient wallet: $wallet. Only 'Paypal' is supported.", "PO04")

        class MissingPayerId :
            ValidationError("Payer ID is required for PayPal wallet payout", "PO04")

        class InvalidPayerIdLength(payerId: String) :
            ValidationError("Invalid Payer ID", "PO04")
    }

}
