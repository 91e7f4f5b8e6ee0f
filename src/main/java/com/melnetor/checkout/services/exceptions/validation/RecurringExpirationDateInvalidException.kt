package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the recurring expiration date is invalid.
 */
class RecurringExpirationDateInvalidException : InitiateAuthenticationException(
    message = "Recurring expiration date is invalid.",
    errorCode = "SDK0418"
)
