package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when decimal places are given for a currency that does not require them.
 *
 * @param currencyCode The currency code
 */
class CurrencyNotRequireDecimalException(currencyCode: String) : PreInitiateAuthenticationException(
    message = "Currency code $currencyCode does not require decimal places.",
    errorCode = "SDK0407"
)
