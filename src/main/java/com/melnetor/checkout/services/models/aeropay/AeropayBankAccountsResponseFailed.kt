package com.melnetor.checkout.services.models.aeropay

/**
 * Response indicating a request failed, along with information about the failure.
 */
data class AeropayBankAccountsResponseFailed(
    val errorCode: String? = null,
    val errorReason: String? = null,
    val correlationId: String? = null,
    val details: List<String>? = null
) : AeropayBankAccountsResponse()
