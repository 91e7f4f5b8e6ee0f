/*
 * Link-account failure whose fields all default to null, so any of them may be absent.
 */
package com.melnetor.checkout.services.models.aeropay

data class AeropayLinkAccountResponseFailed(
    val errorCode: String? = null,
    val errorReason: String? = null,
    val correlationId: String? = null,
    val details: List<String>? = null
) : AeropayLinkAccountResponse()
