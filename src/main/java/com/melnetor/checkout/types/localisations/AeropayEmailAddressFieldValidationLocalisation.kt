/*
 * Holds three nullable email validation message strings, EA01 to EA03.
 */
package com.melnetor.checkout.types.localisations

data class AeropayEmailAddressFieldValidationLocalisation(
    val EA01: String? = null,
    val EA02: String? = null,
    val EA03: String? = null
)
