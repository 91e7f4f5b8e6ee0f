/*
 * Holds a merchant setup reply that Gson builds from JSON, each @SerializedName key filling one
 * property.
 */
package com.melnetor.checkout.services.models.merchant

import com.google.gson.annotations.SerializedName

/**
 * Properties are non-nullable, but Gson sets fields reflectively, so an absent key can still leave
 * one null.
 */
data class MerchantSetupResponse(
    @SerializedName("address")
    val address: MerchantAddress,
    @SerializedName("createdBy")
    val createdBy: String,
    @SerializedName("createdOn")
    val createdOn: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("merchantGroupId")
    val merchantGroupId: String
)
