/*
 * Two overridable validation error texts, for non-numeric and non-positive amounts.
 */
package com.melnetor.checkout.components.payoutamount

data class PayoutAmountValidationMessages(
    val invalidNumeric: String = "Amount must be a valid number",
    val amountMustBePositive: String = "Amount must be greater than zero"
)
