/*
 * Carries transaction type, session id and code, plus optional transaction options and value that
 * default to null.
 */
package com.melnetor.checkout.services.models.paze

data class PazeCompleteSessionRequestData(
    val transactionType: String,
    val sessionId: String,
    val code: String,
    val transactionOptions: PazeCompleteSessionTransactionOptions? = null,
    val transactionValue: PazeCompleteSessionTransactionValue? = null,
)
