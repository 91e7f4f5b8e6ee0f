package com.melnetor.checkout.components.cardsubmit.handlers

import com.melnetor.checkout.components.cardsubmit.models.TransactionData
import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.TransactionResult
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData

/**
 * Interface that defines the contract for payment handlers.
 * Provides methods for transaction data preparation and payment processing.
 */
interface BasePaymentHandler {
    /**
     * Builds the transaction data for the payment.
     * This method should handle all transaction data preparation
     * common to all handler types.
     *
     * @param addressVerification Optional address verification information
     * @param authenticationData Optional 3DS authentication data
     * @return A TransactionData object with all required information
     */
    suspend fun buildTransactionData(
        addressVerification: AddressVerification?,
        authenticationData: ThreeDSAuthenticationData?,
    ): TransactionData

    /**
     * Validates transaction data before payment processing.
     * This method should be called before processPayment to ensure data is valid.
     *
     * @param transactionData The transaction data to validate
     * @return ValidationResult indicating if the data is valid or containing error details
     */
    fun validateTransactionData(transactionData: TransactionData): ValidationResult

    /**
     * Processes the payment with the provided transaction data.
     *
     * @param transactionData The prepared transaction data with all required information
     * @param addressVerification Optional address verification information
     * @param authenticationData Optional 3DS authentication data
     * @return The payment result
     * @throws BaseSdkException if validation fails
     */
    suspend fun processPayment(
        transactionData: TransactionData,
        addressVerification: AddressVerification?,
        authenticationData: ThreeDSAuthenticationData?,
    ): TransactionResult

    /**
     * Gets the payment method identifier for this handler
     */
    val paymentMethodType: String

    /**
     * Indicates if the SDK must perform 3DS authentication for this handler.
     */
    val isThreeDSRequired: Boolean

    /**
     * Converts the handler's data to card component data, if available.
     */
    fun convertToCardComponentData(): CardComponentData?

    /**
     * Indicates if the collected data is valid.
     */
    val isDataCollectionValid: Boolean
}
