/*
 * Enumerates card networks by display string, which toString returns and fromValue parses back.
 */
package com.melnetor.checkout.checkoutdropin.types.methodconfigs

enum class CardNetworks(val value: String) {
    VISA("Visa"),
    MASTERCARD("Mastercard"),
    AMERICAN_EXPRESS("American Express"),
    UNION_PAY("UnionPay"),
    DINERS("Diners"),
    JCB("JCB"),
    DISCOVER("Discover");

    override fun toString(): String = value

    companion object {
        fun fromValue(value: String): CardNetworks? {
            // Case is ignored, so "visa" and "VISA" both give VISA; unknown text gives null.
            return entries.find { it.value.equals(value, ignoreCase = true) }
        }
    }
}
