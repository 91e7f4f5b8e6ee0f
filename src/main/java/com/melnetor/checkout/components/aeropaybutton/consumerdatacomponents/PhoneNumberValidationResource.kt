/*
 * Holds the two phone-number error strings, each replaceable by passing a different value.
 */
package com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents

data class PhoneNumberValidationResource(
    val PN01 : String = "Please enter phone number",
    val PN02 : String = "Please enter a valid phone number"
)
