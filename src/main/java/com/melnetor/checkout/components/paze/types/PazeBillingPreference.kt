package com.melnetor.checkout.components.paze.types

import com.google.gson.annotations.SerializedName

/**
 * Billing information preferences for Paze checkout sessions.
 * 
 * Controls what type of billing address information is requested
 * from the customer during the payment process.
 */
enum class PazeBillingPreference {
    /** Request all available billing address information */
    @SerializedName("ALL")
    ALL,
    /** Request only ZIP and country information */
    @SerializedName("ZIP_COUNTRY")
    ZIP_COUNTRY,
    /** Do not request any billing address information */
    @SerializedName("NONE")
    NONE
}
