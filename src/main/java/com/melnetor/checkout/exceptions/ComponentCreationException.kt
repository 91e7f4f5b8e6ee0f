package com.melnetor.checkout.exceptions

/**
 * Exception thrown when there is an issue with creating a component.
 */
class ComponentCreationException(
    message: String = "Failed to create component",
    cause: Throwable? = null
) : BaseSdkException(message, cause, "SDK0200")
