/*
 * Thrown when 3DS is not enabled, and carries code SDK0424 with a default message.
 */
package com.melnetor.checkout.exceptions

class ThreeDSServiceNotEnabledException(
    message: String = "3DS service is not enabled.",
    cause: Throwable? = null
) : BaseSdkException(message, cause, "SDK0424")
