package com.melnetor.checkout.components.googlepay.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException

/**
 * Exception thrown when Google Pay returns a card type that is restricted.
 */
class GooglePayCardRestrictedException(
  val restrictedTypes: String,
  message: String = "$restrictedTypes not accepted"
): BaseSdkException(message = message, errorCode = "SDK0707")
