/*
 * Holds a stored card's details as nullable strings, with no parsing or checks on codes, dates or
 * expiry.
 */
package com.melnetor.checkout.components.cardonfile

/**
 * Every field defaults to null, so callers may pass any subset by name.
 */
data class CardOnFileComponentData(
    val cardVerificationCode: String? = null,
    val gatewayTokenId: String? = null,
    val schemeTokenId: String? = null,
    val cardBrand: String? = null,
    val cardType: String? = null,
    val maskedPrimaryAccountNumber: String? = null,
    val cardExpiryMonth: String? = null,
    val cardExpiryYear: String? = null,
    val scheme: String? = null,
    val fundingSource: String? = null,
    val ownerType: String? = null,
    val issuerName: String? = null,
    val issuerCountryCode: String? = null,
    val lastSuccessfulPurchaseDate: String? = null,
    val lastSuccessfulPayoutDate: String? = null,
    val cardHolderName: String? = null,
)
