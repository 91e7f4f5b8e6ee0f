package com.melnetor.checkout.components.paze.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

/** Raised when the Paze complete-session response has no secured payload. */
internal class PazeCompleteSecuredPayloadMissingException :
    BaseSdkException(SdkErrorCodes.getMessage("SDK1219"), errorCode = "SDK1219")
