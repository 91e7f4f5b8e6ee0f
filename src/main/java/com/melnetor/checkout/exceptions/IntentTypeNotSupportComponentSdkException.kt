package com.melnetor.checkout.exceptions

/**
 * Error thrown when intent type not support for component.
 *
 * @property intentType The intent type name.
 * @property componentType The component type name.
 *
 * @constructor Creates new IntentTypeNotSupportComponentSdkException with a specific message and optional cause.
 *
 * @param message The detail message.
 * @param cause Optional underlying cause.
 */
class IntentTypeNotSupportComponentSdkException(
    val intentType: String,
    val componentType: String,
    message: String = "Intent type '$intentType' not support component '$componentType'.",
    cause: Throwable? = null
) : BaseSdkException(message, cause, "SDK0106")
