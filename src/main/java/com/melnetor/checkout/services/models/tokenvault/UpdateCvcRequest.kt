/*
 * Request body holding only the replacement card security code.
 */
package com.melnetor.checkout.services.models.tokenvault

data class UpdateCvcRequest(
    val securityCode: String,
)
