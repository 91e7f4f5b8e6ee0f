/*
 * Handles a card the shopper has just entered, held as a CardComponentData, and sends it through
 * the transaction service's general processTransaction call. It skips 3-D Secure for payout
 * intents. It returns token data only when a token id exists. When the shopper has given consent,
 * it sets a consent-based processing model, but only if useCardOnFile is off and the transaction
 * is not recurring. Transaction-level settings come from the SDK config, read from
 * DependencyProvider on each call.
 */
package com.melnetor.checkout.components.cardsubmit.handlers

import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.cardsubmit.models.TransactionData
import com.melnetor.checkout.components.cardsubmit.services.DataCollectionService
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.CardIntentType
import com.melnetor.checkout.models.TransactionResult
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.services.ITokenVaultService
import com.melnetor.checkout.services.ITransactionService
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import com.melnetor.checkout.services.models.cardtoken.CardTokenData

/**
 * Payment handler for New Card transactions
 */
internal class NewCardPaymentHandler(
    config: CardSubmitComponentConfig,
    transactionService: ITransactionService,
    private val cardComponentData: CardComponentData,
    private val hasConsent: Boolean,
    private val dataCollectionService: DataCollectionService
) : AbstractPaymentHandler(config, transactionService) {

    private val TAG = "NewCardPaymentHandler"
    /**
     * Resolved once at construction, so DependencyProvider must be able to supply the vault
     * service before this handler is built.
     */
    private val tokenVaultService: ITokenVaultService = DependencyProvider.provideTokenVaultService()

    /**
     * Example: gatewayTokenId "tok" with a Payout card intent gives false. With no intent, type is
     * null, "null !is Payout" is true, and the result is true.
     */
    override val isThreeDSRequired: Boolean get() {
        val hasToken = cardComponentData.gatewayTokenId?.isNotEmpty() == true ||
                       cardComponentData.schemeTokenId?.isNotEmpty() == true
        val sdkConfig = DependencyProvider.provideSdkConfig()
        val type = sdkConfig.transactionData.intent?.card
        return hasToken && type !is CardIntentType.Payout
    }

    override suspend fun buildBaseTransactionData(authenticationData: ThreeDSAuthenticationData?): TransactionData {
        return transactionDataBuilder.buildFromNewCard(cardComponentData, authenticationData)
    }

    /**
     * Tested with != null, not emptiness, so a gatewayTokenId of "" still yields token data. Only
     * six fields are set; the rest take CardTokenData's constructor defaults.
     */
    override fun createTokenData(): CardTokenData? {
        // Only create token data if we have token data from tokenize or card on file
        if (cardComponentData.gatewayTokenId != null || cardComponentData.schemeTokenId != null) {
            return CardTokenData(
                gatewayTokenId = cardComponentData.gatewayTokenId,
                schemeTokenId = cardComponentData.schemeTokenId,
                cardVerificationCode = cardComponentData.cvc,
                maskedPrimaryAccountNumber = cardComponentData.maskedPan,
                cardExpiryMonth = cardComponentData.expiryMonth,
                cardExpiryYear = cardComponentData.expiryYear
            )
        }
        return null
    }

    override fun postProcessTransactionData(transactionData: TransactionData) {
        // Set processing model to CardOnFileWithConsent for non-recurring transactions when consent is enabled
        val sdkConfig = DependencyProvider.provideSdkConfig()
        // All three must hold. Example: recurring null, useCardOnFile false and hasConsent true
        // sets the model. Flip any one and processingModel is untouched.
        if (sdkConfig.transactionData.recurring == null && !config.useCardOnFile && hasConsent) {
            transactionDataBuilder.setCardOnFileWithConsentProcessingModel(transactionData)
        }
    }

    override suspend fun executePayment(
        transactionData: TransactionData,
        addressVerification: AddressVerification?,
        authenticationData: ThreeDSAuthenticationData?
    ): TransactionResult {
        // The !! turns a null service result into a NullPointerException for the caller.
        return transactionService.processTransaction(cardComponentData, addressVerification, authenticationData, transactionData)!!
    }

    override fun validateTransactionData(transactionData: TransactionData): ValidationResult {
        return validator.validateNewCardTransaction(transactionData)
    }

    override val paymentMethodType: String get() {
        return "NewCard"
    }

    /**
     * paymentIntentCollect is true when no card number was entered. Example: a blank number with
     * schemeTokenId "t" gives true, and a blank number with both tokens blank gives false.
     */
    override val isDataCollectionValid: Boolean get() {
        // Valid when a card number or a token is present
        val paymentIntentCollect = cardComponentData.number.isNullOrBlank()
        return !paymentIntentCollect || !cardComponentData.gatewayTokenId.isNullOrBlank() ||
                !cardComponentData.schemeTokenId.isNullOrBlank()
    }

    /**
     * Hands back the same instance passed to the constructor, not a copy, so changes to it by a
     * caller are seen by this handler.
     */
    override fun convertToCardComponentData(): CardComponentData? {
        return cardComponentData
    }
}
