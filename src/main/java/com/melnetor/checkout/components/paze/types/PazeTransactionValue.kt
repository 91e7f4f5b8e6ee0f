package com.melnetor.checkout.components.paze.types

/**
 * Transaction amount details for Paze authorization
 */
data class PazeTransactionValue(
    val transactionAmount: String,
    val transactionCurrencyCode: String
)
