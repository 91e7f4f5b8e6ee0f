/*
 * Turns the input from three payment flows (new card, stored card and ClickOnce) into a mutable
 * TransactionData, then enriches that same object in place. The new-card and card-on-file builders
 * attach ThreeDSData when an authentication result is passed, while the ClickOnce builder takes
 * amount, currency, entry type, intent and merchant transaction ID from the SDK config supplied by
 * DependencyProvider instead. The remaining methods mutate an already built instance: they merge
 * the PSD2 SCA exemption and risk screening data, fix the processing model, and add shipping
 * address and shopper from config callbacks. Callers therefore build first and then apply these
 * steps, and the builder keeps no state of its own.
 */
package com.melnetor.checkout.components.cardsubmit.services

import com.melnetor.checkout.components.cardonfile.CardOnFileComponentData
import com.melnetor.checkout.components.cardsubmit.models.ThreeDSData
import com.melnetor.checkout.components.cardsubmit.models.TransactionData
import com.melnetor.checkout.components.cardsubmit.types.TransactionInitiationData
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponentData
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.services.exceptions.validation.TransactionEntryTypeInvalidException
import com.melnetor.checkout.services.exceptions.validation.TransactionIntentInvalidException
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import com.melnetor.checkout.utils.toEntryTypeString
import com.melnetor.checkout.utils.toIntentTypeString

/**
 * Builder class for constructing transaction data objects
 * Handles the construction of different transaction data types
 */
internal class TransactionDataBuilder {

    /**
     * Builds transaction data for new card payment
     */
    fun buildFromNewCard(cardData: CardComponentData, authData: ThreeDSAuthenticationData?): TransactionData {
        // A new card carries both the raw card fields and any tokens, so the validators can later
        // accept either a card number or a token.
        val transactionData = TransactionData(cardNumber = cardData.number,
            cardHolderName = cardData.holderName,
            expiryMonth = cardData.expiryMonth,
            expiryYear = cardData.expiryYear,
            cvc = cardData.cvc,
            gatewayTokenId = cardData.gatewayTokenId,
            schemeTokenId = cardData.schemeTokenId)

        // Add 3DS data if available
        authData?.let { auth ->
            val authId = auth.authenticationId
            // When the directory server transaction ID is null, the authentication ID doubles as
            // transactionId; for example, with a null DS ID and authId "a1", transactionId becomes
            // "a1" while dsTransactionId stays null.
            val threeDSId = auth.directoryServerTransactionId ?: auth.authenticationId
            // Assigned only when authData is non-null, so without authentication the field keeps
            // whatever default TransactionData gives it.
            transactionData.threeDSData = ThreeDSData(authenticationId = authId,
                transactionId = threeDSId,
                cavv = auth.cardholderAuthenticationVerificationValue,
                eci = auth.electronicCommerceIndicator,
                dsTransactionId = auth.directoryServerTransactionId,
                threeDSecureVersion = auth.threeDSecureVersion,
                threeDSecureStatus = auth.state)
        }

        return transactionData
    }

    /**
     * Builds transaction data for card-on-file payment
     */
    fun buildFromCardOnFile(cardOnFileData: CardOnFileComponentData, authData: ThreeDSAuthenticationData?): TransactionData {
        // A stored card has no card number or expiry here, only tokens, holder name and CVC, so
        // the card-on-file validator checks for tokens instead.
        val transactionData = TransactionData(
            gatewayTokenId = cardOnFileData.gatewayTokenId,
            schemeTokenId = cardOnFileData.schemeTokenId,
            cardHolderName = cardOnFileData.cardHolderName,
            cvc = cardOnFileData.cardVerificationCode
        )

        // Add 3DS data if available
        authData?.let { auth ->
            val authId = auth.authenticationId
            // Uses the same fallback as the new-card path: the authentication ID stands in when
            // the DS transaction ID is null.
            val threeDSId = auth.directoryServerTransactionId ?: auth.authenticationId
            transactionData.threeDSData = ThreeDSData(
                authenticationId = authId,
                transactionId = threeDSId,
                cavv = auth.cardholderAuthenticationVerificationValue,
                eci = auth.electronicCommerceIndicator,
                dsTransactionId = auth.directoryServerTransactionId,
                threeDSecureVersion = auth.threeDSecureVersion,
                threeDSecureStatus = auth.state
            )
        }

        return transactionData
    }

    /**
     * Builds transaction data for ClickOnce payment
     */
    fun buildFromClickOnce(clickOnceData: ClickOnceStandaloneComponentData): TransactionData {
        // The ?.let below skips every config-derived field when this is null, leaving amount,
        // currency, entry type, intent and merchant ID unset.
        val config = DependencyProvider.provideSdkConfig()
        
        // ClickOnce fills sessionId, which validateClickOnceTransaction requires, and uses the
        // masked PAN and cardExpiry fields rather than cardNumber and expiryMonth/expiryYear.
        val transactionData = TransactionData(
            // Card data from ClickOnce
            cvc = clickOnceData.cardVerificationCode,
            gatewayTokenId = clickOnceData.gatewayTokenId,
            schemeTokenId = clickOnceData.schemeTokenId,
            sessionId = clickOnceData.sessionId,
            clientCorrelationId = clickOnceData.clientCorrelationId,
            maskedPrimaryAccountNumber = clickOnceData.maskedPrimaryAccountNumber,
            cardExpiryMonth = clickOnceData.cardExpiryMonth,
            cardExpiryYear = clickOnceData.cardExpiryYear,
            scheme = clickOnceData.scheme,
            fundingSource = clickOnceData.fundingSource,
            ownerType = clickOnceData.ownerType
        )
        
        // Add transaction data from configuration (no 3DS data)
        config?.let { pxpConfig ->
            transactionData.amount = pxpConfig.transactionData.amount
            transactionData.currency = pxpConfig.transactionData.currency
            // A null entry type throws and aborts the build; amount and currency are already set
            // at that point, but the object is never returned.
            transactionData.entryType = pxpConfig.transactionData.entryType?.toEntryTypeString()
                ?: throw TransactionEntryTypeInvalidException()
            // Intent comes from the card-specific intent, so a null intent or a null card intent
            // both throw TransactionIntentInvalidException.
            transactionData.intent = pxpConfig.transactionData.intent?.card?.toIntentTypeString()
                ?: throw TransactionIntentInvalidException()
            // Reached only when both entry type and intent converted successfully.
            transactionData.merchantTransactionId = pxpConfig.transactionData.merchantTransactionId
        }

        // No ThreeDSData is ever set on this path.
        return transactionData
    }

    /**
     * Merges transaction initiation data into existing transaction data
     * Merges: scaExemption from psd2Data, and riskScreeningData
     */
    fun mergeTransactionInitiationData(originalData: TransactionData,
                                       initData: TransactionInitiationData,
                                       avsRequest: Boolean = false) {
        // Only modify the original object, no copy needed
        initData.psd2Data?.scaExemption?.let {
            // Pass scaExemption inside psd2Data map
            originalData.psd2Data = mapOf("scaExemption" to it.value)
        }
        
        // Add risk screening data if provided
        initData.riskScreeningData?.let {
            // Replaces any earlier risk screening data wholesale. When initData has none, the
            // original value is kept, just as psd2Data is only overwritten, with a map holding
            // scaExemption alone, when an exemption is present.
            originalData.riskScreeningData = it
        }
    }

    /**
     * Sets processing model to CardOnFileShopperConsent
     */
    fun setCardOnFileWithConsentProcessingModel(transactionData: TransactionData) {
        // Unconditionally overwrites any processing model already on the object.
        transactionData.processingModel = "CardOnFileShopperConsent"
    }

    /**
     * Adds shipping address from SDK config if provided
     */
    fun addShippingAddressFromConfig(transactionData: TransactionData, sdkConfig: PxpSdkConfig) {
        // The callback is invoked once per call; a missing callback or a null return leaves the
        // existing shippingAddress untouched.
        val shippingAddress = sdkConfig.onGetShippingAddress?.invoke()
        if (shippingAddress != null) {
            transactionData.shippingAddress = shippingAddress
        }
    }

    /**
     * Adds shopper from SDK config if provided
     */
    fun addShopperFromConfig(transactionData: TransactionData, sdkConfig: PxpSdkConfig) {
        // Same rule as the shipping address: an absent callback or a null shopper keeps the
        // current value.
        val shopper = sdkConfig.onGetShopper?.invoke()
        if (shopper != null) {
            transactionData.shopper = shopper
        }
    }
}
