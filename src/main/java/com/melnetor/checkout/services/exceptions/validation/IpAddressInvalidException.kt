package com.melnetor.checkout.services.exceptions.validation

/**
 * Thrown when the IP address is invalid.
 */
class IpAddressInvalidException : InitiateAuthenticationException(
    message = "IP address is invalid.",
    errorCode = "SDK0420"
)
