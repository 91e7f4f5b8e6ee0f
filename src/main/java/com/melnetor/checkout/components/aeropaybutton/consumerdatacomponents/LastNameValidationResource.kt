/*
 * Error texts for last names: LN01 when empty, LN02 when invalid.
 */
package com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents

data class LastNameValidationResource(
    val LN01: String = "Please enter last name",
    val LN02: String = "Please enter a valid last name"
)
