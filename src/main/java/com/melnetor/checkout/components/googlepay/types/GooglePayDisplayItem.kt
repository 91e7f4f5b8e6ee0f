/*
 * Describes one labelled line with a type and a price kept as text; status is "FINAL" unless
 * given.
 */
package com.melnetor.checkout.components.googlepay.types

import com.google.gson.annotations.SerializedName

data class GooglePayDisplayItem(
    @SerializedName("label")
    val label: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("price")
    val price: String,
    @SerializedName("status")
    val status: String = "FINAL"
)
