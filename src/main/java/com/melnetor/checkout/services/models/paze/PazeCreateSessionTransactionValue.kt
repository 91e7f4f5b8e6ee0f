/*
 * Pairs a currency with an amount kept as text, not as a number.
 */
package com.melnetor.checkout.services.models.paze

data class PazeCreateSessionTransactionValue(
    val transactionCurrency: String,
    val transactionAmount: String,
)
