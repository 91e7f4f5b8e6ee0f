/*
 * Failure variant carrying an error code, reason, detail messages and a correlation id, all
 * non-null.
 */
package com.melnetor.checkout.services.models.authentication

data class AuthenticationStrategyResponseFailed(
    val correlationId: String,
    val details: List<String>,
    val errorCode: String,
    val errorReason: String
) : AuthenticationStrategyResponse()
