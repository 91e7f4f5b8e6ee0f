/*
 * Reads the current values of a card submit configuration's optional input components and turns
 * them into the pieces a payment request needs: card data, address verification, a payment method
 * label and customer consent. The class holds no state, so each method depends only on its
 * arguments, and they can be called in any order. Transaction amount, currency, merchant
 * transaction ID and shopper ID come from the SDK configuration, not from the components.
 * collectAvsIfRequested checks the avsRequest flag and whether any address component exists, then
 * delegates to collectAddressVerification.
 */
package com.melnetor.checkout.components.cardsubmit.services

import com.melnetor.checkout.components.billingaddress.BillingAddressData
import com.melnetor.checkout.components.cardconsent.CardConsentComponent
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.newCard.NewCardComponent
import com.melnetor.checkout.components.newCard.NewCardComponentConfig
import com.melnetor.checkout.components.newCard.NewCardComponentElement
import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.services.models.cardtoken.CustomerConsentData

/**
 * Service responsible for collecting data from all card submit components
 * and preparing it for payment processing.
 */
class DataCollectionService {

    /**
     * Collects card component data from various card input components.
     */
    fun collectCardComponentData(
        config: CardSubmitComponentConfig,
        sdkConfig: PxpSdkConfig,
    ): CardComponentData? {
        // Returns null only when none of the four card inputs is configured, so a cardholder name
        // component on its own produces no card data.
        if (config.newCardComponent == null &&
            config.cardNumberComponent == null &&
            config.cardExpiryDateComponent == null &&
            config.cardCvcComponent == null
        ) return null

        // Every field starts empty, so an absent component or a non-String value ends up as ""
        // rather than null in the result.
        var cardNumber = ""
        var expiryMonth = ""
        var expiryYear = ""
        var expiryDate = ""
        var cvc = ""
        var holderName = ""

        // The combined new card component takes priority, because the lambda returns Unit. The
        // separate components are read only when newCardComponent is null, so if both kinds are
        // configured the separate ones are ignored.
        config.newCardComponent?.let { newCard ->
            cardNumber = (newCard.element as NewCardComponentElement).cardNumber.value as? String ?: ""

            // Each access casts the element to NewCardComponentElement, and any other element type
            // throws ClassCastException.
            val expiryDateComponent = (newCard.element as NewCardComponentElement).expiryDate
            val expiryValue = expiryDateComponent.value
            // Month and year come from parseExpiryDate applied to the formatted value, while
            // expiryDate keeps the raw value. A non-String value leaves all three empty.
            if (expiryValue is String) {
                expiryMonth = CardComponentData().parseExpiryDate(expiryDateComponent.getFormattedValue()).first
                expiryYear = CardComponentData().parseExpiryDate(expiryDateComponent.getFormattedValue()).second
                expiryDate = expiryValue
            }

            cvc = (newCard.element as NewCardComponentElement).cvc.value as? String ?: ""

            holderName = (newCard.element as NewCardComponentElement).holderName.value as? String ?: ""
        } ?: run {
            config.cardNumberComponent?.let { cardNumberComponent ->
                cardNumber = cardNumberComponent.value as? String ?: ""
            }

            config.cardExpiryDateComponent?.let { expiryComponent ->
                val expiryValue = expiryComponent.value
                if (expiryValue is String) {
                    expiryMonth = CardComponentData().parseExpiryDate(expiryComponent.getFormattedValue()).first
                    expiryYear = CardComponentData().parseExpiryDate(expiryComponent.getFormattedValue()).second
                    expiryDate = expiryValue
                }
            }

            config.cardCvcComponent?.let { cvcComponent ->
                cvc = cvcComponent.value as? String ?: ""
            }

            // Get holder name if separate component exists
            config.cardHolderNameComponent?.let { holderNameComponent ->
                holderName = holderNameComponent.value as? String ?: ""
            }
        }

        return CardComponentData(
            number = cardNumber,
            expiryMonth = expiryMonth,
            expiryYear = expiryYear,
            expiryDate = expiryDate,
            cvc = cvc,
            holderName = holderName,
            amount = sdkConfig.transactionData.amount,
            currency = sdkConfig.transactionData.currency.toString(),
            transactionId = sdkConfig.transactionData.merchantTransactionId,
        )
    }

    /**
     * Collects address verification data from billing address components.
     */
    fun collectAddressVerification(config: CardSubmitComponentConfig): AddressVerification? {
        // Without billing address components there is nothing to verify.
        val bac = config.billingAddressComponents ?: return null

        // A combined billing address component wins only when its value is a BillingAddressData.
        // Otherwise the code falls through to the individual country, postcode and address
        // components.
        bac.billingAddressComponent?.let {
            val billingAddressData = it.getValue() as? BillingAddressData
            if (billingAddressData != null) {
                return AddressVerification(
                    countryCode = billingAddressData.countryNumericCode,
                    houseNumberOrName = billingAddressData.line1,
                    postalCode = billingAddressData.postalCode,
                )
            }
        }

        val countryCode = bac.countrySelectionComponent?.value as? String
        val postalCode = bac.postcodeComponent?.value as? String
        // A blank line1 becomes null, but a blank country or postcode passes through unchanged.
        // For example, country "", postcode "AB1" and line1 "  " give countryCode "", postalCode
        // "AB1" and houseNumberOrName null.
        val line1 = (bac.addressComponent?.value as? String)?.takeIf { it.isNotBlank() }

        return if (!countryCode.isNullOrBlank() || !postalCode.isNullOrBlank() || !line1.isNullOrBlank()) {
            AddressVerification(
                countryCode = countryCode,
                houseNumberOrName = line1,
                postalCode = postalCode,
            )
        } else {
            null
        }
    }

    /**
     * Determines the payment method based on available components and configuration.
     */
    fun determinePaymentMethod(config: CardSubmitComponentConfig): String {
        // Card on file needs both the flag and the component. For example, useCardOnFile true with
        // no card-on-file component but a click-once component gives "ClickOnce", and with neither
        // component it gives "NewCard".
        return when {
            config.useCardOnFile && config.cardOnFileComponent != null -> "CardOnFile"
            config.clickOnceStandaloneComponent != null -> "ClickOnce"
            else -> "NewCard"
        }
    }

    /**
     * Builds customer consent data from various potential sources.
     */
    fun buildCustomerConsentData(
        config: CardSubmitComponentConfig,
        sdkConfig: PxpSdkConfig,
    ): CustomerConsentData {

        // Consent is read from the new card component only when its config marks the cardConsent
        // field visible. Otherwise the standalone consent component is used. A config that isn't
        // NewCardComponentConfig throws here.
        val cardConsentComponent = config.newCardComponent?.let { newCardComponent ->
            val newCardConfig = newCardComponent.config as NewCardComponentConfig
            if (newCardConfig.fields.cardConsent?.isVisible == true) {
                newCardComponent
            } else {
                config.cardConsentComponent
            }
        } ?: config.cardConsentComponent

        val cardConsentValue = if (cardConsentComponent != null) {
            when (cardConsentComponent) {
                is NewCardComponent -> cardConsentComponent.getCardConsentValue()
                is CardConsentComponent -> cardConsentComponent.state.value.isChecked
                else -> false
            }
        } else {
            // With no consent component, the onPreTokenisation callback decides, and a missing
            // callback means no consent.
            config.onPreTokenisation?.invoke() ?: false
        }

        // The shopper ID falls back to "" when there is no onGetShopper callback or it yields
        // null.
        return CustomerConsentData(
            hasCustomerConsent = cardConsentValue,
            merchantShopperId = sdkConfig.onGetShopper?.invoke()?.id ?: "",
        )
    }

    /**
     * Collects AVS data if requested and available.
     */
    fun collectAvsIfRequested(config: CardSubmitComponentConfig): AddressVerification? {
        // With AVS not requested, no component is read.
        if (!config.avsRequest) {
            return null
        }

        // Safe calls let a null billing address group pass the check below, so it also returns
        // null.
        val bac = config.billingAddressComponents

        // Check if any address component exists
        if (bac?.billingAddressComponent == null &&
            bac?.addressComponent == null &&
            bac?.countrySelectionComponent == null &&
            bac?.postcodeComponent == null
        ) {
            // Past this point the result can still be null when every collected address value is
            // blank.
            return null
        }

        // Collect address data using the existing method
        return collectAddressVerification(config)
    }
}
