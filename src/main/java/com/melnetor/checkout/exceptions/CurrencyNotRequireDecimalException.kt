package com.melnetor.checkout.exceptions

/**
 * Exception thrown when a currency amount has decimals that the currency does not require.
 */
class CurrencyNotRequireDecimalException(
    message: String = SdkErrorCodes.getMessage("SDK0407")
) : AuthenticationException(message)
