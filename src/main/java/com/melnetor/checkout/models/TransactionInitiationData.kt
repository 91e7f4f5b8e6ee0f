/*
 * Carries a transaction id with an optional authentication id and free-form extra data.
 */
package com.melnetor.checkout.models

data class TransactionInitiationData(
    val transactionId: String,
    val authenticationId: String? = null,
    val additionalData: Map<String, Any>? = null
)
