/*
 * Pairs an optional code with an optional reason, both defaulting to null.
 */
package com.melnetor.checkout.models.threeds

data class StateData(
    val code: String? = null,
    val reason: String? = null
)
