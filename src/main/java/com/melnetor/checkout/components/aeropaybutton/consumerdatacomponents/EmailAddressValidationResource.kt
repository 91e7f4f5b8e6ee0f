/*
 * Two replaceable error texts, EA01 for a missing and EA02 for an invalid email address.
 */
package com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents

data class EmailAddressValidationResource(
    val EA01: String = "Please enter email address",
    val EA02: String = "Please enter a valid email address"
)
