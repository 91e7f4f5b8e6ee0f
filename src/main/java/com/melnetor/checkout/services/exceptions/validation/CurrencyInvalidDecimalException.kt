package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the number of decimal places provided does not match what the currency requires.
 *
 * @param currencyCode The currency code
 */
class CurrencyInvalidDecimalException(
    currencyCode: String,
    expectedDecimal: Int,
    actualDecimal: Int
) : PreInitiateAuthenticationException(
    message = "Currency code $currencyCode requires $expectedDecimal decimal places, but $actualDecimal were provided.",
    errorCode = "SDK0408"
)
