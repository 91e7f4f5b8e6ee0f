/*
 * Holds an optional full address and converts it to and from AddressVerification, which shares
 * only countryCode, houseNumberOrName and postalCode. Building from AddressVerification fills the
 * extra fields from arguments, falling back to the shared fields for addressLine1 and country.
 * Converting back keeps only the shared three, so the other fields are lost.
 */
package com.melnetor.checkout.models

/**
 * Extended address verification model.
 * Contains the full address fields in addition to those of AddressVerification.
 */
data class ExtendedAddressVerification(
    val countryCode: String? = null,
    val houseNumberOrName: String? = null,
    val postalCode: String? = null,
    val addressLine1: String? = null,
    val addressLine2: String? = null,
    val city: String? = null,
    val state: String? = null,
    val country: String? = null
) {

    companion object {
        /**
         * Creates an ExtendedAddressVerification from an AddressVerification.
         * Additional fields can be provided separately.
         */
        fun fromAddressVerification(
            addressVerification: AddressVerification,
            addressLine1: String? = null,
            addressLine2: String? = null,
            city: String? = null,
            state: String? = null,
            country: String? = null
        ): ExtendedAddressVerification {
            // Elvis fallbacks replace only null arguments: with country null and countryCode "GB",
            // country becomes "GB", while any non-null argument wins.
            return ExtendedAddressVerification(
                countryCode = addressVerification.countryCode,
                houseNumberOrName = addressVerification.houseNumberOrName,
                postalCode = addressVerification.postalCode,
                addressLine1 = addressLine1 ?: addressVerification.houseNumberOrName,
                addressLine2 = addressLine2,
                city = city,
                state = state,
                country = country ?: addressVerification.countryCode
            )
        }
    }

    /**
     * Converts to AddressVerification.
     */
    fun toAddressVerification(): AddressVerification {
        // The three fields are copied unchanged, so converting from AddressVerification and back
        // keeps their values.
        return AddressVerification(
            countryCode = countryCode,
            houseNumberOrName = houseNumberOrName,
            postalCode = postalCode
        )
    }
}
