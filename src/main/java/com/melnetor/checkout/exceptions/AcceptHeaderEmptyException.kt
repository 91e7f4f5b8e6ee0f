package com.melnetor.checkout.exceptions

/**
 * Exception thrown when an Accept Header is empty.
 */
class AcceptHeaderEmptyException(
    message: String = SdkErrorCodes.getMessage("SDK0413")
) : AuthenticationException(message)
