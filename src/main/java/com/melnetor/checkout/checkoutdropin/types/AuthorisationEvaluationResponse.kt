/*
 * Wraps one nullable flag saying whether authorisation should proceed.
 */
package com.melnetor.checkout.checkoutdropin.types

data class AuthorisationEvaluationResponse(
    val proceedAuthorisation: Boolean? = null,
)
