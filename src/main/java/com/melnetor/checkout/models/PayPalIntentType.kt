package com.melnetor.checkout.models

/**
 * Enumeration type with the available intents for PayPal
 */
sealed class PayPalIntentType {

    /**
     * The funds will be directly captured and moved into the merchant account.
     * There's no need for an additional capture action.
     */
    object Purchase: PayPalIntentType() {
        /**
         * A plain object would print as its class name plus a hash; this fixed text keeps output
         * stable.
         */
        override fun toString() = "Purchase"
    }

    /**
     * The debit or credit card payment method is validated, but does not capture the payment.
     * You must subsequently capture the authorized payment.
     */
    object Authorisation: PayPalIntentType() {
        override fun toString() = "Authorisation"
    }

    /**
     * Sends funds to one or more recipients.
     */
    object Payout: PayPalIntentType() {
        override fun toString() = "Payout"
    }

    companion object {
        /**
         * Purchase captures funds at once, needing no later capture step.
         */
        val DEFAULT = Purchase
    }
}
