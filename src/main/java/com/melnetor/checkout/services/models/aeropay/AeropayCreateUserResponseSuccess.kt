package com.melnetor.checkout.services.models.aeropay

/**
 * Represents successful response of a create user request with aeropay.
 */
data class AeropayCreateUserResponseSuccess(
  val state: String,
  val mfaType: String,
  val user: AeropayUser
) : AeropayCreateUserResponse()
