/*
 * Describes one allowed payment method in the request. Its type defaults to CARD, and a null
 * tokenization spec is left out when Gson serializes the request.
 */
package com.melnetor.checkout.components.googlepay.types

import com.google.gson.annotations.SerializedName

@Suppress("ConstructorParameterNaming")
internal data class GooglePayPaymentMethod(
  @SerializedName("type")
  val type: String = CARD_TYPE,
  @SerializedName("parameters")
  val parameters: GooglePayCardParameters,
  @SerializedName("tokenizationSpecification")
  val tokenizationSpecification: GooglePayTokenizationSpec? = null
) {
  companion object {
    const val CARD_TYPE = "CARD"
  }
}
