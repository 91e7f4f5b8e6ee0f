/*
 * Mutable provider reply where code and message are required, and advice and verification results
 * are optional.
 */
package com.melnetor.checkout.models

data class ProviderResponse(
    var code: String,
    var message: String,
    var merchantAdvice: MerchantAdvice? = null,
    var cardVerificationCodeResult: String? = null,
    var addressVerificationServiceResult: String? = null,
)
