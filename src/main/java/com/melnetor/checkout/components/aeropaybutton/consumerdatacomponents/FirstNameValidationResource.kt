/*
 * Error texts for first names: FN01 when empty, FN02 when invalid.
 */
package com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents

data class FirstNameValidationResource(
    val FN01: String = "Please enter first name",
    val FN02: String = "Please enter a valid first name"
)
