package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the gateway token ID is invalid.
 */
class GatewayTokenIdInvalidException : TransactionRequestException(
    message = "Gateway token ID must not be empty.",
    errorCode = "SDK0508"
)
