/*
 * Carries the new expiry month and year, as strings, for updating a stored card token.
 */
package com.melnetor.checkout.services.models.cardtoken

import com.google.gson.annotations.SerializedName

data class UpdateCardTokenRequestBody(
  @SerializedName("newCardExpiryMonth") val newCardExpiryMonth: String,
  @SerializedName("newCardExpiryYear") val newCardExpiryYear: String,
)
