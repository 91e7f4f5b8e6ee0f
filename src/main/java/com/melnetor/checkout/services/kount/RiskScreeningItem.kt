/*
 * One line item for risk screening, carrying price, quantity, category and SKU, each nullable with
 * a null default.
 */
package com.melnetor.checkout.services.kount

import com.google.gson.annotations.SerializedName

data class RiskScreeningItem(
    @SerializedName("price")
    val price: Double? = null,
    @SerializedName("quantity")
    val quantity: Int? = null,
    @SerializedName("category")
    val category: String? = null,
    @SerializedName("sku")
    val sku: String? = null,
)
