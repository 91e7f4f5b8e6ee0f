package com.melnetor.checkout.exceptions

/**
 * Exception thrown when a Gateway Token ID is invalid.
 */
class GatewayTokenIdInvalidException(
    message: String = SdkErrorCodes.getMessage("SDK0404")
) : AuthenticationException(message)
