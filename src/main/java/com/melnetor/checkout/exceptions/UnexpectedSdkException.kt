/*
 * Wraps any unexpected failure under a fixed message and code SDK0000.
 */
package com.melnetor.checkout.exceptions

class UnexpectedSdkException(cause: Throwable? = null) :
    BaseSdkException(message = "Unexpected error.", cause = cause, errorCode = "SDK0000") {
}
