/*
 * Closed set of singleton payment intents, each of whose toString returns its own object name;
 * Purchase is the default.
 */
package com.melnetor.checkout.models

sealed class IntentType {

    object Authorisation : IntentType() {
        override fun toString(): String = "Authorisation"
    }

    object EstimatedAuthorisation : IntentType() {
        override fun toString(): String = "EstimatedAuthorisation"
    }

    object Payout : IntentType() {
        override fun toString(): String = "Payout"
    }

    object Purchase : IntentType() {
        override fun toString(): String = "Purchase"
    }

    object Verification : IntentType() {
        override fun toString(): String = "Verification"
    }

    companion object {
        /**
         * DEFAULT refers to the same Purchase singleton, so identity comparisons against Purchase
         * hold.
         */
        val DEFAULT =  Purchase
    }


}
