package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the recurring frequency in days is invalid.
 */
class RecurringFrequencyInDaysInvalidException : InitiateAuthenticationException(
    message = "Recurring frequency in days is invalid.",
    errorCode = "SDK0419"
)
