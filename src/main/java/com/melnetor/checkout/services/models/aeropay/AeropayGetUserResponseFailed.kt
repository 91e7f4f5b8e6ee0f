package com.melnetor.checkout.services.models.aeropay

/**
 * Represents a failed response of a get user request with aeropay.
 */
data class AeropayGetUserResponseFailed(
  val errorCode: String? = null,
  val errorReason: String? = null,
  val correlationId: String? = null,
  val details: List<String>? = null
) : AeropayGetUserResponse()
