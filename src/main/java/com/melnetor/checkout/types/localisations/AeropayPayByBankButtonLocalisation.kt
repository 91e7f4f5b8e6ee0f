/*
 * Optional button texts: a label, a description and a separate labelPayout string.
 */
package com.melnetor.checkout.types.localisations

data class AeropayPayByBankButtonLocalisation(
    val label: String? = null,
    val description: String? = null,
    val labelPayout: String? = null
)
