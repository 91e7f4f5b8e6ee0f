package com.melnetor.checkout.exceptions

/**
 * Base class for SDK exceptions, carrying an error code and optional details.
 */
open class BaseSdkException(
    message: String,
    cause: Throwable? = null,
    val errorCode: String,
    open val details: Any? = null
) : Exception(message, cause) {

    /**
     * Constant key name for the error code; it holds no per-instance code value.
     */
    companion object {
        const val ERROR_CODE_PROPERTY = "ErrorCode"
    }
}
