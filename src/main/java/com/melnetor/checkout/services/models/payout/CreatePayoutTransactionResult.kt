/*
 * Carries the outcome of creating a payout transaction and converts it to PostPayoutResult,
 * keeping only the two transaction ids.
 */
package com.melnetor.checkout.services.models.payout

import com.melnetor.checkout.models.payout.PostPayoutResult

data class CreatePayoutTransactionResult(
    val state: String,
    val merchantTransactionId: String?,
    val systemTransactionId: String,
    val errorCode: String? = null,
    val message: String? = null,
    val correlationId: String? = null,
    val httpStatusCode: String? = null
)
{
    /**
     * Drops state and every error field, so read errorCode or message before converting; a null
     * merchantTransactionId passes through unchanged.
     */
    fun toPostPayoutResult() : PostPayoutResult {
        return PostPayoutResult(
            merchantTransactionId = merchantTransactionId,
            systemTransactionId = systemTransactionId
        )
    }
}
