/*
 * Passes the card intent straight through and converts a drop-in PayPal intent for the base class;
 * a null PayPal intent stays null.
 */
package com.melnetor.checkout.models

class DropInTransactionIntentData (
    override val card: CardIntentType? = null,
    val paypalDropInIntent: DropInPayPalIntentType? = null,
) : TransactionIntentData(
    card = card,
    paypal = paypalDropInIntent?.toPayPalIntentType(),
)
