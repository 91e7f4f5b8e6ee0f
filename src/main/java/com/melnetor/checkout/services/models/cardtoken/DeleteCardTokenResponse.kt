/*
 * Models deleting a card token as one success singleton or a failure.
 */
package com.melnetor.checkout.services.models.cardtoken

sealed class DeleteCardTokenResponse {
    object Success : DeleteCardTokenResponse()

    /**
     * Every field defaults to null, so any of them can be omitted.
     */
    data class Failure(
        val correlationId: String? = null,
        val details: List<Any>? = null,
        val errorCode: String? = null,
        val errorReason: String? = null
    ) : DeleteCardTokenResponse()
}
