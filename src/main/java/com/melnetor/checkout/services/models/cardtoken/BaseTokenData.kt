/*
 * Declares read-only card details such as expiry, masked number, issuer and last-use dates for
 * implementers to expose.
 */
package com.melnetor.checkout.services.models.cardtoken

interface BaseTokenData {
    /**
     * Every property is a nullable string, including expiry parts.
     */
    val cardExpiryMonth: String?
    val cardExpiryYear: String?
    val maskedPrimaryAccountNumber: String?
    val brand: String?
    val scheme: String?
    val holderName: String?
    val fundingSource: String?
    val ownerType: String?
    val issuerName: String?
    val issuerCountryCode: String?
    val lastSuccessfulPurchaseDate: String?
    val lastSuccessfulPayoutDate: String?
}
