package com.melnetor.checkout.components.cardsubmit.services

import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.ValidationResult

/**
 * Validation strategy implementation for ClickOnce payment method
 */
class ClickOnceValidationStrategy : ValidationStrategy {

    override fun validate(
        config: CardSubmitComponentConfig,
        addressVerification: AddressVerification?
    ): List<ValidationResult> {
        // Results are gathered in a fixed order: the standalone ClickOnce component first, then
        // the billing address. Nothing stops early, so every component that is present gets
        // validated.
        val validationResults = mutableListOf<ValidationResult>()

        // Add validation for ClickOnce standalone component if used
        config.clickOnceStandaloneComponent?.let {
            validationResults.addAll(it.validateWhenSubmit())
        }

        // Add billing address validation for ClickOnce payments
        validationResults.addAll(validateBillingAddressData(config, addressVerification))

        return validationResults
    }

    /**
     * Validates billing address data for ClickOnce payments
     */
    private fun validateBillingAddressData(config: CardSubmitComponentConfig, data: AddressVerification?): List<ValidationResult> {
        // Without address verification data, no billing validation runs at all, even when billing
        // components are configured.
        if (data == null) return emptyList()

        val billingAddressValidationResults = mutableListOf<ValidationResult>()

        // 1. Check if the billing address component from the config is available.
        if (config.billingAddressComponents?.billingAddressComponent != null) {
            // If the component exists, delegate full validation to it.
            config.billingAddressComponents?.billingAddressComponent?.let {
                // The combined billing component takes precedence. When it exists, the separate
                // country, postcode and address components are not validated.
                billingAddressValidationResults.addAll(it.validateWhenSubmit())
            }
        } else {
            // 2. Add individual component validations for each component that is present.
            if (config.billingAddressComponents?.countrySelectionComponent != null || config.billingAddressComponents?.postcodeComponent != null ||
                config.billingAddressComponents?.addressComponent != null) {
                // Each separate component is marked touched before it is validated, but the
                // combined component above is not.
                config.billingAddressComponents?.countrySelectionComponent?.let {
                    it.setTouched()
                    billingAddressValidationResults.addAll(it.validateWhenSubmit())
                }
                config.billingAddressComponents?.postcodeComponent?.let {
                    it.setTouched()
                    billingAddressValidationResults.addAll(it.validateWhenSubmit())
                }
                config.billingAddressComponents?.addressComponent?.let {
                    it.setTouched()
                    billingAddressValidationResults.addAll(it.validateWhenSubmit())
                }
            }
        }
        return billingAddressValidationResults
    }
}
