/*
 * Defines an argument-free SDK exception fixed to code SDK1303, with the message that
 * SdkErrorCodes looks up for it.
 */
package com.melnetor.checkout.components.aeropaybutton.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

class AeropayAerosyncInvalidPayloadException : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK1303"),
    errorCode = "SDK1303"
)
