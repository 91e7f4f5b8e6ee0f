/*
 * Signals an SCA exemption outside the accepted set, with code SDK0506. The default message names
 * all five accepted values.
 */
package com.melnetor.checkout.exceptions

class TransactionAuthenticationInvalidException(
    message: String = "Authentication is failed. ScaException must be one of the following: 'AnonymousCard', 'LowValue', 'SecureCorporate', 'TransactionRiskAnalysis', 'TrustedBeneficiary'.",
    cause: Throwable? = null
) : BaseSdkException(message, cause, "SDK0506")
