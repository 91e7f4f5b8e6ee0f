/*
 * Pairs a submit result with nullable transaction state, provider response and state data codes.
 */
package com.melnetor.checkout.models

data class TransactionResult(
    val submitResult: SubmitResult,
    val transactionState: String?,
    val providerResponseCode: String?,
    val stateDataCode: String?
)
