/*
 * Describes one shipping option the payer can choose. The description is nullable but has no
 * default, so every caller must pass it, even as null.
 */
package com.melnetor.checkout.components.googlepay.types

import com.google.gson.annotations.SerializedName

@Suppress("ConstructorParameterNaming")
internal data class GooglePayShippingOption(
  @SerializedName("id")
  val id: String,
  @SerializedName("label")
  val label: String,
  @SerializedName("description")
  val description: String?
)
