/*
 * Collects submit-time validation results for new card entry from whichever card input components
 * the config holds. When config.avsRequest is set, it also collects results from the billing
 * address components through validateBillingAddressData. Results from each component are appended
 * in call order and returned unfiltered, so callers decide validity from the list themselves.
 */
package com.melnetor.checkout.components.cardsubmit.services

import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.ValidationResult

/**
 * Strategy for validating new card payments.
 * Validates the card data fields and, when AVS is requested, the billing address fields.
 */
class NewCardValidationStrategy : ValidationStrategy {

    override fun validate(
        config: CardSubmitComponentConfig,
        addressVerification: AddressVerification?
    ): List<ValidationResult> {
        val results = mutableListOf<ValidationResult>()

        // Single new card component or separate field components
        val newCard = config.newCardComponent
        // A combined newCardComponent takes precedence, so the four separate field components are
        // skipped even if the config also holds them.
        if (newCard != null) {
            results.addAll(newCard.validateWhenSubmit())
        } else {
            // Each separate field component is optional and a missing one adds nothing, so a
            // config with none of them yields no card results rather than an error.
            config.cardNumberComponent?.let { results.addAll(it.validateWhenSubmit()) }
            config.cardExpiryDateComponent?.let { results.addAll(it.validateWhenSubmit()) }
            config.cardCvcComponent?.let { results.addAll(it.validateWhenSubmit()) }
            config.cardHolderNameComponent?.let { results.addAll(it.validateWhenSubmit()) }
        }

        // Validate billing address if AVS is enabled
        if (config.avsRequest) {
            // When avsRequest is false, the billing address components are not validated at all.
            results.addAll(validateBillingAddressData(config, addressVerification))
        }

        return results
    }

    /**
     * Validates billing address data when AVS is enabled.
     */
    private fun validateBillingAddressData(
        config: CardSubmitComponentConfig,
        data: AddressVerification?
    ): List<ValidationResult> {
        val results = mutableListOf<ValidationResult>()

        // A single combined billing address component wins over the separate ones and, unlike
        // them, is not marked touched before validation.
        val single = config.billingAddressComponents?.billingAddressComponent
        if (single != null) {
            results.addAll(single.validateWhenSubmit())
            return results
        }

        val country = config.billingAddressComponents?.countrySelectionComponent
        val postcode = config.billingAddressComponents?.postcodeComponent
        val address = config.billingAddressComponents?.addressComponent

        if (country != null || postcode != null || address != null) {
            if (country != null) {
                // Each present component is marked touched and then validated, in the order
                // country, postcode, address, and its results are appended in that order.
                country.setTouched()
                results.addAll(country.validateWhenSubmit())
            }
            if (postcode != null) {
                postcode.setTouched()
                results.addAll(postcode.validateWhenSubmit())
            }
            if (address != null) {
                address.setTouched()
                results.addAll(address.validateWhenSubmit())
            }
        }

        // If billingAddressComponents is null or holds none of these components, this returns an
        // empty list.
        return results
    }
}
