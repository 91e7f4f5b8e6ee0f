package com.melnetor.checkout.exceptions

/**
 * Exception thrown when the Fingerprint callback URL is empty.
 */
class FingerprintCallbackUrlEmptyException(
    message: String = SdkErrorCodes.getMessage("SDK0401")
) : AuthenticationException(message)
