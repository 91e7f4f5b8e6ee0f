/*
 * Holds raw card input: number and expiry are required, verification code and holder name
 * optional.
 */
package com.melnetor.checkout.services.models.cardtoken

data class CardData(
    val primaryAccountNumber: String,
    val expiryMonth: String,
    val expiryYear: String,
    val cardVerificationCode: String? = null,
    val holderName: String? = null
)
