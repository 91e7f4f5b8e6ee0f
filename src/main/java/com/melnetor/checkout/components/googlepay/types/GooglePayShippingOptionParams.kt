/*
 * Wraps the non-null list of shipping options that the request sends as shippingOptionParameters.
 */
package com.melnetor.checkout.components.googlepay.types

import com.google.gson.annotations.SerializedName

@Suppress("ConstructorParameterNaming")
internal data class GooglePayShippingOptionParams(
  @SerializedName("shippingOptions")
  val shippingOptions: List<GooglePayShippingOption>
)
