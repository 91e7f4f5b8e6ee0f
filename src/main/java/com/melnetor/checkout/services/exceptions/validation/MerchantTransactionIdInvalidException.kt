package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the merchant transaction ID is invalid.
 */
class MerchantTransactionIdInvalidException : TransactionRequestException(
    message = "Merchant transaction ID must not be empty.",
    errorCode = "SDK0502"
)
