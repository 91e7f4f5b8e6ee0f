package com.melnetor.checkout.services.models.authentication.data

import com.melnetor.checkout.components.billingaddress.BillingAddressApiModel
import com.melnetor.checkout.components.billingaddress.BillingAddressData

/**
 * Every field defaults to null, so BillingAddress() is a valid empty address.
 */
data class BillingAddress(
    val city: String? = null, // The city of the address
    val countryNumericCode: String? = null, // The numeric country code of the billing address
    val line1: String? = null, // Address line 1
    val line2: String? = null, // Address line 2
    val line3: String? = null, // Address line 3
    val postalCode: String? = null, // The ZIP, postal, or equivalent code of the billing address
    val stateCode: String? = null, // The state code of the billing address
) {

    // Only fields that are set end up in the map
    fun toMap(): Map<String, Any> {
        // An absent field yields a null pair that filterNotNull drops. An empty string is still
        // kept, and an all-null address gives an empty map.
        return listOf(
            city?.let { "city" to city },
            countryNumericCode?.let { "countryNumericCode" to countryNumericCode },
            line1?.let { "line1" to line1 },
            line2?.let { "line2" to line2 },
            line3?.let { "line3" to line3 },
            postalCode?.let { "postalCode" to postalCode },
            stateCode?.let { "stateCode" to stateCode }
        ).filterNotNull().toMap()
    }

    fun toApiModel(): BillingAddressApiModel = BillingAddressApiModel(
        city = city,
        countryNumericCode = countryNumericCode,
        line1 = line1,
        line2 = line2,
        line3 = line3,
        postalCode = postalCode,
        stateCode = stateCode
    )

    companion object {
        // Blank values become null, except for line2 and line3
        internal fun fromBillingAddressData(
            billingAddressData: BillingAddressData
        ): BillingAddress {
            // Because line2 and line3 pass through untouched, an empty or whitespace-only line2
            // still reaches toMap and toApiModel.
            return BillingAddress(
                city = billingAddressData.city?.takeIf { it.isNotBlank() },
                countryNumericCode = billingAddressData.countryNumericCode?.takeIf { it.isNotBlank() },
                line1 = billingAddressData.line1?.takeIf { it.isNotBlank() },
                line2 = billingAddressData.line2,
                line3 = billingAddressData.line3,
                postalCode = billingAddressData.postalCode?.takeIf { it.isNotBlank() },
                stateCode =  billingAddressData.stateCode?.takeIf { it.isNotBlank() }
            )
        }

        // Unlike fromBillingAddressData, blank strings from the API model are kept as they are.
        fun fromApiModel(apiModel: BillingAddressApiModel): BillingAddress = BillingAddress(
            city = apiModel.city,
            countryNumericCode = apiModel.countryNumericCode,
            line1 = apiModel.line1,
            line2 = apiModel.line2,
            line3 = apiModel.line3,
            postalCode = apiModel.postalCode,
            stateCode = apiModel.stateCode
        )
    }

}
