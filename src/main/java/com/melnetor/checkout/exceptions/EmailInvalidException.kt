package com.melnetor.checkout.exceptions

/**
 * Exception thrown when an Email Address is invalid.
 */
class EmailInvalidException(
    message: String = SdkErrorCodes.getMessage("SDK0417")
) : AuthenticationException(message)
