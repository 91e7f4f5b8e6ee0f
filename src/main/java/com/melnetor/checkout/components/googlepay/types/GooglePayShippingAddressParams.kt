/*
 * Holds optional shipping address limits. Under default Gson, a null format or country list is
 * omitted, and phoneNumberRequired defaults to false.
 */
package com.melnetor.checkout.components.googlepay.types

import com.google.gson.annotations.SerializedName

@Suppress("ConstructorParameterNaming")
internal data class GooglePayShippingAddressParams(
  @SerializedName("format")
  val format: String? = null,
  @SerializedName("allowedCountryCodes")
  val allowedCountryCodes: List<String>? = null,
  @SerializedName("phoneNumberRequired")
  val phoneNumberRequired: Boolean = false
)
