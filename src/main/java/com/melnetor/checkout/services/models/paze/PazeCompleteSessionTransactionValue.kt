package com.melnetor.checkout.services.models.paze

/**
 * Complete session transaction value
 */

data class PazeCompleteSessionTransactionValue(
    val transactionCurrency: String,
    val transactionAmount: String
)
