/*
 * Card owner types, each with the string it matches on lookup.
 */
package com.melnetor.checkout.models

/** Card owner type for restrictions. */
enum class RestrictionOwnerType(val value: String) {
    CORPORATE("Corporate"),
    CONSUMER("Consumer");

    companion object {
        /**
         * The match ignores case, so "corporate" gives CORPORATE, and anything else gives null.
         */
        fun fromString(value: String): RestrictionOwnerType? =
            entries.firstOrNull { it.value.equals(value, ignoreCase = true) }
    }
}
