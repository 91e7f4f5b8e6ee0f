/*
 * Holds the values of a drop-in payment request and converts them into a TransactionData with the
 * same values. The intent defaults to an empty DropInTransactionIntentData, and entry type,
 * shopper, recurring and card acceptor name default to null.
 */
package com.melnetor.checkout.models

import com.melnetor.checkout.services.models.transaction.Shopper

data class DropInTransactionData (
    val amount: Double,
    val currency: String,
    val entryType: EntryType? = null,
    val intent: DropInTransactionIntentData = DropInTransactionIntentData(),
    val merchant: String,
    val merchantTransactionId: String,
    val merchantTransactionDate: () -> String,
    val shopper: Shopper? = null,
    val recurring: RecurringData? = null,
    var cardAcceptorName: String? = null
) {
    /**
     * The date lambda is passed on without being called, so the date string is produced only when
     * the receiver invokes it. cardAcceptorName is a var, so the value copied is whatever it holds
     * at call time.
     */
    fun toTransactionData(): TransactionData {
        return TransactionData(
            amount = amount,
            currency = currency,
            entryType = entryType,
            intent = intent,
            merchant = merchant,
            merchantTransactionId = merchantTransactionId,
            merchantTransactionDate = merchantTransactionDate,
            shopper = shopper,
            recurring = recurring,
            cardAcceptorName = cardAcceptorName,
        )
    }
}
