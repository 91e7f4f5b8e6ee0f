/*
 * Describes a stored card token as Gson reads it from JSON. Masked card number, expiry, scheme,
 * funding source and owner type are required strings. Issuer, activity dates, status and card art
 * are nullable.
 */
package com.melnetor.checkout.services.models.cardtoken

import com.google.gson.annotations.SerializedName

/**
 * The id property accepts either gatewayTokenId or schemeTokenId as its JSON key. isGatewayToken
 * has no annotation, so Gson maps it under its own property name.
 */
data class TokenData(
  @SerializedName(
    value = "gatewayTokenId",
    alternate = ["schemeTokenId"]
  ) val id: String,
  @SerializedName("maskedPrimaryAccountNumber") val maskedPrimaryAccountNumber: String,
  @SerializedName("cardExpiryMonth") val cardExpiryMonth: String,
  @SerializedName("cardExpiryYear") val cardExpiryYear: String,
  @SerializedName("scheme") val scheme: String,
  @SerializedName("fundingSource") val fundingSource: String,
  @SerializedName("ownerType") val ownerType: String,
  @SerializedName("issuerName") val issuerName: String? = null,
  @SerializedName("issuerCountryCode") val issuerCountryCode: String? = null,
  @SerializedName("lastSuccessfulPurchaseDate") val lastSuccessfulPurchaseDate: String? = null,
  @SerializedName("lastSuccessfulPayoutDate") val lastSuccessfulPayoutDate: String? = null,
  @SerializedName("status") val status: String? = null,
  @SerializedName("cardArtUri") val cardArtUri: String? = null,
  val isGatewayToken: Boolean = true
)
