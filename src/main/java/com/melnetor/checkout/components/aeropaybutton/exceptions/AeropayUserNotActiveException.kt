/*
 * Defines an argument-free exception fixed to code SDK1307 and the message looked up for it.
 */
package com.melnetor.checkout.components.aeropaybutton.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

class AeropayUserNotActiveException() : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK1307"),
    errorCode = "SDK1307"
)
