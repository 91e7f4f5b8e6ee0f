package com.melnetor.checkout.exceptions

/**
 * Exception thrown when Google Pay decrypt and token vault operation fails.
 */
class GooglePayDecryptAndTokenVaultFailedException(
    val decryptErrorCode: String,
    val errorReason: String,
    val correlationId: String? = null,
    cause: Throwable? = null
) : BaseSdkException(
    message = "$decryptErrorCode: $errorReason",
    cause = cause,
    errorCode = "SDK0706"
)
