/*
 * Defines an argument-free exception fixed to code SDK1308 and its looked-up message.
 */
package com.melnetor.checkout.components.aeropaybutton.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

class AeropayGetUserFailedException() : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK1308"),
    errorCode = "SDK1308"
)
