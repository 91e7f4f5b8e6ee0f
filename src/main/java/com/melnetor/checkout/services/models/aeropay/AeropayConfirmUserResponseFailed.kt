/*
 * Failure outcome of user confirmation; every field defaults to null, so an instance can be built
 * with none of them.
 */
package com.melnetor.checkout.services.models.aeropay

data class AeropayConfirmUserResponseFailed(
    val errorCode: String? = null,
    val errorReason: String? = null,
    val correlationId: String? = null,
    val details: List<String>? = null
) : AeropayConfirmUserResponse()
