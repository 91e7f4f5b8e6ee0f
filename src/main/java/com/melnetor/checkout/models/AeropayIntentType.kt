/*
 * Closed set of four Aeropay intent kinds, each a singleton object, so a when over the type can
 * cover every case without an else branch.
 */
package com.melnetor.checkout.models

sealed class AeropayIntentType {
    object Authorisation : AeropayIntentType() {
        /**
         * A plain object would otherwise print its class name and hash; each override returns just
         * the bare name.
         */
        override fun toString(): String {
            return "Authorisation"
        }
    }

    object EstimatedAuthorisation : AeropayIntentType() {
        override fun toString(): String {
            return "EstimatedAuthorisation"
        }
    }

    object Payout : AeropayIntentType() {
        override fun toString(): String {
            return "Payout"
        }
    }

    object Purchase : AeropayIntentType() {
        override fun toString(): String {
            return "Purchase"
        }
    }
}
