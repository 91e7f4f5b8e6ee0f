package com.melnetor.checkout.services.models.transaction

/**
 * Pairs an amount with its currency, with no serialized-name annotations.
 */
data class TransactionData (
    val amount: Double,
    val currency: String
)
