/*
 * Signals an invalid provider ID, defaulting to the SDK0403 message text.
 */
package com.melnetor.checkout.exceptions

class ProviderIdInvalidException(message: String = SdkErrorCodes.getMessage("SDK0403")) :
    AuthenticationException(message)
