/*
 * Carries one payment attempt's outcome: a success flag plus optional transaction, error, method
 * and verification codes.
 */
package com.melnetor.checkout.models

data class PaymentResult(
    val isSuccess: Boolean,
    val transactionId: String? = null,
    val errorCode: String? = null,
    val errorMessage: String? = null,
    val paymentMethod: String? = null,
    val cvvResponseCode: String? = null,
    val avsResponseCode: String? = null,
)
