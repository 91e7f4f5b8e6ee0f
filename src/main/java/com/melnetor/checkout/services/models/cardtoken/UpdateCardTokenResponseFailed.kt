/*
 * Holds the error fields of a failed token update, each defaulting to null.
 */
package com.melnetor.checkout.services.models.cardtoken

data class UpdateCardTokenResponseFailed(
  val statusCode: Int? = null,
  val correlationId: String? = null,
  val details: List<String>? = null,
  val errorCode: String? = null,
  val errorReason: String? = null,
)
