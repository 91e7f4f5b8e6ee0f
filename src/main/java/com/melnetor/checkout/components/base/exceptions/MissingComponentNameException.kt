package com.melnetor.checkout.components.base.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException

/** Thrown when a component name is empty. */
class MissingComponentNameException : BaseSdkException(
    message = "Component name must not be empty.",
    errorCode = "SDK0201",
)
