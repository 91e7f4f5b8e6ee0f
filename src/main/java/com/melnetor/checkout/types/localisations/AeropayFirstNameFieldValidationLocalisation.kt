/*
 * Three optional strings keyed by the codes FN01, FN02 and FN03.
 */
package com.melnetor.checkout.types.localisations

data class AeropayFirstNameFieldValidationLocalisation(
    val FN01: String? = null,
    val FN02: String? = null,
    val FN03: String? = null
)
