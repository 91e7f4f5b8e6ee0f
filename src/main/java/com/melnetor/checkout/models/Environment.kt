/*
 * Converts the environment setting between strings and the TEST and LIVE values.
 */
package com.melnetor.checkout.models

import java.util.Locale

enum class Environment {
    TEST, LIVE;

    companion object {
        fun fromString(value: String): Environment {
            // Lowercasing with Locale.ROOT lets "TEST" or "Live" match whatever the device locale
            // is; any other input, including an empty string, throws.
            return when (value.lowercase(Locale.ROOT)) {
                "test" -> TEST
                "live" -> LIVE
                else -> throw IllegalArgumentException("Invalid environment: $value. Must be 'test' or 'live'.")
            }
        }

        fun toString(environment: Environment): String {
            return when (environment) {
                TEST -> "test"
                LIVE -> "live"
            }
        }
    }
}
