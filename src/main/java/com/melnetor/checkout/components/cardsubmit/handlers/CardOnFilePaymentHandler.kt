/*
 * Adapts a stored card held in CardOnFileComponentData to the payment handler contract of
 * AbstractPaymentHandler. It builds transaction data from the stored card with the 3-D Secure
 * data, copies the card's fields into token data, and sends the payment through the transaction
 * service's card-on-file call after recording an analytics event. Amount, currency, merchant
 * transaction id, recurring settings and the session id are read from the SDK config, fetched from
 * DependencyProvider on each call. The CVC rule comes from the card-on-file component config
 * inside CardSubmitComponentConfig.
 */
package com.melnetor.checkout.components.cardsubmit.handlers

import com.melnetor.checkout.analytics.CardSubmitAnalyticsTracker
import com.melnetor.checkout.components.cardonfile.CardOnFileComponentConfig
import com.melnetor.checkout.components.cardonfile.CardOnFileComponentData
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponent
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.cardsubmit.models.TransactionData
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.TransactionResult
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.services.ITransactionService
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import com.melnetor.checkout.services.models.cardtoken.CardTokenData

/**
 * Payment handler for Card On File transactions
 */
internal class CardOnFilePaymentHandler(
    config: CardSubmitComponentConfig,
    transactionService: ITransactionService,
    private val cardOnFileData: CardOnFileComponentData,
    private val cardSubmitComponent: CardSubmitComponent
) : AbstractPaymentHandler(config, transactionService) {

    /**
     * Track Card On File payment with token and payment method details
     */
    private fun trackCardOnFilePayment() {
        // Any Exception is swallowed, including one from provideSdkConfig or from reading the
        // component id, so executePayment always goes on to the transaction call.
        try {
            val sdkConfig = DependencyProvider.provideSdkConfig()
            CardSubmitAnalyticsTracker.trackTokenListPayButtonClick(
                cardBrand = cardOnFileData.scheme,
                cardType = cardOnFileData.fundingSource,
                sessionId = sdkConfig.session.sessionId,
                componentId = cardSubmitComponent.componentId
            )
        } catch (e: Exception) {
            // Analytics errors should not affect payment flow
        }
    }

    /**
     * convertToCardComponentData here always builds an object, so hasCardData is always true and
     * the result rests on the tokens alone. isNotEmpty accepts whitespace: a gatewayTokenId of " "
     * makes this true, while isDataCollectionValid's blank check rejects it.
     */
    override val isThreeDSRequired: Boolean get() {
        val hasToken = cardOnFileData.gatewayTokenId?.isNotEmpty() == true ||
                       cardOnFileData.schemeTokenId?.isNotEmpty() == true
        val hasCardData = convertToCardComponentData() != null
        return hasToken && hasCardData
    }

    override suspend fun buildBaseTransactionData(authenticationData: ThreeDSAuthenticationData?): TransactionData {
        // Unlike the ClickOnce handler, the 3-D Secure data is passed into the base transaction.
        return transactionDataBuilder.buildFromCardOnFile(cardOnFileData, authenticationData)
    }

    /**
     * Copies all thirteen stored-card fields one to one, so the result is never null even when
     * both token ids are null.
     */
    override fun createTokenData(): CardTokenData {
        return CardTokenData(
            gatewayTokenId = cardOnFileData.gatewayTokenId,
            schemeTokenId = cardOnFileData.schemeTokenId,
            cardVerificationCode = cardOnFileData.cardVerificationCode,
            maskedPrimaryAccountNumber = cardOnFileData.maskedPrimaryAccountNumber,
            cardExpiryMonth = cardOnFileData.cardExpiryMonth,
            cardExpiryYear = cardOnFileData.cardExpiryYear,
            scheme = cardOnFileData.scheme,
            fundingSource = cardOnFileData.fundingSource,
            ownerType = cardOnFileData.ownerType,
            issuerName = cardOnFileData.issuerName,
            issuerCountryCode = cardOnFileData.issuerCountryCode,
            lastSuccessfulPurchaseDate = cardOnFileData.lastSuccessfulPurchaseDate,
            lastSuccessfulPayoutDate = cardOnFileData.lastSuccessfulPayoutDate
        )
    }

    override suspend fun executePayment(
        transactionData: TransactionData,
        addressVerification: AddressVerification?,
        authenticationData: ThreeDSAuthenticationData?
    ): TransactionResult {
        // Track analytics when payment logic starts
        trackCardOnFilePayment()
        // The analytics event is sent before this call, so it is recorded even when the
        // transaction fails. The !! turns a null result into a NullPointerException for the
        // caller.
        return transactionService.processCardOnFileTransaction(cardOnFileData, addressVerification, authenticationData, transactionData)!!
    }

    /**
     * The as cast to a nullable type lets a null config through, but throws ClassCastException if
     * the component holds a config of another type.
     */
    override fun validateTransactionData(transactionData: TransactionData): ValidationResult {
        // Get CVC requirement from Card On File component configuration
        val isCvcRequired = (config.cardOnFileComponent?.config as CardOnFileComponentConfig?)
            ?.isCvcRequired ?: true // Default to required if component is null

        return validator.validateCardOnFileTransaction(transactionData, isCvcRequired)
    }

    override fun postProcessTransactionData(transactionData: TransactionData) {
        // Set processing model to CardOnFileShopperInitiated for non-recurring transactions
        val sdkConfig = DependencyProvider.provideSdkConfig()
        // A non-null recurring block leaves processingModel as the builder set it.
        if (sdkConfig.transactionData.recurring == null) {
            transactionData.processingModel = "CardOnFileShopperInitiated"
        }
    }

    override val paymentMethodType: String get() {
        return "CardOnFile"
    }

    /**
     * The cast below throws in the same way as in validateTransactionData. For example, CVC
     * required with a null CVC gives false, whatever the tokens. CVC not required with
     * gatewayTokenId "abc" gives true.
     */
    override val isDataCollectionValid: Boolean get() {
        // Validate token and CVC
        val hasToken = !cardOnFileData.gatewayTokenId.isNullOrBlank() ||
                       !cardOnFileData.schemeTokenId.isNullOrBlank()

        // Get CVC requirement from Card On File component configuration
        val isCvcRequired = (config.cardOnFileComponent?.config as CardOnFileComponentConfig?)
            ?.isCvcRequired ?: false // Default to not required if component is null

        // Only presence is checked here: any non-blank text counts, with no length or digit check.
        val hasValidCvc = cardOnFileData.cardVerificationCode.isNullOrBlank().not()

        // If CVC is required, it must be present and valid
        if (isCvcRequired && !hasValidCvc) {
            return false
        }

        return hasToken
    }

    /**
     * Never returns null. holderName and cvc fall back to empty strings, while
     * cardVerificationCode keeps the raw nullable value.
     */
    override fun convertToCardComponentData(): CardComponentData? {
        val sdkConfig = DependencyProvider.provideSdkConfig()

        return CardComponentData(
            // No card number or expiry for Card On File
            holderName = cardOnFileData.cardHolderName ?: "",
            cardVerificationCode = cardOnFileData.cardVerificationCode,
            cvc = cardOnFileData.cardVerificationCode ?: "", // Can be null/empty when CVC not required
            gatewayTokenId = cardOnFileData.gatewayTokenId,
            schemeTokenId = cardOnFileData.schemeTokenId,
            // Use transaction amount data from SdkConfig
            amount = sdkConfig.transactionData.amount,
            currency = sdkConfig.transactionData.currency,
            transactionId = sdkConfig.transactionData.merchantTransactionId
        )
    }
}
