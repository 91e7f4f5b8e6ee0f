/*
 * Holds a billing address as form-ready strings and converts it to and from BillingAddressApiModel
 * and a string map. Required fields are non-null and default to empty. toApiModel turns blank
 * values into null, and fromApiModel turns null back into empty. line2 and line3 pass through both
 * ways untouched.
 */
package com.melnetor.checkout.components.billingaddress

data class BillingAddressData(
    val city: String = "",
    val countryNumericCode: String = "",
    val line1: String = "",
    val line2: String? = null,
    val line3: String? = null,
    val postalCode: String = "",
    val stateCode: String = "",
) {
    /**
     * Whitespace-only values count as blank, so an address made only of spaces is empty.
     */
    fun isEmpty(): Boolean =
        city.isBlank() &&
        countryNumericCode.isBlank() &&
        line1.isBlank() &&
        (line2.isNullOrBlank()) &&
        (line3.isNullOrBlank()) &&
        postalCode.isBlank() &&
        stateCode.isBlank()

    /**
     * A blank but non-null line2 or line3 reaches the API model unchanged rather than as null.
     */
    fun toApiModel() = BillingAddressApiModel(
        city = city.ifBlank { null },
        countryNumericCode = countryNumericCode.ifBlank { null },
        line1 = line1.ifBlank { null },
        line2 = line2,
        line3 = line3,
        postalCode = postalCode.ifBlank { null },
        stateCode = stateCode.ifBlank { null }
    )

    companion object {
        // Missing keys give "" for required fields and null for line2 and line3, and any other
        // keys are ignored.
        fun fromMap(map: Map<String, String>) = BillingAddressData(
            city = map["city"] ?: "",
            countryNumericCode = map["countryNumericCode"] ?: "",
            line1 = map["line1"] ?: "",
            line2 = map["line2"],
            line3 = map["line3"],
            postalCode = map["postalCode"] ?: "",
            stateCode = map["stateCode"] ?: ""
        )

        fun fromApiModel(apiModel: BillingAddressApiModel) = BillingAddressData(
            city = apiModel.city.orEmpty(),
            countryNumericCode = apiModel.countryNumericCode.orEmpty(),
            line1 = apiModel.line1.orEmpty(),
            line2 = apiModel.line2,
            line3 = apiModel.line3,
            postalCode = apiModel.postalCode.orEmpty(),
            stateCode = apiModel.stateCode.orEmpty(),
        )
    }
}
