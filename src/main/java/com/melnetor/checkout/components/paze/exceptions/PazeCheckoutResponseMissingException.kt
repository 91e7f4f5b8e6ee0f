package com.melnetor.checkout.components.paze.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

/** Raised when the Paze checkout response is missing. */
internal class PazeCheckoutResponseMissingException :
    BaseSdkException(SdkErrorCodes.getMessage("SDK1215"), errorCode = "SDK1215")
