/*
 * Holds an API transaction result as nullable fields and derives a success flag from its
 * identifier, state and approval status.
 */
package com.melnetor.checkout.services.models.transaction

/**
 * Transaction response from the API.
 */
data class TransactionResponse(
    val transactionId: String? = null,
    val transactionState: String? = null,
    val authorizationCode: String? = null,
    val approvalStatus: String? = null,
    val correlationId: String? = null,
    val details: List<String>? = null,
    val errorCode: String? = null,
    val errorReason: String? = null
) {
    /**
     * Needs a non-null transactionId plus any one of three matches, so state DECLINED with
     * approvalStatus APPROVED still yields true.
     */
    val isSuccess: Boolean
        get() = transactionId != null &&
                (transactionState == "AUTHORIZED" ||
                        transactionState == "CAPTURED" ||
                        approvalStatus == "APPROVED")
}
