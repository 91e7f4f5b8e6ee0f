/*
 * Holds card payment options that Gson writes as JSON, using keys that match the property names.
 * Only the authentication methods and card networks are required. Every other option defaults to
 * null, including the nested billing address parameters.
 */
package com.melnetor.checkout.components.googlepay.types

import com.google.gson.annotations.SerializedName

/**
 * With Gson's default settings, null properties are left out of the output, so options that are
 * not set are not sent at all.
 */
data class GooglePayCardParameters(
    @SerializedName("allowedAuthMethods")
    val allowedAuthMethods: List<String>,
    @SerializedName("allowedCardNetworks")
    val allowedCardNetworks: List<String>,
    @SerializedName("allowPrepaidCards")
    val allowPrepaidCards: Boolean? = null,
    @SerializedName("allowCreditCards")
    val allowCreditCards: Boolean? = null,
    @SerializedName("allowedIssuerCountryCodes")
    val allowedIssuerCountryCodes: List<String>? = null,
    @SerializedName("blockedIssuerCountryCodes")
    val blockedIssuerCountryCodes: List<String>? = null,
    @SerializedName("assuranceDetailsRequired")
    val assuranceDetailsRequired: Boolean? = null,
    @SerializedName("billingAddressRequired")
    val billingAddressRequired: Boolean? = null,
    @SerializedName("billingAddressParameters")
    val billingAddressParameters: GooglePayBillingAddressParams? = null
)
