package com.melnetor.checkout.exceptions

/**
 * Base exception for all component-related errors
 */
open class ComponentException(
    message: String,
    cause: Throwable? = null,
    errorCode: String = "SDK0200",
    val componentType: String? = null,
    details: Any? = null
) : BaseSdkException(message, cause, errorCode, details) {
    
    /**
     * Convert this exception to a public SdkError type
     */
    open fun toSdkError(): SdkError {
        // Any component failure maps to InitialisationError unless a subclass overrides this. A
        // null componentType is reported as "unknown".
        return SdkError.ComponentError.InitialisationError(
            componentType = componentType ?: "unknown",
            cause = this,
            details = message
        )
    }
}
