package com.melnetor.checkout.components.paze.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException

/** Raised when Paze cannot be loaded. */
internal class PazeLoadFailedException(message: String, cause: Throwable? = null) :
    BaseSdkException(message, cause, "SDK1200")
