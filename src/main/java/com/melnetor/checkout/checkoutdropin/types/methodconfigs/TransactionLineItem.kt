package com.melnetor.checkout.checkoutdropin.types.methodconfigs

/**
 * Configuration class for an individual line item that is part of the payment request.
 *
 * @property label A user-visible label for the line item in the payment request.
 */
data class TransactionLineItem(
    val label: String,
    val amount: String,
)
