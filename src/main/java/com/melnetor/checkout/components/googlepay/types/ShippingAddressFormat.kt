/*
 * Lists the shipping address formats, each with the string used in JSON.
 */
package com.melnetor.checkout.components.googlepay.types

enum class ShippingAddressFormat(val jsonValue: String) {
    FULL("FULL"),
    /**
     * This JSON string differs from the constant name, because a hyphen cannot appear in a Kotlin
     * identifier.
     */
    FULL_ISO3166("FULL-ISO3166")
}
