/*
 * Immutable snapshot of payment progress; defaults mean idle and unsuccessful, with no
 * transaction, approval code or error.
 */
package com.melnetor.checkout.services.models

data class PaymentState (
        val isLoading: Boolean = false,
        val transactionId: String? = null,
        val transactionState: String? = null,
        val isTransactionSuccessful: Boolean = false,
        val approvalCode: String? = null,
        val error: String? = null


)
