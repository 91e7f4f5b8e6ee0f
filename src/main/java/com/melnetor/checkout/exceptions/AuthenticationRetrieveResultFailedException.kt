package com.melnetor.checkout.exceptions

/**
 * Exception thrown when retrieving authentication result fails.
 */
class AuthenticationRetrieveResultFailedException(
    message: String = SdkErrorCodes.getMessage("SDK0558"),
    cause: Throwable? = null
) : BaseSdkException(message, cause, "SDK0558")
