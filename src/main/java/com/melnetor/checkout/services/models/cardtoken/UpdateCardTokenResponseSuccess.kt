/*
 * Result of a successful card token update; each field is nullable and defaults to null.
 */
package com.melnetor.checkout.services.models.cardtoken

data class UpdateCardTokenResponseSuccess(
    val gatewayTokenId: String? = null,
    val schemeTokenId: String? = null,
    val cardExpiryMonth: Int? = null,
    val cardExpiryYear: Int? = null,
)
