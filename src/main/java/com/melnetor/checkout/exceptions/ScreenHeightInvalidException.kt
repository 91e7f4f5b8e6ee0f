/*
 * Signals an invalid screen height, defaulting to the SDK0415 message text.
 */
package com.melnetor.checkout.exceptions

class ScreenHeightInvalidException(message: String = SdkErrorCodes.getMessage("SDK0415")) :
    AuthenticationException(message)
