package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the merchant legal name is invalid.
 */
class MerchantLegalNameInvalidException : InitiateAuthenticationException(
    message = "Merchant legal name is invalid.",
    errorCode = "SDK0410"
)
