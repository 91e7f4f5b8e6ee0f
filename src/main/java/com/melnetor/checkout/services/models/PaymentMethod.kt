/*
 * Holds a payment type plus optional card, saved-card or wallet data maps.
 */
package com.melnetor.checkout.services.models

data class PaymentMethod (
        val type: String,
        val card: Map<String, String>? = null,
        val savedCard: Map<String, String>? = null,
        val wallet: Map<String, Any>? = null
)
