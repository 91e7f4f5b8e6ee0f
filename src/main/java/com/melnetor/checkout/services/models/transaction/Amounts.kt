package com.melnetor.checkout.services.models.transaction

import com.google.gson.annotations.SerializedName

/**
 * The amount is in minor units, so 10.50 in a two-decimal currency is 1050.
 */
data class Amounts(
    /**
     * It is the reference amount, denominated in minor currency units, that is used to
     * validate an authentication
     */
    @SerializedName("transaction")
    val transaction: Double? = null,
    /**
     * The ISO 4217 alphabetic abbreviation of the transaction currency
     */
    @SerializedName("currencyCode")
    val currencyCode: String? = null
)
