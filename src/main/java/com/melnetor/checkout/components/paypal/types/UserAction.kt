package com.melnetor.checkout.components.paypal.types

enum class UserAction(val value: String) {
    PayNow("PayNow"),
    Continue("Continue");

    /**
     * Returns the wire value, which fromValue matches exactly and case-sensitively.
     */
    override fun toString(): String = value

    companion object {
        /** Parse a user action value, returns null if not recognized. */
        fun fromValue(value: String): UserAction? =
            entries.find { it.value == value }
    }
}
