package com.melnetor.checkout.exceptions

/**
 * Exception thrown when the decimals of a currency amount are invalid.
 */
class CurrencyInvalidDecimalException(
    message: String = SdkErrorCodes.getMessage("SDK0408")
) : AuthenticationException(message)
