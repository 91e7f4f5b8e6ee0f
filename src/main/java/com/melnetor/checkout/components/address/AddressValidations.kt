/*
 * Holds the default, editable messages for the address field's two errors.
 */
package com.melnetor.checkout.components.address

data class AddressValidations(
    var required: String = "Please enter address",
    var invalidLength: String = "Your address exceeded maximum length"
)
