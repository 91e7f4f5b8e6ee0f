package com.melnetor.checkout.components.googlepay.types

/**
 * Enum for billing address formats
 */
enum class BillingAddressFormat(val jsonValue: String) {
    FULL("FULL"),
    MIN("MIN"),
    /**
     * Its JSON value uses a hyphen, so send jsonValue, not name.
     */
    FULL_ISO3166("FULL-ISO3166")
}
