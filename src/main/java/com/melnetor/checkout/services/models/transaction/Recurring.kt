/*
 * Describes a recurring payment's JSON fields: the processing model and expiration as text, the
 * frequency as whole days, each null when missing.
 */
package com.melnetor.checkout.services.models.transaction

import com.google.gson.annotations.SerializedName

data class Recurring(
    @SerializedName("processingModel")
    val processingModel: String? = null,
    @SerializedName("frequencyInDays")
    val frequencyInDays: Int? = null,
    @SerializedName("frequencyExpiration")
    val frequencyExpiration: String? = null
)
