package com.melnetor.checkout.components.base.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException

/** Thrown when a component fails to initialize. */
class ComponentInitializationException(
    message: String,
) : BaseSdkException(
    message = message,
    errorCode = "SDK0200",
)
