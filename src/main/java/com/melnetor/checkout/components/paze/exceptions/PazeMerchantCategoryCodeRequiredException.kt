package com.melnetor.checkout.components.paze.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes

/**
 * Raised when the merchant category code required by Paze is missing.
 */
internal class PazeMerchantCategoryCodeRequiredException :
    BaseSdkException(SdkErrorCodes.getMessage("SDK1202A"), errorCode = "SDK1202A")
