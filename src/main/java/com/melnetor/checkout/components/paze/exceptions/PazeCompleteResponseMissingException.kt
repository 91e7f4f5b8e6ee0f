package com.melnetor.checkout.components.paze.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

/** Raised when the Paze complete-session response is missing. */
internal class PazeCompleteResponseMissingException :
    BaseSdkException(SdkErrorCodes.getMessage("SDK1216"), errorCode = "SDK1216")
