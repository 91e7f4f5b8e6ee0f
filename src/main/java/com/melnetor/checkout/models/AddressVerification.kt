/*
 * Holds the parts of an address to verify, each optional, and converts them into a string map for
 * web use.
 */
package com.melnetor.checkout.models

data class AddressVerification(
    val countryCode: String? = null,
    val houseNumberOrName: String? = null,
    val postalCode: String? = null,
) {
    /**
     * Null fields become empty strings, so the map always has all three keys; for example, only
     * postalCode "12345" gives countryCode "" and houseNumberOrName "".
     */
    fun toWebAddressVerification(): Map<String, String> {
        return mapOf(
            "countryCode" to (this.countryCode ?: ""),
            "houseNumberOrName" to (this.houseNumberOrName ?: ""),
            "postalCode" to (this.postalCode ?: "")
        )
    }

    companion object {
        /**
         * Unlike the constructor, this requires all three values to be non-null.
         */
        fun create(countryCode: String, houseNumberOrName: String, postalCode: String): AddressVerification {
            return AddressVerification(countryCode, houseNumberOrName, postalCode)
        }
    }
}
