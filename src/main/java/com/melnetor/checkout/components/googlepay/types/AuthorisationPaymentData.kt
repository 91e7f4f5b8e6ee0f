/*
 * Holds payment data as string maps for the shipping address and shipping option, and turns them
 * on request into typed records. Each conversion reads a fixed set of keys and leaves any key that
 * is missing null.
 */
package com.melnetor.checkout.components.googlepay.types

data class AuthorisationPaymentData(
    val email: String? = null,
    val shippingAddress: Map<String, String>? = null,
    val shippingOption: Map<String, String>? = null
) {
    data class GooglePayAddress(
        val name: String? = null,
        val address1: String? = null,
        val address2: String? = null,
        val address3: String? = null,
        val locality: String? = null,
        val administrativeArea: String? = null,
        val countryCode: String? = null,
        val postalCode: String? = null,
        val phoneNumber: String? = null
    )
    
    data class GooglePayShippingOption(
        val id: String? = null,
        val label: String? = null,
        val description: String? = null
    )
    
    /**
     * Returns null when there is no address map. Keys other than the nine read here are ignored,
     * so {"locality": "Paris"} gives an address with only locality set.
     */
    fun getShippingAddressObject(): GooglePayAddress? {
        return shippingAddress?.let {
            GooglePayAddress(
                name = it["name"],
                address1 = it["address1"],
                address2 = it["address2"],
                address3 = it["address3"],
                locality = it["locality"],
                administrativeArea = it["administrativeArea"],
                countryCode = it["countryCode"],
                postalCode = it["postalCode"],
                phoneNumber = it["phoneNumber"]
            )
        }
    }
    
    /**
     * A null map gives null, while an empty map gives an option whose three fields are all null.
     */
    fun getShippingOptionObject(): GooglePayShippingOption? {
        return shippingOption?.let {
            GooglePayShippingOption(
                id = it["id"],
                label = it["label"],
                description = it["description"]
            )
        }
    }
}
