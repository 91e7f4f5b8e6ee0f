/*
 * Closed set of card intent kinds, each a singleton object, with Purchase exposed as the default
 * intent through the companion.
 */
package com.melnetor.checkout.models

sealed class CardIntentType {
    object Authorisation : CardIntentType() {
        /**
         * Overridden so each intent prints as its bare name instead of the class-and-hash form
         * that a plain object gives.
         */
        override fun toString() = "Authorisation"
    }

    object EstimatedAuthorisation : CardIntentType() {
        override fun toString() = "EstimatedAuthorisation"
    }

    object Payout : CardIntentType() {
        override fun toString() = "Payout"
    }

    object Purchase : CardIntentType() {
        override fun toString() = "Purchase"
    }

    object Verification : CardIntentType() {
        override fun toString() = "Verification"
    }

    companion object {
        // Intent used when none is specified
        val DEFAULT: Purchase = Purchase
    }
}
