package com.melnetor.checkout.exceptions

/**
 * Exception thrown when an Acquirer Profile ID is invalid.
 */
class AcquirerProfileIdInvalidException(
    message: String = SdkErrorCodes.getMessage("SDK0402")
) : AuthenticationException(message)
