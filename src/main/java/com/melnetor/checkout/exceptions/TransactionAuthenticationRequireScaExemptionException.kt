/*
 * Signals that authentication needs an SCA exemption, with code SDK0504 and a default message.
 */
package com.melnetor.checkout.exceptions

class TransactionAuthenticationRequireScaExemptionException(
    message: String = "Authentication failed. SCA exemption is required.",
    cause: Throwable? = null
) : BaseSdkException(message, cause, "SDK0504")
