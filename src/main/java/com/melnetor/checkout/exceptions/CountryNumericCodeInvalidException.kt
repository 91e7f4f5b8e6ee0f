package com.melnetor.checkout.exceptions

/**
 * Exception thrown when a Country Numeric Code is invalid.
 */
class CountryNumericCodeInvalidException(
    message: String = SdkErrorCodes.getMessage("SDK0409")
) : AuthenticationException(message)
