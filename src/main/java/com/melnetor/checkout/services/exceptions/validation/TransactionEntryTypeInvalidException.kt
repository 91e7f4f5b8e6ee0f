package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the transaction entry type is invalid.
 */
class TransactionEntryTypeInvalidException : TransactionRequestException(
    message = "Transaction entry type is required.",
    errorCode = "SDK0519"
)
