package com.melnetor.checkout.exceptions

/**
 * Exception thrown when retrieving merchant setup fails.
 */
class AuthenticationRetrieveMerchantSetupFailedException(
    message: String = SdkErrorCodes.getMessage("SDK0559"),
    cause: Throwable? = null
) : BaseSdkException(message, cause, "SDK0559")
