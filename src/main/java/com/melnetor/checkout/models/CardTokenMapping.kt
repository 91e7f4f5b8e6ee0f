/*
 * Pairs a token id with an optional CVC-required flag defaulting to null.
 */
package com.melnetor.checkout.models

data class CardTokenMapping(
    val id: String,
    val isCvcRequired: Boolean? = null
)
