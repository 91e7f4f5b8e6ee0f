/*
 * Enumerates CVC collection modes as lowercase strings that toString emits and fromValue reads.
 */
package com.melnetor.checkout.checkoutdropin.types.methodconfigs

enum class CollectCvcMode(val value: String) {
    ALWAYS("always"),
    NEVER("never"),
    DEFAULT("default");

    override fun toString(): String = value

    companion object {
        fun fromValue(value: String): CollectCvcMode? {
            // Case is ignored, so "ALWAYS" gives ALWAYS; unmatched strings give null.
            return entries.find { it.value.equals(value, ignoreCase = true) }
        }
    }
}
