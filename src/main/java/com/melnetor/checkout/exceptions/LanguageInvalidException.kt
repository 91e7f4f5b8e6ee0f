package com.melnetor.checkout.exceptions

/**
 * Exception thrown when language validation fails.
 *
 * This can be thrown during language validation if the language
 * format is invalid.
 *
 * @constructor Creates a new LanguageInvalidException with a specific message.
 *
 * @param message The error message.
 */
class LanguageInvalidException @JvmOverloads constructor(
    message: String = SdkErrorCodes.getMessage("SDK0414")
) : AuthenticationException(message)
