/*
 * Defines the SDK1326 payment exception, where only the cause can be set and the message and code
 * stay fixed.
 */
package com.melnetor.checkout.components.aeropaybutton.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

class AeropayPaymentFailedException(
    cause: Throwable? = null
) : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK1326"),
    cause = cause,
    errorCode = "SDK1326"
)
