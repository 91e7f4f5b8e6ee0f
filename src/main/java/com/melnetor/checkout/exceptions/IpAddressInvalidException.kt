package com.melnetor.checkout.exceptions

/**
 * Exception thrown when IP address validation fails.
 *
 * This can be thrown during IP address validation if the IP address
 * format is invalid.
 *
 * @constructor Creates a new IpAddressInvalidException with a specific message.
 *
 * @param message The error message.
 */
class IpAddressInvalidException @JvmOverloads constructor(
    message: String = SdkErrorCodes.getMessage("SDK0420")
) : AuthenticationException(message)
