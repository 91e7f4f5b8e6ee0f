package com.melnetor.checkout.services.threeds

import com.melnetor.checkout.components.countryselection.CountryUtils
import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.services.models.authentication.InitiateIntegratedAuthenticationData
import com.melnetor.checkout.services.models.authentication.data.BillingAddress

/**
 * Internal utility for merging collected AddressVerification data with merchant-provided
 * BillingAddress. Collected data takes precedence over merchant data.
 *
 * When authentication is requested:
 * 1. Collected AddressVerification provides: billingAddress.line1, .countryNumericCode, .postalCode
 * 2. Merchant's data provides: billingAddress.city, .line2, .line3, .stateCode
 * 3. For fields where both exist, collected data wins.
 */
internal object AddressVerificationMerger {

    /**
     * Converts an [AddressVerification] object (collected data) to a [BillingAddress] object.
     * Maps collected address fields to the authentication `BillingAddress` structure.
     * Resolves the country code through CountryUtils, falling back to [defaultCountryCode].
     *
     * @param addressVerification Collected address data
     * @param defaultCountryCode ISO 3166-1 numeric country code used as fallback
     * @return BillingAddress representation
     */
    @Suppress("DEPRECATION")
    fun convertToBillingAddress(
        addressVerification: AddressVerification,
        defaultCountryCode: String = "840"
    ): BillingAddress {
        // The country code resolves through CountryUtils and falls back to defaultCountryCode,
        // which is "840" unless given.
        val countryNumericCode = CountryUtils.getNumericCodeWithFallback(
            addressVerification.countryCode,
            defaultCountryCode
        )
        // Only line1, country and postal code come from collected data. The other fields are null,
        // so the merge fills them from the merchant address.
        return BillingAddress(
            city = null,
            countryNumericCode = countryNumericCode,
            line1 = addressVerification.houseNumberOrName,
            line2 = null,
            line3 = null,
            postalCode = addressVerification.postalCode,
            stateCode = null
        )
    }

    /**
     * An empty string counts as absent, so the merchant value fills it. A whitespace-only string
     * is not empty and is kept as the collected value.
     */
    private fun String?.emptyToNull() = this?.takeIf { it.isNotEmpty() }

    /**
     * Merges collected billing address data with merchant-provided billing address.
     * Collected data takes precedence over merchant-provided data for fields where both exist.
     *
     * @param collectedAddress Address data collected from user input
     * @param merchantAddress Address data provided by merchant (can be null)
     * @return Merged billing address with collected data taking precedence
     */
    fun mergeBillingAddresses(
        collectedAddress: BillingAddress,
        merchantAddress: BillingAddress?
    ): BillingAddress {
        // With no merchant address, the collected address is returned as is, null fields included.
        if (merchantAddress == null) {
            return collectedAddress
        }

        // Collected data takes precedence: if collected field is not empty, use it; otherwise use merchant's value
        return BillingAddress(
            city = collectedAddress.city.emptyToNull() ?: merchantAddress.city,
            countryNumericCode = collectedAddress.countryNumericCode.emptyToNull()
                ?: merchantAddress.countryNumericCode,
            line1 = collectedAddress.line1.emptyToNull() ?: merchantAddress.line1,
            line2 = collectedAddress.line2.emptyToNull() ?: merchantAddress.line2,
            line3 = collectedAddress.line3.emptyToNull() ?: merchantAddress.line3,
            postalCode = collectedAddress.postalCode.emptyToNull() ?: merchantAddress.postalCode,
            stateCode = collectedAddress.stateCode.emptyToNull() ?: merchantAddress.stateCode
        )
    }

    /**
     * Merges collected address verification data with merchant authentication data.
     * If addressVerification or merchantAuthData is null, returns merchantAuthData unchanged.
     * Collected data takes precedence over merchant-provided billing address data.
     *
     * @param addressVerification Collected address data (can be null)
     * @param merchantAuthData Merchant authentication data
     * @return Merged authentication data with collected address taking precedence
     */
    fun mergeWithAuthenticationData(
        addressVerification: AddressVerification?,
        merchantAuthData: InitiateIntegratedAuthenticationData?
    ): InitiateIntegratedAuthenticationData? {
        // If either input is null, the merchant data is returned unchanged. Collected address data
        // is discarded when merchantAuthData is null.
        if (addressVerification == null || merchantAuthData == null) {
            return merchantAuthData
        }

        val collectedBillingAddress = convertToBillingAddress(addressVerification)
        val mergedBillingAddress = mergeBillingAddresses(
            collectedAddress = collectedBillingAddress,
            merchantAddress = merchantAuthData.billingAddress
        )

        // The copy keeps every other merchant field and replaces only billingAddress.
        return merchantAuthData.copy(billingAddress = mergedBillingAddress)
    }
}
