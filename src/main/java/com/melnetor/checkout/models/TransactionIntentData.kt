/*
 * Open holder for optional card, PayPal and Aeropay intents; subclasses may override each
 * property.
 */
package com.melnetor.checkout.models

open class TransactionIntentData(
    open val card: CardIntentType? = null,
    open val paypal: PayPalIntentType? = null,
    open val aeropay: AeropayIntentType? = null,
)
