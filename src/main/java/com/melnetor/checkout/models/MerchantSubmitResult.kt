/*
 * Carries the merchant-side and system-side transaction IDs as a SubmitResult.
 */
package com.melnetor.checkout.models

data class MerchantSubmitResult(
        val merchantTransactionId: String,
        val systemTransactionId: String
) : SubmitResult()
