/*
 * Gson reads intent, entry type and funding type as plain strings; a missing key leaves null.
 */
package com.melnetor.checkout.services.models.paypalTransaction

import com.google.gson.annotations.SerializedName

data class PaypalTransactionMethod(
    @SerializedName("intent")
    val intent: String? = null,

    @SerializedName("entryType")
    val entryType: String? = null,

    @SerializedName("fundingType")
    val fundingType: String? = null
)
