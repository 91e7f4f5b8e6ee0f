/*
 * Three optional strings keyed by the codes LN01, LN02 and LN03.
 */
package com.melnetor.checkout.types.localisations

data class AeropayLastNameFieldValidationLocalisation(
    val LN01: String? = null,
    val LN02: String? = null,
    val LN03: String? = null
)
