/*
 * Carries an optional integer status code, defaulting to null when unset.
 */
package com.melnetor.checkout.services.models.cardtoken

data class DeleteCardTokenResponseSuccess (
    val statusCode: Int? = null
)
