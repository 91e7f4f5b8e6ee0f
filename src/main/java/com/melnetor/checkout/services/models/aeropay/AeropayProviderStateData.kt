/*
 * Code and message pair, whose message is the fallback error text.
 */
package com.melnetor.checkout.services.models.aeropay

data class AeropayProviderStateData(
    val code: String,
    val message: String
)
