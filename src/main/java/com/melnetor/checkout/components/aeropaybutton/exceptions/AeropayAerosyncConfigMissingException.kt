/*
 * Defines an argument-free SDK exception whose code is fixed at SDK1311, with the message that
 * SdkErrorCodes returns for that code.
 */
package com.melnetor.checkout.components.aeropaybutton.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

class AeropayAerosyncConfigMissingException : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK1311"),
    errorCode = "SDK1311"
)
