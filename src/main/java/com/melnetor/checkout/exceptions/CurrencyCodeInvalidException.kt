package com.melnetor.checkout.exceptions

/**
 * Exception thrown when a Currency Code is invalid.
 */
class CurrencyCodeInvalidException(
    message: String = SdkErrorCodes.getMessage("SDK0400")
) : AuthenticationException(message)
