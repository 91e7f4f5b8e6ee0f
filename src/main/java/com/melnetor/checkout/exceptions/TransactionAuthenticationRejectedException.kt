/*
 * Signals a rejected authentication with code SDK0503. SdkError.fromException maps it to
 * RejectedError, which uses code SDK0552.
 */
package com.melnetor.checkout.exceptions

class TransactionAuthenticationRejectedException(
    message: String = "Authentication is rejected. Please try again or contact your bank for assistance.",
    cause: Throwable? = null
) : BaseSdkException(message, cause, "SDK0503")
