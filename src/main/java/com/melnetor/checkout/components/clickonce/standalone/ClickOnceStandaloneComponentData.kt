/*
 * Carries a card's tokens, masked number, expiry, scheme and issuer details, plus session and
 * correlation identifiers.
 */
package com.melnetor.checkout.components.clickonce.standalone

/**
 * Every field is a nullable string defaulting to null, so any subset can be set.
 */
data class ClickOnceStandaloneComponentData(
    val cardVerificationCode: String? = null,
    val gatewayTokenId: String? = null,
    val schemeTokenId: String? = null,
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
    val sessionId: String? = null,
    val clientCorrelationId: String? = null
)
