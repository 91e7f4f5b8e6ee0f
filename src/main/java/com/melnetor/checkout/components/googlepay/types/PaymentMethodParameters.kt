/*
 * Holds the card settings for a payment method. Only the auth methods and card networks are
 * required, and every other field defaults to null when not passed.
 */
package com.melnetor.checkout.components.googlepay.types

data class PaymentMethodParameters(
    val allowedAuthMethods: List<CardAuthMethod>,
    val allowedCardNetworks: List<CardNetwork>,
    val allowPrepaidCards: Boolean? = null,
    val allowCreditCards: Boolean? = null,
    val allowedIssuerCountryCodes: List<String>? = null,
    val blockedIssuerCountryCodes: List<String>? = null,
    val assuranceDetailsRequired: Boolean? = null,
    val billingAddressRequired: Boolean? = null,
    val billingAddressParameters: BillingAddressParameters? = null
)
