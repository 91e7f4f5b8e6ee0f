package com.melnetor.checkout.models

/**
 * Represents the intent type for a PayPal transaction.
 *
 * This sealed class is used to distinguish between different types of PayPal transaction intents.
 */
sealed class DropInPayPalIntentType {
    /**
     * Represents the authorisation intent type for a PayPal transaction.
     */
    object Authorisation : DropInPayPalIntentType() {
        /**
         * Gives a readable name instead of the default class-and-hash form.
         */
        override fun toString(): String = "Authorisation"
    }

    /**
     * Represents the purchase intent type for a PayPal transaction.
     */
    object Purchase : DropInPayPalIntentType() {
        override fun toString(): String = "Purchase"
    }

    /**
     * Converts a DropInPayPalIntentType to a PayPalIntentType.
     *
     * @return The PayPalIntentType corresponding to the DropInPayPalIntentType
     */
    internal fun toPayPalIntentType(): PayPalIntentType {
        // This `when` is exhaustive over the sealed subclasses, so a new intent type without a
        // branch here fails to compile.
        return when (this) {
            Authorisation -> PayPalIntentType.Authorisation
            Purchase -> PayPalIntentType.Purchase
        }
    }
}
