/*
 * Signals an invalid screen width, defaulting to the SDK0416 message text.
 */
package com.melnetor.checkout.exceptions

class ScreenWidthInvalidException(message: String = SdkErrorCodes.getMessage("SDK0416")) :
    AuthenticationException(message)
