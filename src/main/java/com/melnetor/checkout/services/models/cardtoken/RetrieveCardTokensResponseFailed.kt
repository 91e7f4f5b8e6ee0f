/*
 * Holds error details as a data class; every field defaults to null, except details, which
 * defaults to an empty list.
 */
package com.melnetor.checkout.services.models.cardtoken

data class RetrieveCardTokensResponseFailed(
    val statusCode: Int? = null,
    val correlationId: String? = null,
    val details: List<String> = emptyList(),
    val errorCode: String? = null,
    val errorReason: String? = null
)
