/*
 * Signals that Google Pay is missing from the allowed funding types, with code SDK0108 and a
 * replaceable default message.
 */
package com.melnetor.checkout.exceptions

class UnsupportedFundingTypeGooglePaySdkException(val componentType: String, message: String = "Google Pay is missing in allow funding types.", cause: Throwable? = null) :
    BaseSdkException(message, cause, "SDK0108")
