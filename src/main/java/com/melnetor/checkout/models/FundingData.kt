package com.melnetor.checkout.models

/**
 * Represents funding-related data such as card verification and
 * address verification results.
 *
 * @property cardVerificationCodeResult Result of the CVV/CVC verification.
 * @property addressVerificationServiceResult Result of the address verification.
 */
data class FundingData(
    var cardVerificationCodeResult: String? = null,
    var addressVerificationServiceResult: String? = null
)
