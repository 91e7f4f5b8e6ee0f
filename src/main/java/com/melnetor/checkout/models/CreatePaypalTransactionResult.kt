/*
 * Carries nullable provider, system and merchant transaction ids, with base state fixed to
 * "Created".
 */
package com.melnetor.checkout.models

data class CreatePaypalTransactionResult(
    var providerTransactionId: String? = null,
    var systemTransactionId: String? = null,
    var merchantTransactionId: String? = null,
) : BaseStatusCode200SubmitResult(state = "Created")
