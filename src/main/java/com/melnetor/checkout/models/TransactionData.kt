/*
 * Describes one payment request; merchantTransactionDate is a function, so its string is produced
 * on each call, and only cardAcceptorName can change after construction.
 */
package com.melnetor.checkout.models

import com.melnetor.checkout.services.models.transaction.Shopper

data class TransactionData(
    val amount: Double,
    val currency: String,
    val entryType: EntryType? = null,
    val intent: TransactionIntentData? = null,
    val merchant: String,
    val merchantTransactionId: String,
    val merchantTransactionDate: () -> String,
    val shopper: Shopper? = null,
    val recurring: RecurringData? = null,
    var cardAcceptorName: String? = null
)
