package com.melnetor.checkout.components.paze.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

/** Raised when the Paze checkout cannot be launched. */
internal class PazeCheckoutLaunchException(cause: Throwable? = null) :
    BaseSdkException(SdkErrorCodes.getMessage("SDK1200"), cause, "SDK1200")
