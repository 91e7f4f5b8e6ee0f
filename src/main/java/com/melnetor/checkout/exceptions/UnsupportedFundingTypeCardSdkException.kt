/*
 * Signals that card is missing from the allowed funding types, with code SDK0107 and a message the
 * caller may replace.
 */
package com.melnetor.checkout.exceptions

class UnsupportedFundingTypeCardSdkException(val componentType: String, message: String = "Card is missing in allow funding types.", cause: Throwable? = null) :
    BaseSdkException(message, cause, "SDK0107")
