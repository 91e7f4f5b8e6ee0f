/*
 * Only the account number is non-null; just verification code and card type may be omitted.
 */
package com.melnetor.checkout.services.models.authentication

data class CardAuthenticationData(
    val primaryAccountNumber: String,
    val cardHolderName: String?,
    val expiryMonth: Int?,
    val expiryYear: Int?,
    val cardVerificationCode: String? = null,
    val cardType: String? = null
)
