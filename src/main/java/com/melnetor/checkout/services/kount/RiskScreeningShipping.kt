/*
 * Pairs a ShippingMethod with a provider string, both optional and mapped by Gson to same-named
 * JSON keys.
 */
package com.melnetor.checkout.services.kount

import com.google.gson.annotations.SerializedName

data class RiskScreeningShipping(
	@SerializedName("shippingMethod")
	val shippingMethod: ShippingMethod? = null,

	@SerializedName("shippingProvider")
	val shippingProvider: String? = null
)
