package com.melnetor.checkout.components.googlepay.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException

/**
 * Exception thrown when Google Pay returns a card type that could not be detected.
 */
class GooglePayCardTypeNotDetectedException(
  message: String = "Card type is not detected"
): BaseSdkException(message = message, errorCode = "SDK0708")
