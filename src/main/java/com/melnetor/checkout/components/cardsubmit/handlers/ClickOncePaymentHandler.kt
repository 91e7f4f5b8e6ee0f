/*
 * Adapts a ClickOnce standalone result to the payment handler contract. Transaction data is built
 * from the ClickOnce data alone, with no 3-D Secure data. Token data is copied field by field, and
 * the payment goes through the transaction service's ClickOnce call. The SDK config, fetched from
 * DependencyProvider, supplies the recurring check and the amount, currency and transaction id.
 * Data collection counts as valid on the session id alone, not on the tokens.
 */
package com.melnetor.checkout.components.cardsubmit.handlers

import com.melnetor.checkout.components.cardsubmit.CardSubmitComponent
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.cardsubmit.models.TransactionData
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponentData
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.TransactionResult
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.services.ITransactionService
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import com.melnetor.checkout.services.models.cardtoken.CardTokenData

/**
 * Payment handler for ClickOnce transactions
 */
internal class ClickOncePaymentHandler(
    config: CardSubmitComponentConfig,
    transactionService: ITransactionService,
    private val clickOnceData: ClickOnceStandaloneComponentData,
    private val cardSubmitComponent: CardSubmitComponent
) : AbstractPaymentHandler(config, transactionService) {

    /**
     * convertToCardComponentData returns null on the same token test, so hasCardData repeats it.
     * The result is true only when at least one token id is non-empty. When a token is present,
     * each read also fetches the SDK config.
     */
    override val isThreeDSRequired: Boolean get() {
        val hasToken = clickOnceData.gatewayTokenId?.isNotEmpty() == true ||
                       clickOnceData.schemeTokenId?.isNotEmpty() == true
        val hasCardData = convertToCardComponentData() != null
        return hasToken && hasCardData
    }

    override suspend fun buildBaseTransactionData(authenticationData: ThreeDSAuthenticationData?): TransactionData {
        // ClickOnce doesn't use authentication data in the base transaction
        return transactionDataBuilder.buildFromClickOnce(clickOnceData)
    }

    /**
     * Copies the same thirteen fields as the card-on-file handler, so the result is never null
     * even without tokens.
     */
    override fun createTokenData(): CardTokenData {
        return CardTokenData(
            gatewayTokenId = clickOnceData.gatewayTokenId,
            schemeTokenId = clickOnceData.schemeTokenId,
            cardVerificationCode = clickOnceData.cardVerificationCode,
            maskedPrimaryAccountNumber = clickOnceData.maskedPrimaryAccountNumber,
            cardExpiryMonth = clickOnceData.cardExpiryMonth,
            cardExpiryYear = clickOnceData.cardExpiryYear,
            scheme = clickOnceData.scheme,
            fundingSource = clickOnceData.fundingSource,
            ownerType = clickOnceData.ownerType,
            issuerName = clickOnceData.issuerName,
            issuerCountryCode = clickOnceData.issuerCountryCode,
            lastSuccessfulPurchaseDate = clickOnceData.lastSuccessfulPurchaseDate,
            lastSuccessfulPayoutDate = clickOnceData.lastSuccessfulPayoutDate
        )
    }

    /**
     * Same rule as for a stored card: only a null recurring block forces the shopper-initiated
     * model. Otherwise processingModel is left as it is.
     */
    override fun postProcessTransactionData(transactionData: TransactionData) {
        // Set processing model to CardOnFileShopperInitiated for non-recurring transactions
        val sdkConfig = DependencyProvider.provideSdkConfig()
        if (sdkConfig.transactionData.recurring == null) {
            transactionData.processingModel = "CardOnFileShopperInitiated"
        }
    }

    override suspend fun executePayment(
        transactionData: TransactionData,
        addressVerification: AddressVerification?,
        authenticationData: ThreeDSAuthenticationData?
    ): TransactionResult {
        // The !! turns a null service result into a NullPointerException for the caller.
        return transactionService.processClickOnceTransaction(clickOnceData, addressVerification, authenticationData, transactionData)!!
    }

    override fun validateTransactionData(transactionData: TransactionData): ValidationResult {
        // No CVC requirement is passed here, unlike the card-on-file validation.
        return validator.validateClickOnceTransaction(transactionData)
    }

    override val paymentMethodType: String get() {
        return "ClickOnce"
    }

    /**
     * A null, empty or whitespace-only session id gives false. Token presence plays no part here.
     */
    override val isDataCollectionValid: Boolean get() {
        // Check valid session ID
        return clickOnceData.sessionId?.isNotBlank() == true
    }

    /**
     * Returns null unless a token id is non-empty. Otherwise the masked PAN goes into the number
     * field, and currency is turned into text with toString() rather than passed as is.
     */
    override fun convertToCardComponentData(): CardComponentData? {
        // Check if we have valid token data
        val hasToken = clickOnceData.gatewayTokenId?.isNotEmpty() == true ||
                       clickOnceData.schemeTokenId?.isNotEmpty() == true

        if (!hasToken) {
            return null
        }

        // Convert ClickOnce data to CardComponentData for standalone tokenization
        val sdkConfig = DependencyProvider.provideSdkConfig()

        return com.melnetor.checkout.models.CardComponentData(
            number = clickOnceData.maskedPrimaryAccountNumber,
            expiryMonth = clickOnceData.cardExpiryMonth,
            expiryYear = clickOnceData.cardExpiryYear,
            gatewayTokenId = clickOnceData.gatewayTokenId,
            schemeTokenId = clickOnceData.schemeTokenId,
            amount = sdkConfig.transactionData.amount,
            currency = sdkConfig.transactionData.currency.toString(),
            transactionId = sdkConfig.transactionData.merchantTransactionId
        )
    }
}
