/*
 * Defines the SDK1300 exception, where the only input is a nullable string map that is passed on
 * as its details.
 */
package com.melnetor.checkout.components.aeropaybutton.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

class AeropayConsumerDataInvalidException(details: Map<String, String>?) : BaseSdkException(
    message = SdkErrorCodes.getMessage("SDK1300"),
    errorCode = "SDK1300",
    details = details
)
