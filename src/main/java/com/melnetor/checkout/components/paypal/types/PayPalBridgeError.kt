/*
 * Turns raw JSON text into an error with optional details, or null when no usable error text
 * exists.
 */
package com.melnetor.checkout.components.paypal.types

import org.json.JSONObject

data class PayPalBridgeError(
    val error: String,
    val details: String? = null
) {
    companion object {
        fun parse(raw: String): PayPalBridgeError? {
            return try {
                val obj = JSONObject(raw)
                // An empty or missing error falls back to message, so {"message":"x"} gives error
                // x; if both are empty, the result is null.
                val error =
                    obj.optString("error").takeIf { it.isNotEmpty() }
                        ?: obj.optString("message").takeIf { it.isNotEmpty() }
                        ?: return null
                val details = obj.optString("details").takeIf { it.isNotEmpty() }
                PayPalBridgeError(error, details)
            } catch (e: Exception) {
                null
            }
        }
    }
}
